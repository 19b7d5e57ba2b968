package BrataVan;

/**
 * Writes values as text for rows and parameters, with its format options.
 */
public class ValueFormatter extends FormatOptions {
    public ValueFormatter(String format) {
        super(format);
    }

    public String format(Object value) {
        // null stays null; the value's own type decides how the pattern applies.
        return value == null ? null : Value.of(value).format((String) getFormat());
    }

    /** A value for a parameter of the given SQL type: text values stay text. */
    public Object convert(Object value, int sqlType, String nativeType) {
        // Dates, numbers and booleans are formatted; anything else, text included, is returned as
        // it is.
        return value instanceof java.util.Date || value instanceof Number || value instanceof Boolean ? format(value) : value;
    }
}
