package BrataVan;

/**
 * A constant: a string, number, boolean or NULL.
 */
public class LiteralNode extends ExpressionBase {
    private final Value value;

    public LiteralNode(Value value) {
        // A null value shows as NULL in the node's name.
        super(value.format(null) == null ? "NULL" : value.format(null), null, false);
        this.value = value;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public Value getValue() {
        return value;
    }

    /** The literal as SQL text: strings quoted with doubled quotes. */
    public String toSql() {
        if (value.getType() == ValueType.NULL) {
            return "NULL";
        }
        // Single quotes are doubled: it's gives 'it''s'. DATE is quoted like text; other types go
        // unquoted.
        return value.getType() == ValueType.STRING || value.getType() == ValueType.DATE
                ? "'" + value.format(null).replace("'", "''") + "'" : value.format(null);
    }

    @Override
    public Object clone() {
        LiteralNode copy = new LiteralNode(value);
        // Carries over the state of the base class, which the constructor does not set.
        copy.copyFrom(this);
        return copy;
    }
}
