/*
 * Collects either a statement's columns and rows or its update count and turns them into a
 * ResultCursor. Each setter returns the builder, so calls chain before build().
 */
package BrataVan;

import java.util.Vector;

/**
 * Builds the cursor a statement returns: rows, or an update count.
 */
public class ResultBuilder {
    private ColumnInfo[] columns = new ColumnInfo[0];
    private Vector<Object[]> rows = new Vector<Object[]>();
    /**
     * Stays -1 unless setUpdateCount is called, so a cursor built only from rows reports no update
     * count.
     */
    private int updateCount = -1;

    public ResultBuilder(SessionBase connection, SqlStatement statement) {
    }

    public ResultBuilder setRows(ColumnInfo[] columns, Vector rows) {
        this.columns = columns;
        this.rows = rows;
        return this;
    }

    public ResultBuilder setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
        return this;
    }

    public ResultCursor build() {
        ResultCursor cursor = new ResultCursor(columns, rows);
        cursor.updateCount = updateCount;
        return cursor;
    }
}
