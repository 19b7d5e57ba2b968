package BrataVan;

/**
 * Conversions of raw values.
 */
class ValueUtil {
    static int toInt(Object value, int defaultValue) {
        return ConfigUtil.toInt(value, defaultValue);
    }
}
