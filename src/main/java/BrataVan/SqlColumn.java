package BrataVan;

/**
 * A column reference under the name its creator uses; see ColumnRef.
 */
public class SqlColumn extends ColumnRef {
    /**
     * An unqualified column, with the name passed on as it stands.
     */
    public SqlColumn(String name) {
        super(name);
    }
}
