package BrataVan;

import java.util.Vector;

/**
 * Rows held in memory with their columns, or the update count of a statement that returns no
 * rows (then getUpdateCount() is 0 or more).
 */
public class ResultCursor implements RowSource {
    protected ColumnInfo[] columns;
    protected Vector<Object[]> rows;
    /**
     * Index starts before the first row, so the first next() moves to row 0.
     */
    protected int index = -1;
    protected int updateCount = -1;

    public ResultCursor(ColumnInfo[] columns, Vector<Object[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * An update count of 0 or more with no columns and no rows.
     */
    public ResultCursor(int updateCount) {
        this(new ColumnInfo[0], new Vector<Object[]>());
        this.updateCount = updateCount;
    }

    public boolean isScrollable() {
        return true;
    }

    /**
     * Index never goes past rows.size(), so calling next() again after the end stays false.
     */
    public boolean next() {
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size();
    }

    /**
     * Sets index one before the row so the next call to next() lands on it. The result tells
     * whether the row exists: with 3 rows, seek(3) gives false.
     */
    public boolean seek(int row) {
        index = row - 1;
        return row >= 0 && row < rows.size();
    }

    /**
     * Moves past the last row so next() returns false from now on.
     */
    public void close() {
        index = rows.size();
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Vector<Object[]> getRows() {
        return rows;
    }

    public Object[] getRow() {
        return rows.get(index);
    }

    public Object getValue(int column) {
        return rows.get(index)[column];
    }

    /**
     * Strings longer than capacity are cut: "abcdef" with capacity 4 gives "abcd". Other values
     * come back whole.
     */
    public Object getValuePart(int column, int capacity) {
        Object v = getValue(column);
        return v instanceof String && ((String) v).length() > capacity ? ((String) v).substring(0, capacity) : v;
    }

    /** The value of the current row converted to a SQL type (only text is needed here). */
    public Object getObject(int column, int sqlType) {
        Object v = getValue(column);
        // Null and non-VARCHAR values come back as they are.
        return v == null || sqlType != java.sql.Types.VARCHAR ? v : Value.of(v).format(null);
    }

    /** The index of a column by name ignoring case, or -1. */
    public int findColumn(String name) {
        // The first match wins when two columns differ only by case.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    /** Rows held in memory have no read errors to report. */
    public void setErrorHandler(RowErrorHandler errorHandler) {
    }
}
