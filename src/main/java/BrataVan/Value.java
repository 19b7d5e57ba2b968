package BrataVan;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

/**
 * A value with its type: null, boolean, number, text or date.
 */
public class Value extends EvalResult {
    /**
     * One shared instance with type NULL and a null raw value.
     */
    private static final Value NULL_VALUE = new Value(ValueType.NULL, null);

    public Value(ValueType type, Object raw) {
        super(type, raw);
    }

    public static Value nullValue() {
        return NULL_VALUE;
    }

    /** Wraps a Java value, taking its type from its class. */
    public static Value of(Object raw) {
        if (raw instanceof Value) {
            // A Value is returned as it is, not wrapped again.
            return (Value) raw;
        }
        if (raw instanceof Boolean) {
            return new Value(ValueType.BOOLEAN, raw);
        }
        if (raw instanceof Number) {
            return new Value(ValueType.NUMBER, raw);
        }
        if (raw instanceof Date) {
            return new Value(ValueType.DATE, raw);
        }
        // Anything else, null included, becomes a STRING; null keeps a null raw value.
        return new Value(ValueType.STRING, raw == null ? null : raw.toString());
    }

    /**
     * The value in the form stored in a row: text stays text, numbers and dates are formatted
     * with the locale.
     */
    public static Object convert(Object raw, String format, ContextInfo info, Locale locale) {
        // null and text pass through unchanged; format and locale apply to other values.
        return raw == null || raw instanceof String ? raw : of(raw).format(format, locale);
    }

    public Object getRawValue() {
        return raw;
    }

    public String format(String format) {
        return format(format, Locale.ROOT);
    }

    /** Text of the value; a date is written as ISO text unless a pattern is given. */
    public String format(String format, Locale locale) {
        if (raw == null) {
            return null;
        }
        if (raw instanceof Date) {
            // Without a pattern, a java.sql.Date uses the endpoint date format and any other Date
            // uses the ISO format.
            return DateValue.of((Date) raw).format(format != null ? format : (raw instanceof java.sql.Date ? EndpointTable.dateFormat : DateValue.ISO_FORMAT));
        }
        if (raw instanceof Double || raw instanceof Float) {
            double d = ((Number) raw).doubleValue();
            // A whole double under 1e15 prints without a fraction: 3.0 gives 3, while 2.5 stays
            // 2.5 and 1e15 prints as 1.0E15.
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
        }
        if (raw instanceof BigDecimal) {
            // toPlainString avoids exponent form, so 1E+3 prints as 1000.
            return ((BigDecimal) raw).toPlainString();
        }
        return raw.toString();
    }

    /** The number this value holds or parses to, or null. */
    public Double toNumber() {
        if (raw instanceof Number) {
            return ((Number) raw).doubleValue();
        }
        if (raw instanceof Boolean) {
            // true counts as 1 and false as 0.
            return (Boolean) raw ? 1d : 0d;
        }
        if (raw instanceof String) {
            try {
                // Surrounding whitespace is ignored; text that is not a number gives null.
                return Double.parseDouble(((String) raw).trim());
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Compares two non-null values: as numbers when both are numeric, as dates when either is a
     * date, otherwise as text.
     */
    public int compareTo(Value other, boolean caseSensitive) {
        // Dates compare by time only when both sides parse as dates; otherwise the comparison
        // falls through to the steps below.
        if (type == ValueType.DATE || other.type == ValueType.DATE) {
            DateValue a = DateValue.tryParse(this);
            DateValue b = DateValue.tryParse(other);
            if (a != null && b != null) {
                return Long.compare(a.getTime(), b.getTime());
            }
        }
        Double a = toNumber();
        Double b = other.toNumber();
        // Numbers compare numerically only if at least one side is typed NUMBER, so two numeric
        // strings compare as text ("10" before "9").
        if (a != null && b != null && (type == ValueType.NUMBER || other.type == ValueType.NUMBER)) {
            return Double.compare(a, b);
        }
        // Both values must be non-null, because format(null) of a null raw value returns null.
        String x = format(null);
        String y = other.format(null);
        return caseSensitive ? x.compareTo(y) : x.compareToIgnoreCase(y);
    }

    @Override
    public String toString() {
        // A null raw value prints as NULL.
        return raw == null ? "NULL" : format(null);
    }
}
