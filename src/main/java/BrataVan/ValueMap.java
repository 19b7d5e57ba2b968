package BrataVan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Named text values whose names ignore case, kept in the order they were first set: settings,
 * rows, requests and responses.
 */
public class ValueMap implements PropertyMap {
    /**
     * Both maps are keyed by the lower-cased name: values holds the text and names holds the
     * spelling first set. The two always have the same keys.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, String> names = new LinkedHashMap<String, String>();
    private String name;

    public String get(String key) {
        return key == null ? null : values.get(key.toLowerCase());
    }

    public String getString(String key) {
        return get(key);
    }

    public String getValue(String key) {
        return get(key);
    }

    public boolean containsKey(String key) {
        return key != null && values.containsKey(key.toLowerCase());
    }

    /** Sets or replaces a value; a null value removes the name. */
    public void set(String key, String value) {
        // A null key throws here, whereas get returns null and containsKey returns false.
        String k = key.toLowerCase();
        if (value == null) {
            values.remove(k);
            names.remove(k);
        } else {
            values.put(k, value);
            // A later set with different case changes the value but keeps the first spelling:
            // set("Name") then set("NAME") still lists Name.
            names.putIfAbsent(k, key);
        }
    }

    public void clear() {
        values.clear();
        names.clear();
    }

    public void copyFrom(PropertyBag other) {
        // Names are copied in other's order; a null value there removes the name here.
        for (String key : other.getNames(null, false)) {
            set(key, other.get(key));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The names as first set, all of them or those starting with prefix. */
    public Vector<String> getNames(String prefix, boolean ignoreCase) {
        Vector<String> result = new Vector<String>();
        for (String n : names.values()) {
            // A null prefix takes every name; the test runs on the stored spelling.
            if (prefix == null || (ignoreCase ? n.toLowerCase().startsWith(prefix.toLowerCase()) : n.startsWith(prefix))) {
                result.add(n);
            }
        }
        return result;
    }

    public Vector<String> getValues(String key, boolean ignoreCase) {
        // At most one value, since each name holds one; an absent name gives an empty vector.
        Vector<String> result = new Vector<String>();
        if (get(key) != null) {
            result.add(get(key));
        }
        return result;
    }

    /** The names matching a pattern in which * stands for any run of characters. */
    public String[] findKeys(String pattern) {
        List<String> result = new ArrayList<String>();
        // Literal parts are quoted with \Q...\E and each * becomes .*, so a*b matches aXYb; the
        // match ignores case.
        String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q");
        for (String n : names.values()) {
            if (n.matches("(?i)" + regex)) {
                result.add(n);
            }
        }
        return result.toArray(new String[0]);
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        // Prints the lower-cased keys, not the spellings first set.
        return values.toString();
    }
}
