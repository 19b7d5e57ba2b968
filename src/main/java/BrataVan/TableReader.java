/*
 * A result cursor over rows that are already in memory, with text access to column values.
 */
package BrataVan;

import java.util.Vector;

/**
 * Reads the rows of a #TEMP table.
 */
public class TableReader extends ResultCursor {
    public TableReader(ColumnInfo[] columns, Vector<Object[]> rows) {
        super(columns, rows);
    }

    public String getString(int column) {
        // A negative column index gives null without reading the row; otherwise a non-null value
        // is turned into text with toString().
        Object v = column < 0 ? null : getValue(column);
        return v == null ? null : v.toString();
    }
}
