package BrataVan;

/**
 * The columns of a row source, and the columns a mapper picks from them (null: all of them).
 */
public class ColumnMapping {
    public final QueryConfig config;
    public final ColumnInfo[] sourceColumns;
    /**
     * Stays null until a mapper sets it, and null means all source columns.
     */
    public ColumnInfo[] mappedColumns;

    public ColumnMapping(QueryConfig config, ColumnInfo[] sourceColumns) {
        this.config = config;
        this.sourceColumns = sourceColumns;
    }
}
