package BrataVan;

/**
 * A filter of a request: its parameter name, value, operator and the table column it came from.
 */
public class FilterEntry extends NameValue {
    public FilterEntry(String name, String value, FilterOperator operator, ColumnMeta column) {
        super(name, value, operator, column);
    }

    /**
     * Throws ClassCastException if setColumnDef later stored a ColumnDef that is not a ColumnMeta.
     */
    public ColumnMeta getColumn() {
        return (ColumnMeta) getColumnDef();
    }
}
