/*
 * Combines two operands with AND or OR and evaluates them under SQL three-valued logic, where NULL
 * means unknown.
 */
package BrataVan;

/**
 * AND / OR with SQL's three-valued logic.
 */
public class BinaryExpression extends ExpressionBase {
    private final Operand left;
    private final Operand right;
    private final boolean and;

    public BinaryExpression(Operand left, boolean and, Operand right) {
        this.left = left;
        this.and = and;
        this.right = right;
    }

    public Operand getLeft() {
        return left;
    }

    public Operand getRight() {
        return right;
    }

    public boolean isAnd() {
        return and;
    }

    @Override
    public Operand[] getChildren() {
        return new Operand[] { left, right };
    }

    @Override
    public Value getValue() {
        return evaluate(false);
    }

    public Value evaluate(boolean caseSensitive) {
        Value l = SqlUtil.evaluate(left, caseSensitive);
        Value r = SqlUtil.evaluate(right, caseSensitive);
        boolean ln = l.getType() == ValueType.NULL, rn = r.getType() == ValueType.NULL;
        // A NULL side is neither true nor false; a non-null side is read with toBoolean, with
        // false as its default.
        boolean lb = !ln && l.toBoolean(false), rb = !rn && r.toBoolean(false);
        // A decisive side wins even against NULL: one false side makes AND false and one true side
        // makes OR true, so NULL AND FALSE is FALSE.
        if (and ? (!ln && !lb) || (!rn && !rb) : lb || rb) {
            return new Value(ValueType.BOOLEAN, !and);
        }
        // Otherwise any NULL side gives NULL (TRUE AND NULL); with no NULL, AND of two trues is
        // TRUE and OR of two falses is FALSE.
        return ln || rn ? Value.nullValue() : new Value(ValueType.BOOLEAN, and);
    }

    @Override
    public Object clone() {
        return new BinaryExpression((Operand) left.clone(), and, (Operand) right.clone());
    }

    @Override
    public String toString() {
        return "(" + left + (and ? " AND " : " OR ") + right + ")";
    }
}
