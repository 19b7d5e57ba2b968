package BrataVan;

/**
 * A value that the surrounding query supplies for a parameter.
 */
public class ContextValue extends LiteralNode {
    /**
     * It acts as a literal node holding the given value.
     */
    public ContextValue(Value value) {
        super(value);
    }
}
