package BrataVan;

/**
 * A node that supplies the values of the row an enclosing query is evaluating.
 */
public class ContextNode extends QueryNode {
    private final SessionBase session;

    public ContextNode(SessionBase session, Operand range) {
        super(range, NodeKind.CONTEXT, null);
        this.session = session;
    }

    /** The value of the enclosing row's column for a parameter, or null when there is none. */
    public ContextValue[] findValues(String table, String column, String name, String alias) {
        EvaluationContext ctx = EvaluationContext.current();
        // Outside an evaluation, or for a column the current row lacks, the result is null, not an
        // empty array.
        if (ctx == null || column == null || !ctx.hasColumn(column)) {
            return null;
        }
        // There is always exactly one value: the current row's value for the column.
        return new ContextValue[] { new ContextValue(Value.of(ctx.getColumnValue(column))) };
    }
}
