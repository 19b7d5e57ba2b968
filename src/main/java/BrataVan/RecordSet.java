/*
 * A ResultCursor whose cells read back as formatted text, with column lookup by name.
 */
package BrataVan;

import java.util.Vector;

/**
 * Rows to write, read as text by column.
 */
public class RecordSet extends ResultCursor {
    public RecordSet(ColumnInfo[] columns, Vector<Object[]> rows) {
        super(columns, rows);
    }

    @Override
    public String getValue(int column) {
        Object v = super.getValue(column);
        // A null cell stays null, not formatted text.
        return v == null ? null : Value.of(v).format(null);
    }

    public int indexOf(String name) {
        return findColumn(name);
    }
}
