package BrataVan;

/**
 * Default columns of a request; see ResultMapping.addColumn.
 */
public class PropertyDefaults extends ResultMapping {
    /**
     * No instances are made; the class only offers the static setDefault.
     */
    private PropertyDefaults() {
        super(null);
    }

    public static void setDefault(ValueMap properties, String name, String path) {
        addColumn(properties, name, path);
    }
}
