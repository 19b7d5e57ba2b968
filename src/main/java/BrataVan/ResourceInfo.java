package BrataVan;

/**
 * A table under the name its callers use; see TableInfo.
 */
public class ResourceInfo extends TableInfo {
    public ResourceInfo(String name, boolean view, ColumnMap columns) {
        super(name, view, columns);
    }
}
