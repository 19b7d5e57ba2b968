package BrataVan;

/**
 * A clause of a statement.
 */
public class ClauseBase extends SqlNode {
    public ClauseBase(Dialect dialect) {
        super(dialect);
    }

    /**
     * Copies only what SqlNode holds, because this class adds no state.
     */
    protected void copyFrom(ClauseBase source) {
        super.copyFrom(source);
    }
}
