package BrataVan;

/**
 * A table under the name its callers use; see TableInfo.
 */
public class TableDefinition extends TableInfo {
    public TableDefinition(String name, boolean view, ColumnMap columns) {
        // Passes everything to TableInfo unchanged.
        super(name, view, columns);
    }
}
