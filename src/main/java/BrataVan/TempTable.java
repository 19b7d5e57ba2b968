/*
 * Keeps one temporary table in memory: a fixed array of column descriptions and a growing list of
 * rows, each row a Vector of values in column order. TempTableStore builds these tables and fills
 * them through addRow.
 */
package BrataVan;

import java.util.Vector;

/**
 * A #TEMP table of a connection: named columns and rows of values.
 */
public class TempTable {
    private final String name;
    private final ColumnMeta[] columns;
    private final Vector<Vector> rows = new Vector<Vector>();

    public TempTable(String name, ColumnMeta[] columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public ColumnMeta[] getColumns() {
        return columns;
    }

    public int getColumnCount() {
        return columns.length;
    }

    /**
     * Matches the column name ignoring case, and the first match wins; -1 means no column matched,
     * so callers must check before indexing.
     */
    public int getColumnIndex(String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(column)) {
                return i;
            }
        }
        return -1;
    }

    public void addRow(Vector row) {
        rows.add(row);
    }

    /**
     * Hands out the live list, not a copy; TempTableStore.clearTable empties a table through it.
     */
    public Vector<Vector> getRows() {
        return rows;
    }
}
