/*
 * Static helpers the driver calls for string tests, splitting and joining, placeholder
 * substitution, setting conversion and escaping. Several public methods only forward to another
 * method: namesMatch, textEquals and textMatches go to equalsIgnoreCase, and encodeUrl goes to
 * urlEncode, so changing the target changes each of these aliases. The list and text tests go
 * through same and containsText. The number and boolean conversions turn a Value into text with
 * format(null) before parsing it. Null handling differs by method: some treat null as empty or
 * absent, while trimEnd, escape, toBytes and the array helpers need non-null input.
 */
package BrataVan;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * String and setting helpers. Comparisons that take a boolean ignore case when it is true.
 */
public class ConfigUtil {

    /**
     * Only null and the zero-length string count, so a string of blanks is not empty; isBlank is
     * the test that also treats "  " as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal and a null on one side only is unequal; a non-null a against a null
        // b gives false through String.equalsIgnoreCase.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean namesMatch(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean textEquals(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean textMatches(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    private static boolean same(String a, String b, boolean ignoreCase) {
        // With ignoreCase false the same null rule holds but the comparison is exact, so "Id" and
        // "ID" differ.
        return ignoreCase ? equalsIgnoreCase(a, b) : a == null ? b == null : a.equals(b);
    }

    public static boolean arrayContains(String[] items, String s, boolean ignoreCase) {
        return contains(items, s, ignoreCase);
    }

    public static boolean contains(String[] items, String s, boolean ignoreCase) {
        // Returns at the first match. The array itself must not be null, but null elements are
        // allowed and match a null s.
        for (String item : items) {
            if (same(item, s, ignoreCase)) {
                return true;
            }
        }
        return false;
    }

    public static boolean listContains(List<String> items, String s, boolean ignoreCase) {
        // Copies the list to an array so that the array version's comparison rules apply
        // unchanged.
        return contains(items.toArray(new String[0]), s, ignoreCase);
    }

    /** The index of s in items ignoring case, or -1. */
    public static int indexOf(String[] items, String s) {
        // Unlike contains, this always ignores case and gives the first matching position, e.g.
        // "b" in {"A","B","b"} gives 1.
        for (int i = 0; i < items.length; i++) {
            if (equalsIgnoreCase(items[i], s)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        return containsText(s, part, ignoreCase);
    }

    public static boolean containsText(String s, String part, boolean ignoreCase) {
        // Ignoring case lowercases both sides with the default locale. A null s or part gives
        // false rather than an error, and an empty part is found in any non-null s.
        return s != null && part != null && (ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part));
    }

    public static boolean containsIgnoreCase(String s, String part) {
        return containsText(s, part, true);
    }

    public static boolean containsAny(String s, String[] parts, boolean ignoreCase, boolean wholeWord) {
        // Each part is tested as a substring through containsText and the first hit ends the loop;
        // an empty parts array gives false.
        for (String part : parts) {
            if (containsText(s, part, ignoreCase)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        // Compares the first prefix.length() characters in place, so "Select *" starts with "SEL"
        // when ignoreCase is true.
        return s != null && prefix != null && s.length() >= prefix.length() && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        // The region starts at s.length() - suffix.length(), so for "file.CSV" and ".csv" it
        // starts at 8 - 4 = 4 and compares ".CSV", which matches when ignoring case.
        return s != null && suffix != null && s.length() >= suffix.length() && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Replaces every occurrence; an absent text (an input not given) reads as empty. */
    public static String replace(String s, String from, String to) {
        // A null s gives "" rather than null.
        return s == null ? "" : s.replace(from, to);
    }

    public static String trimEnd(String s, char c) {
        // Walks back from the end while the last character is c, so trimEnd("a//", '/') gives "a",
        // and a string made only of c gives "".
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(0, end);
    }

    /** The parts between the separator (taken literally). */
    public static String[] split(String s, String separator) {
        if (s == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        int i = 0, j;
        // Each separator found closes the part before it, and the search resumes just past the
        // separator; the final substring adds the tail. So "a,,b" gives [a, , b], "a," gives [a, ]
        // and "" gives one empty part.
        while ((j = s.indexOf(separator, i)) >= 0) {
            parts.add(s.substring(i, j));
            i = j + separator.length();
        }
        parts.add(s.substring(i));
        return parts.toArray(new String[0]);
    }

    public static String join(String separator, String[] items, boolean skipEmpty) {
        List<String> kept = new ArrayList<String>();
        for (String item : items) {
            // With skipEmpty, null and "" items are dropped, so {"a", "", "b"} joined with ", "
            // gives "a, b"; without it, String.join writes a null item as "null".
            if (!skipEmpty || !isEmpty(item)) {
                kept.add(item);
            }
        }
        return String.join(separator, kept);
    }

    public static List<String> toList(String[] items) {
        // Wraps Arrays.asList in a new ArrayList so that the result can grow, unlike the
        // fixed-size view.
        return new ArrayList<String>(Arrays.asList(items));
    }

    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    /** The key a name is filed under in lookup tables: lowercase. */
    public static String toKey(String s) {
        // Lowercasing uses the default locale and null stays null, so every store and lookup in a
        // table keyed this way must go through toKey.
        return toLower(s);
    }

    public static String valueOf(int i) {
        return Integer.toString(i);
    }

    public static <K> Enumeration<K> keys(Hashtable<K, ?> table) {
        return table.keys();
    }

    public static Enumeration<Object> toEnumeration(Collection<?> items) {
        // Copies the collection into a new list first, so later changes to items do not reach the
        // enumeration.
        return Collections.enumeration(new ArrayList<Object>(items));
    }

    /** Replaces {0} with the argument. */
    public static String format(String pattern, String arg) {
        return formatAll(pattern, new String[] { arg });
    }

    public static String formatWith(String pattern, String arg) {
        return format(pattern, arg);
    }

    /** Replaces {0}, {1}, ... with the arguments. */
    public static String formatAll(String pattern, String[] args) {
        for (int i = 0; i < args.length; i++) {
            // Placeholders are replaced in index order through String.valueOf, so a null argument
            // becomes "null". For example, "{0} of {1}" with {"2","5"} gives "2 of 5", and a
            // placeholder with no matching argument stays as written.
            pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return pattern;
    }

    private static String text(Object value) {
        // A Value is turned into text by its own format method with a null argument; any other
        // object uses toString, and null stays null.
        return value instanceof Value ? ((Value) value).format(null) : value == null ? null : value.toString();
    }

    public static int toInt(Object value, int defaultValue) {
        try {
            // Parsing as a double and then casting truncates toward zero, so "3.9" gives 3 and
            // "-2.5" gives -2, and the cast saturates, so "1e12" gives Integer.MAX_VALUE. Null or
            // unparsable text throws inside the try and yields defaultValue.
            return (int) Double.parseDouble(text(value).trim());
        } catch (RuntimeException ex) {
            return defaultValue;
        }
    }

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int parseInt(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    /** true/yes/1 and false/no/0, ignoring case; anything else gives the default. */
    public static boolean toBoolean(Object value, boolean defaultValue) {
        String s = text(value);
        if (s != null) {
            s = s.trim();
            // Only 1 and 0 are accepted as numeric forms; "2" or "1.0" falls through to the
            // default.
            if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1")) {
                return true;
            }
            if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equals("0")) {
                return false;
            }
        }
        return defaultValue;
    }

    /** As toBoolean, but a value that is not a boolean is an error; null or empty gives the default. */
    public static boolean parseBoolean(String value, boolean defaultValue) throws DriverException {
        if (isBlank(value)) {
            return defaultValue;
        }
        // Text that toBoolean recognizes gives the same answer for both defaults. Any other text,
        // such as "maybe", gives true once and false once, so it is rejected.
        if (toBoolean(value, true) != toBoolean(value, false)) {
            throw new DriverException("Setting", "Not a boolean value: " + value + ".");
        }
        return toBoolean(value, defaultValue);
    }

    /** A Java system property. */
    public static String getSetting(String name, String defaultValue) {
        // Reads the JVM system properties, not the connection's settings.
        return System.getProperty(name, defaultValue);
    }

    /** Copies the values of from into to; existing values are kept unless overwrite is set. */
    public static void copyProperties(PropertyBag from, PropertyMap to, boolean overwrite) {
        // With overwrite false, only names whose current value in to is null are filled, so a
        // setting that is already present survives.
        for (String name : from.getNames(null, false)) {
            if (overwrite || to.get(name) == null) {
                to.set(name, from.get(name));
            }
        }
    }

    public static String urlEncode(String s) {
        // URLEncoder writes a space as '+', which is then changed to %20. A literal '+' has
        // already become %2B, so "a b+c" gives "a%20b%2Bc".
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static String encodeUrl(String s) {
        return urlEncode(s);
    }

    public static String escapeXml(String s) {
        // The ampersand is replaced first so that the '&' of the entities added afterwards is not
        // escaped again.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Puts the escape character before each of the given characters (and before itself). */
    public static String escape(String s, char[] chars, char escapeChar) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            // The escape character is escaped even when it is not in chars, so with escapeChar '!'
            // and chars {'.'} the text "a.b!" becomes "a!.b!!".
            if (c == escapeChar || new String(chars).indexOf(c) >= 0) {
                sb.append(escapeChar);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** "ns:name" as namespace and name; a name without ':' has no namespace; empty gives null. */
    public static FieldMetadata parseField(String field) {
        if (isEmpty(field)) {
            return null;
        }
        int colon = field.indexOf(':');
        // Splits at the first colon only, so "a:b:c" gives namespace "a" and name "b:c", and ":x"
        // gives an empty namespace.
        return colon < 0 ? new FieldMetadata(null, field) : new FieldMetadata(field.substring(0, colon), field.substring(colon + 1));
    }

    public static boolean isIdentifierChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /** A character written as _x00hh_ (its code in hex), for use inside a name. */
    public static String encodeChar(int c) {
        // Zero-pads to at least four lowercase hex digits, so a space (32) becomes "_x0020_" and
        // codes above 0xFFFF use more digits.
        return String.format("_x%04x_", c);
    }

    /** A path with forward slashes. */
    public static String normalizePath(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toRawBytes(String s) {
        // ISO-8859-1 gives one byte per character below 256, and any other character becomes '?'.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
