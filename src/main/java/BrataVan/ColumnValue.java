package BrataVan;

/**
 * A column reference under the name its creator uses; see ColumnRef.
 */
public class ColumnValue extends ColumnRef {
    /**
     * Adds nothing to ColumnRef. The reference starts unqualified.
     */
    public ColumnValue(String name) {
        super(name);
    }
}
