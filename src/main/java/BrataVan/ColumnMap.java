package BrataVan;

import java.util.Vector;

/**
 * The columns of a table in order, found by name ignoring case.
 */
public class ColumnMap extends Vector<ColumnMeta> {
    public ColumnMap() {
    }

    public ColumnMap(ColumnMeta[] columns) {
        for (ColumnMeta c : columns) {
            add(c);
        }
    }

    /**
     * Linear scan ignoring case. When two columns match, the first one wins.
     */
    public int indexOf(String name) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the column named name, else of the one named alternative, else -1. */
    public int indexOf(String name, String alternative) {
        int i = indexOf(name);
        // Example: indexOf("Id", "gid") returns Id's index when present, else gid's, else -1.
        return i >= 0 ? i : indexOf(alternative);
    }

    public boolean containsColumn(String name) {
        return indexOf(name) >= 0;
    }

    public ColumnMeta getColumn(String name) {
        int i = indexOf(name);
        return i < 0 ? null : get(i);
    }

    public ColumnInfo[] toColumnInfos() {
        ColumnInfo[] result = new ColumnInfo[size()];
        for (int i = 0; i < size(); i++) {
            // Every element must be a ColumnInfo, or the cast throws ClassCastException.
            result[i] = (ColumnInfo) get(i);
        }
        return result;
    }
}
