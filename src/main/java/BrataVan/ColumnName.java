package BrataVan;

/**
 * A column reference under the name its creator uses; see ColumnRef.
 */
public class ColumnName extends ColumnRef {
    /**
     * Adds nothing to ColumnRef. The reference starts unqualified.
     */
    public ColumnName(String name) {
        super(name);
    }
}
