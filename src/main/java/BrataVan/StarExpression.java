/*
 * The '*' operand, usable in a select list or as a function argument, with a clone that copies its
 * base state.
 */
package BrataVan;

/**
 * '*' in a select list or as COUNT's argument.
 */
public class StarExpression extends ExpressionBase implements StarColumn, SqlWildcard {
    public StarExpression() {
        super("*", null, false);
    }

    /**
     * A star has no single value of its own, so it evaluates to SQL null.
     */
    @Override
    public Value getValue() {
        return Value.nullValue();
    }

    @Override
    public Object clone() {
        StarExpression copy = new StarExpression();
        copy.copyFrom(this);
        return copy;
    }
}
