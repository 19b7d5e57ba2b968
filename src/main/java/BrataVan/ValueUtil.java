package BrataVan;

/**
 * Conversions of raw values.
 */
class ValueUtil {
    static int toInt(Object value, int defaultValue) {
        return ConfigUtil.toInt(value, defaultValue);
    }

    /** 1 (UTF-8) unless the Charset setting names another; 0 stands for ISO-8859-1. */
    static int getCharSet(Session session, int defaultCharSet) {
        String name = session.getProperty("charset");
        // Dashes are dropped so ISO-8859-1 and ISO88591 both match; an empty setting gives the
        // default, and any other name gives 1.
        return ConfigUtil.isEmpty(name) ? defaultCharSet : name.replace("-", "").equalsIgnoreCase("ISO88591") ? 0 : 1;
    }

    /** A value as the text a row stores; bytes are read in the character set. */
    static String encode(Object value, int charSet) {
        if (value instanceof byte[]) {
            // 0 reads the bytes as ISO-8859-1, and any other value reads them as UTF-8.
            return new String((byte[]) value, charSet == 0 ? java.nio.charset.StandardCharsets.ISO_8859_1 : java.nio.charset.StandardCharsets.UTF_8);
        }
        // Other values take Value's text form, so 3.0 becomes 3.
        return value == null ? null : Value.of(value).format(null);
    }
}
