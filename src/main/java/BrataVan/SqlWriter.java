/*
 * Formats names as bracketed SQL text through one shared instance; table names go out as the
 * table's own qualified name.
 */
package BrataVan;

/**
 * Writes names as SQL text, in brackets.
 */
public class SqlWriter {
    private static final SqlWriter INSTANCE = new SqlWriter();

    public static SqlWriter getInstance() {
        return INSTANCE;
    }

    public String formatColumns(OperandList<ColumnRef> columns) {
        StringBuilder sb = new StringBuilder();
        for (ColumnRef c : columns) {
            // A comma goes before every name but the first, so columns a and b give "[a], [b]" and
            // an empty list gives "".
            sb.append(sb.length() > 0 ? ", " : "").append('[').append(c.getName()).append(']');
        }
        return sb.toString();
    }

    public String formatTable(TableRef table) {
        return table.getQualifiedName();
    }
}
