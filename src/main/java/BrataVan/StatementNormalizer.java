/*
 * Rewrites the VALUES rows of an INSERT in place, swapping numeric literals for boolean literals
 * wherever the target column is BOOLEAN in the column list given by setColumns().
 */
package BrataVan;

/**
 * Normalizes the values a statement writes to BOOLEAN columns: the bits 1 and 0 become true and
 * false.
 */
public class StatementNormalizer {
    private final SessionBase connection;
    /**
     * Empty until setColumns() is called, so until then isBoolean() is false for every name and
     * normalize() changes nothing.
     */
    private ColumnInfo[] columns = new ColumnInfo[0];

    public StatementNormalizer(SessionBase connection) {
        this.connection = connection;
    }

    public void setColumns(ColumnInfo[] columns) {
        this.columns = columns;
    }

    /** True when a value was changed. */
    public boolean normalize(SqlStatement statement) {
        boolean changed = false;
        InsertSpec insert = statement.getInsert();
        for (int i = 0; insert != null && i < insert.getColumns().size(); i++) {
            for (Operand[] row : insert.getSource().getRows()) {
                // A row shorter than the column list yields null here, and null fails the literal
                // test below, so the row is left alone.
                Operand bit = i < row.length ? row[i] : null;
                if (isBoolean(insert.getColumns().get(i).getName()) && bit instanceof LiteralNode && bit.getValue().getType() == ValueType.NUMBER) {
                    // The row array is replaced at this index, so the caller's statement itself
                    // now holds the boolean literal.
                    row[i] = new LiteralNode(new Value(ValueType.BOOLEAN, bit.getValue().toBoolean(false)));
                    changed = true;
                }
            }
        }
        return changed;
    }

    private boolean isBoolean(String name) {
        // The first column whose name matches, ignoring case, decides; a name with no match counts
        // as not BOOLEAN.
        for (ColumnInfo c : columns) {
            if (c.getName().equalsIgnoreCase(name)) {
                return c.getSqlType() == java.sql.Types.BOOLEAN;
            }
        }
        return false;
    }
}
