package BrataVan;

import java.sql.DriverPropertyInfo;

/**
 * The connection properties of a product, walked once with next(). Fields: 0 name, 3 default
 * value, 4 choices (comma-separated), 5 description, 6 required ("true"/"false").
 */
public class PropertyDefinitions {
    private final String[][] rows;
    /**
     * Starts before the first row, so next() must be called before getField; at -1, getField
     * throws.
     */
    private int index = -1;

    public PropertyDefinitions(DriverPropertyInfo[] properties) {
        rows = new String[properties.length][];
        for (int i = 0; i < properties.length; i++) {
            DriverPropertyInfo p = properties[i];
            // Fields 1 and 2 stay empty. Null choices become an empty string, and multiple choices
            // are joined by commas.
            rows[i] = new String[] { p.name.trim(), "", "", p.value, p.choices == null ? "" : String.join(",", p.choices),
                p.description, String.valueOf(p.required) };
        }
    }

    public boolean next() {
        // The index keeps advancing past the end, so getField fails once next() has returned
        // false.
        return ++index < rows.length;
    }

    public String getField(int field) {
        return rows[index][field];
    }

    /** Every property listed here belongs to the generic definitions. */
    public boolean isIncluded() {
        return true;
    }
}
