package BrataVan;

/**
 * A predicate over a column (or a computed left side), possibly negated.
 */
public abstract class PredicateNode extends ExpressionBase {
    protected Operand left;
    protected boolean negated;

    protected PredicateNode(Operand left, boolean negated) {
        this.left = left;
        this.negated = negated;
    }

    public Operand getLeft() {
        return left;
    }

    /** The column on the left, or null when the left side is not a plain column. */
    public String getColumnName() {
        return left instanceof ColumnOperand ? ((ColumnOperand) left).getColumnName() : null;
    }

    /**
     * True exactly when getColumnName returns null, that is, whenever the left side is anything
     * but a plain ColumnOperand.
     */
    public boolean isComputed() {
        return !(left instanceof ColumnOperand);
    }

    public boolean isNegated() {
        return negated;
    }

    @Override
    public void accept(ExpressionVisitor visitor) throws Exception {
        visitor.visitPredicate(this);
    }
}
