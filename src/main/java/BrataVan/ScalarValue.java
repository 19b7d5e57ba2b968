package BrataVan;

/**
 * A single value of a scalar function.
 */
public class ScalarValue extends Value {
    private static final FormatOptions DEFAULTS = new FormatOptions();

    public ScalarValue(ValueType type, Object raw) {
        super(type, raw);
    }

    /** The format options that values use when nothing else is given. */
    public static FormatOptions getDefaults() {
        return DEFAULTS;
    }
}
