/*
 * An ORDER BY item. The expression can be replaced through setExpression, but the direction is
 * fixed when the item is built; descending false means ascending.
 */
package BrataVan;

/**
 * An ORDER BY item: an expression and its direction.
 */
public class OrderItem {
    private Operand expression;
    private final boolean descending;

    public OrderItem(Operand expression, boolean descending) {
        this.expression = expression;
        this.descending = descending;
    }

    public Operand getExpression() {
        return expression;
    }

    public void setExpression(Operand expression) {
        this.expression = expression;
    }

    public boolean isDescending() {
        return descending;
    }
}
