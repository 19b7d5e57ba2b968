package BrataVan;

/**
 * One side of a filter: a column with the name the API knows it by, or a value (with the values
 * of an IN list).
 */
public class FilterItem {
    public final ColumnMeta column;
    public final String text;
    /**
     * getValues returns this array itself, so changes a caller makes to it show here.
     */
    private final String[] values;

    public FilterItem(ColumnMeta column, String text, String[] values) {
        this.column = column;
        this.text = text;
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }
}
