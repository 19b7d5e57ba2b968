/*
 * Static helpers for connection setup and query planning. parse turns a connection string into a
 * name-to-value table by scanning left to right: it takes each name up to '=' and its value up to
 * the next ';', unless the value is quoted. getFilterValue pulls an equality value out of a WHERE
 * tree. The remaining methods look up tables and columns through ResourceCatalog or the session,
 * or check an operator list.
 */
package BrataVan;

import java.util.Hashtable;

/**
 * Reads connection strings (name=value pairs separated by ';', values optionally in single or
 * double quotes, a doubled quote standing for one).
 */
public class ConnectionStringParser {
    /** The value of an equality on the column among the AND-ed conditions of a filter, or null. */
    public static String getFilterValue(Operand filter, String column) {
        // Only AND nodes are descended, left side first, so with a=1 AND a=2 the result is "1"; a
        // negated equality, or one joined by OR, gives null. The column must not be null.
        if (filter instanceof BinaryExpression && ((BinaryExpression) filter).isAnd()) {
            String left = getFilterValue(((BinaryExpression) filter).getLeft(), column);
            return left != null ? left : getFilterValue(((BinaryExpression) filter).getRight(), column);
        }
        if (filter instanceof RelationalExpression && ((RelationalExpression) filter).getOperator() == FilterOperator.EQUAL
                && !((RelationalExpression) filter).isNegated() && column.equalsIgnoreCase(((RelationalExpression) filter).getColumnName())) {
            String[] values = ((RelationalExpression) filter).getValues();
            // Only the first of the condition's values is returned, and a condition with no values
            // gives null.
            return values.length == 0 ? null : values[0];
        }
        return null;
    }

    public static TableInfo findTable(ConnectionSettings settings, String name, boolean loadColumns) throws ScriptException {
        return ResourceCatalog.lookup(settings, name, loadColumns);
    }

    /** The table with its columns as the session sees it (custom fields included). */
    public static TableInfo loadTableDef(SessionBase session, String name, boolean loadColumns) throws ScriptException {
        // With loadColumns the table comes from the session, which includes custom fields;
        // otherwise the catalog entry is looked up without columns.
        return loadColumns ? session.getTable(name) : ResourceCatalog.lookup(session.getSettings(), name, false);
    }

    public static ColumnDef resolveColumn(String name, TableInfo table) throws ScriptException {
        ColumnMeta column = table.getColumn(name);
        if (column == null) {
            throw Errors.create("Metadata", "Column {0} was not found in table {1}.", name, table.getName());
        }
        return column;
    }

    public static ValueType mapSqlType(int sqlType) {
        return TypeInfo.valueTypeFor(sqlType);
    }

    /** Whether a comma-separated operator list (such as "=,IN,>") holds the operator. */
    public static boolean supportsOperator(String supported, FilterOperator operator) {
        // Spaces are removed before splitting, so "= , IN" holds IN. The operator's toString is
        // compared ignoring case.
        return supported != null && ConfigUtil.contains(ConfigUtil.split(supported.replace(" ", ""), ","), operator.toString(), true);
    }

    public static String getMethodName(HttpMethod method) {
        return method.name();
    }

    public static Hashtable<String, String> parse(String connectionString) throws ScriptException {
        Hashtable<String, String> result = new Hashtable<String, String>();
        String s = connectionString == null ? "" : connectionString;
        int i = 0;
        while (i < s.length()) {
            int eq = s.indexOf('=', i);
            int semi = s.indexOf(';', i);
            // A ';' before the next '=', or no '=' at all, means the segment has no name=value
            // pair. Such a segment must be blank, so "a=1;;b=2" passes while "junk;a=1" fails.
            if (eq < 0 || semi >= 0 && semi < eq) {
                String rest = (semi < 0 ? s.substring(i) : s.substring(i, semi)).trim();
                if (!rest.isEmpty()) {
                    throw Errors.create("ConnectionString", "Expected name=value but found {0}.", rest);
                }
                i = semi < 0 ? s.length() : semi + 1;
                continue;
            }
            String name = s.substring(i, eq).trim();
            int j = eq + 1;
            // Only spaces are skipped before the value, while the name itself is fully trimmed.
            while (j < s.length() && s.charAt(j) == ' ') {
                j++;
            }
            StringBuilder value = new StringBuilder();
            if (j < s.length() && (s.charAt(j) == '\'' || s.charAt(j) == '"')) {
                char quote = s.charAt(j++);
                while (true) {
                    if (j >= s.length()) {
                        throw Errors.create("ConnectionString", "Unclosed quote in the value of {0}.", name);
                    }
                    char c = s.charAt(j++);
                    if (c == quote) {
                        // A doubled quote appends one quote character and keeps reading, so
                        // 'it''s' gives it's; a single quote ends the value.
                        if (j < s.length() && s.charAt(j) == quote) {
                            j++;
                        } else {
                            break;
                        }
                    }
                    value.append(c);
                }
                // Text after the closing quote up to the next ';' is skipped. The quotes are what
                // let a value hold ';', so b='x;y' gives x;y.
                int end = s.indexOf(';', j);
                j = end < 0 ? s.length() : end;
            } else {
                int end = s.indexOf(';', j);
                // An unquoted value runs to the next ';' with its trailing spaces kept, so "a=1 ;"
                // stores "1 ".
                value.append(end < 0 ? s.substring(j) : s.substring(j, end));
                j = end < 0 ? s.length() : end;
            }
            // A repeated name overwrites the earlier value, and names keep their case as written.
            result.put(name, value.toString());
            i = j + 1;
        }
        return result;
    }
}
