/*
 * A LIMIT count that acts as a literal: it never looks up the evaluation context, always reports
 * itself resolved, and yields its text as a NUMBER value.
 */
package BrataVan;

/**
 * The row count of a LIMIT clause, as written.
 */
public class LimitOperand extends ParameterRef {
    public LimitOperand(String text) {
        // Index -1: it is not a positional '?' marker.
        super(text, -1);
    }

    @Override
    public boolean isParameter() {
        return false;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public Value getValue() {
        return new Value(ValueType.NUMBER, getText());
    }

    @Override
    public Object clone() {
        return new LimitOperand(getText());
    }
}
