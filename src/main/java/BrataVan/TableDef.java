package BrataVan;

/**
 * A table as the metadata transformer holds it; see TableInfo.
 */
public class TableDef extends TableInfo {
    public TableDef(ColumnMeta[] columns) {
        // The name is taken from the first column; no columns gives "". It is never a view.
        super(columns.length > 0 ? columns[0].getTableName() : "", false, new ColumnMap(columns));
    }
}
