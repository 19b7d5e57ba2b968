/*
 * Pairs a raw result value with its ValueType and converts it to a boolean when asked, falling
 * back to a caller-given default for values that have no clear truth value.
 */
package BrataVan;

/**
 * The typed result of evaluating an expression.
 */
public class EvalResult {
    protected final ValueType type;
    protected final Object raw;

    public EvalResult(ValueType type, Object raw) {
        // A null raw value always gets type NULL, whatever type was passed in.
        this.type = raw == null ? ValueType.NULL : type;
        this.raw = raw;
    }

    public ValueType getType() {
        return type;
    }

    /**
     * Booleans, "true"/"false" text and non-zero numbers convert; anything else gives the default.
     */
    public boolean toBoolean(boolean defaultValue) {
        if (raw instanceof Boolean) {
            return (Boolean) raw;
        }
        if (raw instanceof Number) {
            // Any number converts by comparing its double value with zero, so 0.0 is false and -2
            // is true.
            return ((Number) raw).doubleValue() != 0;
        }
        if (raw instanceof String) {
            String s = ((String) raw).trim();
            // "1" and "0" text also convert after trimming; text such as "yes" or "2" falls
            // through to the default.
            if (s.equalsIgnoreCase("true") || s.equals("1")) {
                return true;
            }
            if (s.equalsIgnoreCase("false") || s.equals("0")) {
                return false;
            }
        }
        return defaultValue;
    }
}
