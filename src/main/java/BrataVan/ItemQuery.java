package BrataVan;

/**
 * Holds a query expression, and the operand passed to the base class wraps that same query.
 */
public final class ItemQuery extends QueryNode {
    private final boolean readOnly;
    private final QueryExpression query;

    public ItemQuery(Operand range, QueryExpression query, boolean readOnly, NodeKind kind) {
        super(range, kind, new ExpressionOperand(query));
        this.query = query;
        this.readOnly = readOnly;
    }

    @Override
    public boolean isStreaming() {
        // Always false: this node never streams.
        return false;
    }

    @Override
    public void accept(NodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public QueryExpression getQuery() {
        return this.query;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public Object clone() {
        // Builds a new node from clones of the range and query so the copy shares neither with
        // the original.
        return new ItemQuery((Operand)this.getRange().clone(), (QueryExpression)this.getQuery().clone(), this.isReadOnly(), this.getKind());
    }
}
