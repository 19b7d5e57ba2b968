package BrataVan;

/**
 * A filter of a column against a value, as the push-down and write paths build it.
 */
public class Condition extends RelationalExpression {
    public Condition(Operand column, FilterOperator operator, Operand value) {
        super(column, operator, value, false);
    }

    public String getColumn() {
        return getColumnName();
    }

    /** The value the column is compared with (as a predicate it evaluates through SqlUtil). */
    @Override
    public Value getValue() {
        // Unlike other predicates, this returns the right side's value rather than the result of
        // the comparison.
        return SqlUtil.evaluate(right, false);
    }
}
