package BrataVan;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * String and setting helpers.
 */
public class ConfigUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String urlEncode(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toRawBytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
