package BrataVan;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs a query over the driver's own tables (sys_tables, sys_tablecolumns): resolves the table,
 * reads its columns, checks the statement against them, and opens the rows through Metadata.
 */
public abstract class BaseQueryTransformer {
    public static final String RULE_KEY = "QueryRules";

    protected boolean transforming;
    protected QueryPlan plan;
    protected Hashtable<String, TableDef> tableInfo;
    protected SqlStatement context;
    protected SessionBase session;
    protected boolean sysPropsRequired;
    protected String catalogPattern;
    protected String tablePattern;
    protected int fetchSize = 100;

    public void setSession(SessionBase session) {
        this.session = session;
    }

    public void setStatement(SqlStatement statement) {
        this.context = statement;
    }

    /** LIKE patterns that limit the tables listed; null lists all. */
    public void setPatterns(String catalogPattern, String tablePattern) {
        this.catalogPattern = catalogPattern;
        this.tablePattern = tablePattern;
    }

    public abstract QueryResult execute() throws Exception;

    public abstract Cursor openCursor() throws Exception;

    public abstract boolean isPassthrough();

    public abstract void configureRules(RuleConfig cfg) throws Exception;

    protected abstract Hashtable<String, TableDef> fetchTableDefs(String catalog, String schema, String table, ArrayList<ColumnFilter> filters) throws Exception;

    /** Checks that the statement reads one table of the driver's own. */
    public void prepareTables() throws Exception {
        // A statement without a query leaves name null, which is refused below.
        String name = context.getQuery() == null ? null : context.getQuery().getTableName();
        // The prefix check ignores case, so SYS_TABLES is accepted.
        if (name == null || !name.toLowerCase().startsWith("sys_")) {
            throw Errors.create("Metadata", "{0} is not a system table.", name);
        }
        // True for any table whose name starts with sys_connection_prop, in any case.
        sysPropsRequired = name.toLowerCase().startsWith("sys_connection_prop");
    }

    protected void initMetadata() throws Exception {
        tableInfo = collectTableInfo();
    }

    protected Hashtable<String, TableDef> collectTableInfo() throws Exception {
        TableRef t = context.getQuery().getTable();
        // An empty filter list reads every column.
        return fetchTableDefs(t.getCatalog(), t.getSchema(), t.getName(), new ArrayList<ColumnFilter>());
    }

    /** Checks every column the statement names against the table's columns. */
    public void rewriteQuery() throws Exception {
        // Qualifiers are dropped first so that validate sees bare column names.
        normalize();
        validate(context);
    }

    protected void normalize() {
        unqualify(context);
    }

    protected void validate(SqlStatement statement) throws Exception {
        // tableInfo is keyed by lowercase table name, and initMetadata must have filled it first.
        TableDef def = tableInfo.get(statement.getQuery().getTableName().toLowerCase());
        for (ExpressionBase column : statement.getColumns()) {
            // A missing table definition fails on the first column, with the same error as a
            // missing column. A statement with no columns passes.
            if (def == null || def.getColumn(column.getName()) == null) {
                throw Errors.create("Metadata", "Column {0} was not found in table {1}.", column.getName(), statement.getQuery().getTableName());
            }
        }
    }

    protected void applyStatement(SqlStatement statement) {
        context = statement;
    }

    /** -1 for a source that is not one plain table. */
    public int getSystemTableType() {
        return -1;
    }

    /** Drops the qualifiers that name the statement's own table (t.Name becomes Name). */
    static void unqualify(SqlStatement statement) {
        TableRef table = statement.getFromTable();
        for (ExpressionBase column : statement.getColumns()) {
            TableRef q = column.getQualifier();
            // Matches the table's identifier or its name, ignoring case. Other qualifiers are
            // kept, and nothing changes when there is no FROM table.
            if (q != null && table != null && (q.getName().equalsIgnoreCase(table.getIdentifier()) || q.getName().equalsIgnoreCase(table.getName()))) {
                column.setQualifier(null);
            }
        }
    }
}
