package BrataVan;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A row by column name; its values may also be given by position with a name-to-index map.
 */
public class DataRow extends ValueMap {
    /**
     * Rows start writable; after setMutable(false), set throws instead of changing a value.
     */
    private boolean mutable = true;

    public DataRow() {
    }

    public DataRow(ValueMap values) {
        copyFrom(values);
    }

    public void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    @Override
    public void set(String key, String value) {
        if (!mutable) {
            throw new IllegalStateException("The row cannot be changed.");
        }
        super.set(key, value);
    }

    private HashMap<String, Integer> index;

    public void setColumnIndex(HashMap<String, Integer> index) {
        this.index = index;
    }

    /** Sets each named column to the value at its index. */
    public void setValues(Vector<Object> values) {
        for (Map.Entry<String, Integer> e : index.entrySet()) {
            // A position is looked up through the column index map; a null value stays null,
            // anything else is stored as its toString text.
            Object v = values.get(e.getValue());
            set(e.getKey(), v == null ? null : v.toString());
        }
    }
}
