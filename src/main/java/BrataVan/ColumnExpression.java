package BrataVan;

/**
 * The column side of a generated filter; the value it is compared with is the right side of the
 * Condition built with it.
 */
public class ColumnExpression extends ColumnRef {
    /**
     * value is not stored. The Condition built with this column carries the compared value.
     */
    public ColumnExpression(String name, TypedValue value) {
        super(name);
    }
}
