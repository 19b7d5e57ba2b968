package BrataVan;

/**
 * Where a request's rows take values from besides the repeat element, kept in the request's
 * properties: columns from fixed paths of the response ("column:name"), child elements kept as
 * JSON text ("child:name"), and a sub-element whose values join each row.
 */
public class ResultMapping {
    private final ValueMap properties;

    public ResultMapping(ValueMap properties) {
        this.properties = properties;
    }

    /** Every row gets a column whose value is at the path (e.g. /json/next_page.uri). */
    public static void addColumn(ValueMap properties, String name, String path) {
        properties.set("column:" + name, path);
    }

    public void addChild(String name, String path) {
        properties.set("child:" + name, path);
    }

    public void setSubRepeatElement(String path) {
        properties.set("subrepeatelementxpath", path);
    }
}
