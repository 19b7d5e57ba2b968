package BrataVan;

/**
 * A constant given as text with the value type it is to be read as.
 */
public class TypedValue extends LiteralNode {
    public TypedValue(ValueType type, String text) {
        // The text is stored as it is and is not parsed into the type here.
        super(new Value(type, text));
    }
}
