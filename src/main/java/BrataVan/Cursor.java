package BrataVan;

import java.util.Vector;

/**
 * The rows of a metadata query; see ResultCursor.
 */
public class Cursor extends ResultCursor {
    public Cursor(ColumnInfo[] columns, Vector<Object[]> rows) {
        // Only forwards to ResultCursor; all row handling lives there.
        super(columns, rows);
    }
}
