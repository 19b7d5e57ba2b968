/*
 * Serves SchemaCatalog's tables and three system tables. getTables makes a ResourceInfo from each
 * catalog row and filters the results by a LIKE pattern. getColumns returns fixed column lists for
 * the system tables, and gets every other table's columns from the session. executeQuery fills
 * rows for a system table, then lets QueryResult apply the statement's WHERE, ORDER BY and LIMIT
 * to them. Which system table is meant is decided by its column count.
 */
package BrataVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The tables of SchemaCatalog and their columns, read on demand, and the system tables that list
 * them with JDBC's column names: sys_tables (as DatabaseMetaData.getTables) and sys_tablecolumns
 * (as getColumns); and sys_connection_props, the connection properties.
 */
public class PlainMetadata extends Metadata {
    public static final String CATALOG = "Asana";
    /**
     * Column names and order of JDBC DatabaseMetaData.getTables; executeQuery fills each row in
     * this order.
     */
    private static final String[] TABLE_COLUMNS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS",
        "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" };
    /**
     * The 24 columns of DatabaseMetaData.getColumns, in the order executeQuery fills them.
     */
    private static final String[] COLUMN_COLUMNS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
        "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF",
        "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG",
        "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" };
    private static final String[] PROPERTY_COLUMNS = { "Name", "Description", "Default", "Choices", "Required", "Value" };
    /**
     * Commas at both ends let the contains test match whole names only: ",SIZE," is not found
     * inside ",COLUMN_SIZE,". The columns named here are typed INTEGER and the rest VARCHAR.
     */
    private static final String INTEGER_COLUMNS = ",DATA_TYPE,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,NUM_PREC_RADIX,NULLABLE,"
        + "SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,SOURCE_DATA_TYPE,";

    private final SessionBase session;

    public PlainMetadata(SessionBase session) {
        this.session = session;
    }

    /**
     * The tables (or only the views) whose names match a LIKE pattern. Rows marked other:isinternal
     * are listed under their public name, without the Internal suffix.
     */
    public TableInfo[] getTables(String pattern, boolean viewsOnly) throws Exception {
        List<TableInfo> result = new ArrayList<TableInfo>();
        for (String[] row : SchemaCatalog.forAsana().getRows()) {
            // row[0] is the kind, and only "VIEW" marks a view; from index 1 on, the cells are
            // attribute name/value pairs.
            ResourceInfo t = new ResourceInfo(publicName(row), row[0].equals("VIEW"), new ColumnMap());
            // The i + 1 < row.length test stops before an unpaired last cell: a 6-cell row gives
            // the pairs (1,2) and (3,4), and cell 5 is ignored.
            for (int i = 1; i + 1 < row.length; i += 2) {
                t.getAttributes().set(row[i], row[i + 1]);
            }
            // A null pattern keeps every table. With viewsOnly set, only rows of kind VIEW are
            // kept.
            if ((pattern == null || RelationalExpression.like(t.getName(), pattern, false)) && (!viewsOnly || t.isView())) {
                result.add(t);
            }
        }
        return result.toArray(new TableInfo[0]);
    }

    static String publicName(String[] row) {
        // row[2] is the value of the first attribute pair and serves as the title.
        String title = row[2];
        for (int i = 1; i + 1 < row.length; i += 2) {
            // For example, "TasksInternal" with other:isinternal set to "true" becomes "Tasks".
            // Without the flag or the suffix, the title is kept.
            if (row[i].equals("other:isinternal") && row[i + 1].equals("true") && title.endsWith("Internal")) {
                return title.substring(0, title.length() - "Internal".length());
            }
        }
        return title;
    }

    public ColumnMeta[] getColumns(String catalog, String schema, String table, ArrayList<ColumnFilter> filters) throws Exception {
        // sys_tables and sys_tablecolumns are matched ignoring case. The regex accepts
        // sys_connection_props and sys_connection_properties in any case. Any other name goes to
        // the session.
        String[] names = "sys_tables".equalsIgnoreCase(table) ? TABLE_COLUMNS : "sys_tablecolumns".equalsIgnoreCase(table) ? COLUMN_COLUMNS
            : table.matches("(?i)sys_connection_prop(s|erties)") ? PROPERTY_COLUMNS : null;
        if (names == null) {
            return session.getTable(table).getColumns();
        }
        ColumnMeta[] columns = new ColumnMeta[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnInfo(names[i], INTEGER_COLUMNS.contains("," + names[i] + ",") ? Types.INTEGER : Types.VARCHAR);
            // Each system column carries the table name as the caller wrote it.
            columns[i].setTableName(table);
        }
        return columns;
    }

    /** The rows of the system table the plan reads, after its WHERE, ORDER BY and LIMIT. */
    public Cursor executeQuery(QueryPlan plan, String catalogPattern, String tablePattern) throws Exception {
        SqlStatement statement = plan.getRequest().getStatement();
        String table = statement.getQuery().getTableName();
        ColumnMeta[] meta = getColumns(null, null, table, null);
        Vector<Object[]> rows = new Vector<Object[]>();
        boolean catalogMatches = catalogPattern == null || RelationalExpression.like(CATALOG, catalogPattern, false);
        // A 6-column list means the properties table and a 10-column list means sys_tables;
        // anything else is treated as sys_tablecolumns.
        if (meta.length == PROPERTY_COLUMNS.length) {
            // sys_connection_props: the definitions getPropertyInfo gives, with this connection's values.
            for (java.sql.DriverPropertyInfo p : new AsanaDriver().getPropertyInfo("jdbc:asana:", new java.util.Properties())) {
                // Choices are joined with commas, and Required is stored as the text "true" or
                // "false". Value is the session's property of the same name.
                rows.add(new Object[] { p.name, p.description, p.value, p.choices == null ? null : String.join(",", p.choices), String.valueOf(p.required), session.getProperty(p.name) });
            }
            // Clearing the flag makes the table loop below add nothing, so the properties table
            // holds only these rows.
            catalogMatches = false;
        }
        // A catalog pattern that does not match CATALOG yields no rows; tablePattern narrows the
        // rows by table name through getTables.
        for (TableInfo t : catalogMatches ? getTables(tablePattern, false) : new TableInfo[0]) {
            if (meta.length == TABLE_COLUMNS.length) {
                // TABLE_CAT and TABLE_SCHEM both get CATALOG, and REMARKS comes from the table's
                // desc attribute.
                rows.add(new Object[] { CATALOG, CATALOG, t.getName(), t.isView() ? "VIEW" : "TABLE", t.getAttribute("desc"), null, null, null, null, null });
                continue;
            }
            int position = 0;
            // Adds one row per column of each matching table. ORDINAL_POSITION counts from 1
            // through the pre-increment, and CHAR_OCTET_LENGTH is filled only for VARCHAR columns.
            // Every column gets NUM_PREC_RADIX 10, NULLABLE 1 and IS_NULLABLE "YES".
            for (ColumnMeta c : session.getTable(t.getName()).getColumnMap()) {
                boolean text = c.getSqlType() == Types.VARCHAR;
                rows.add(new Object[] { CATALOG, CATALOG, t.getName(), c.getName(), c.getSqlType(), c.getTypeName(), c.getSize(), null,
                    c.getScale(), 10, 1, c.getProperty("desc"), null, c.getSqlType(), null, text ? c.getSize() : null, ++position,
                    "YES", null, null, null, null, "NO", "NO" });
            }
        }
        ColumnInfo[] columns = new ColumnInfo[meta.length];
        for (int i = 0; i < meta.length; i++) {
            // The cast holds because getColumns builds a ColumnInfo for every system column.
            columns[i] = (ColumnInfo) meta[i];
        }
        QueryResult result = new QueryResult(columns, rows);
        EvaluationContext ctx = new EvaluationContext(session, statement, columns);
        // Functions come from the plan's session scope, so calls to functions in the statement are
        // resolved there.
        ctx.setFunctions(plan.getSession().getScope(null));
        // The rows above are built without the statement's conditions, and process applies them to
        // these rows.
        result.process(statement, ctx, true);
        return new Cursor(result.getColumns(), result.getRows());
    }
}
