/*
 * Holds a binary arithmetic node whose operands are evaluated as numbers on each getValue, and
 * clone copies both operands.
 */
package BrataVan;

/**
 * left op right for + - * / on numbers.
 */
public class ArithmeticExpression extends ExpressionBase {
    private final Operand left;
    private final char operator;
    private final Operand right;

    public ArithmeticExpression(Operand left, char operator, Operand right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Operand getLeft() {
        return left;
    }

    public char getOperator() {
        return operator;
    }

    public Operand getRight() {
        return right;
    }

    @Override
    public Operand[] getChildren() {
        return new Operand[] { left, right };
    }

    @Override
    public Value getValue() {
        Double a = SqlUtil.evaluate(left, false).toNumber();
        Double b = SqlUtil.evaluate(right, false).toNumber();
        // A null on either side makes the result SQL null, e.g. 3 + NULL.
        if (a == null || b == null) {
            return Value.nullValue();
        }
        // Any other operator divides; the result is a double, so 7 / 2 gives 3.5 and dividing by
        // zero gives Infinity or NaN rather than an exception.
        double r = operator == '+' ? a + b : operator == '-' ? a - b : operator == '*' ? a * b : a / b;
        return new Value(ValueType.NUMBER, r);
    }

    @Override
    public Object clone() {
        return new ArithmeticExpression((Operand) left.clone(), operator, (Operand) right.clone());
    }
}
