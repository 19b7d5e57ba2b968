package BrataVan;

/**
 * For each column of the rows to write, the table column it writes (by name).
 */
public class ColumnTypeTable {
    public final String[] names;
    public final ColumnType[] types;

    /** A table column as the write path names it. */
    public static class ColumnType {
        private final String name;

        ColumnType(String name) {
            this.name = name;
        }

        public String getTypeName() {
            return name;
        }
    }

    /** The rows' columns that are columns of the table; when strict, any other column is an error, else it is left out. */
    public ColumnTypeTable(RecordSet rows, SqlStatement statement, QueryConfig config, TableInfo table, boolean strict) throws ScriptException {
        java.util.List<String> kept = new java.util.ArrayList<String>();
        for (ColumnInfo c : rows.getColumns()) {
            // Kept names follow the rows' column order.
            if (table.getColumn(c.getName()) != null) {
                kept.add(c.getName());
            } else if (strict) {
                // Fails on the first column that is not in the table.
                throw Errors.create("Metadata", "Column {0} was not found in table {1}.", c.getName(), table.getName());
            }
        }
        // names and types run in parallel: types[i] belongs to names[i].
        names = kept.toArray(new String[0]);
        types = new ColumnType[names.length];
        for (int i = 0; i < names.length; i++) {
            // Stores the name as the table's own column reports it, found again by the row's name.
            types[i] = new ColumnType(table.getColumn(names[i]).getName());
        }
    }
}
