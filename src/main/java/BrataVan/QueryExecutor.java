package BrataVan;

import java.util.Vector;

/**
 * Runs a SELECT over one table: resolves the table and its columns, validates WHERE, fetches the
 * rows through the table's query node, and runs what remains of the statement (WHERE, computed
 * items, ORDER BY, LIMIT) on the fetched rows.
 */
public abstract class QueryExecutor {
    protected SessionBase driver;
    protected QueryConfig config;
    protected SqlStatement statement;
    protected ExecutionOptions executionMode = new ExecutionOptions(0);
    protected TableInfo table;
    protected QueryPlan plan;
    protected ResultCursor cursor;
    protected ParamValues parameters = new ParamValues();
    /** 2 when the result is known to be empty without fetching. */
    protected int resultState;
    private QueryResult result;

    public void setConnection(SessionBase connection) {
        this.driver = connection;
        this.config = connection.getSettings();
    }

    public void setStatement(SqlStatement statement) {
        this.statement = statement;
    }

    public void setExecutionMode(int mode) {
        this.executionMode = new ExecutionOptions(mode);
    }

    public void setParameters(ParamValues parameters) {
        this.parameters = parameters;
    }

    protected void initialize() throws Exception {
        resolveColumns();
    }

    /**
     * Runs the SELECT; of a UNION, each SELECT on its own, their rows under the first one's column
     * names, then the whole's DISTINCT, ORDER BY, OFFSET and LIMIT.
     */
    public void execute() throws Exception {
        if (statement.getUnion() == null) {
            executeQuery();
            return;
        }
        ColumnInfo[] columns = null;
        Vector<Object[]> rows = new Vector<Object[]>();
        for (SqlStatement part = statement; part != null; part = part.getUnion()) {
            // Each part is run on a copy with its union link cleared, so driver.execute runs only
            // that one SELECT and not the rest of the chain again.
            SqlStatement select = (SqlStatement) part.clone();
            select.union = null;
            ResultCursor r = driver.execute(select, parameters);
            // Every later SELECT must give as many columns as the first one.
            if (columns != null && r.getColumns().length != columns.length) {
                throw QueryException.create("Query", "Each SELECT of a UNION must give {0} columns.", columns.length);
            }
            columns = columns == null ? r.getColumns() : columns;
            rows.addAll(r.getRows());
        }
        result = new QueryResult(columns, rows);
        // false: each part has already run its own WHERE, so only the whole's steps run here.
        result.process(statement.unionResult, new EvaluationContext(driver, statement.unionResult, columns), false);
    }

    public QueryResult getResult() {
        return result;
    }

    /** Binds the FROM table and checks that every column named is one of its columns or an alias. */
    protected void resolveColumns() throws Exception {
        SimpleTableSource source = statement.getSource();
        // With no FROM table, or only the dummy one, table stays null and no column is checked.
        if (source == null || SqlUtil.isDummyTable(source.getName())) {
            table = null;
            return;
        }
        table = driver.getTable(source.getName());
        source.setTable(table);
        normalize(statement);
        for (ExpressionBase column : statement.getColumns()) {
            // A name that is not a column of the table passes if it is an alias of a select item;
            // aliases match ignoring case.
            if (table.getColumn(column.getName()) == null && !isAlias(column.getName())) {
                throw QueryException.create("Query", "Column {0} was not found in table {1}.", column.getName(), table.getName());
            }
        }
    }

    private boolean isAlias(String name) {
        for (ExpressionBase item : statement.getQueryBlock().getColumns()) {
            if (name.equalsIgnoreCase(item.getAlias())) {
                return true;
            }
        }
        return false;
    }

    /** Refuses a WHERE that uses the table itself as a value or an aggregate function. */
    public void validate() throws Exception {
        ExpressionBase condition = statement.getQueryBlock().getCondition();
        if (condition == null) {
            return;
        }
        TableRef from = statement.getFromTable();
        // The visitor judges the WHERE against this root; both are null when there is no FROM
        // table.
        ColumnRules.setRoot(from == null ? null : from.getName(), from == null ? null : from.getAlias());
        ValidationVisitor visitor = new ValidationVisitor();
        condition.accept(visitor);
        if (!visitor.isClean()) {
            throw QueryException.create("Query", "The WHERE clause may not use the table {0} as a value or an aggregate function: {1}", from == null ? "" : from.getName(), condition);
        }
    }

    public void executeQuery() throws Exception {
        preprocess();
        optimize();
        // When resultState is 2, createResult is never called, but processResult still runs on the
        // empty rows, so COUNT(*) with no GROUP BY still gives one row of 0.
        result = processResult(resultState == 2 ? new QueryResult(table == null ? new ColumnInfo[0] : table.getColumns(), new Vector<Object[]>()) : createResult());
    }

    public void preprocess() throws Exception {
    }

    public boolean optimize() throws Exception {
        return false;
    }

    protected abstract QueryResult createResult() throws Exception;

    /** Runs WHERE (again, for what the source did not filter), computed items, ORDER BY and LIMIT. */
    protected QueryResult processResult(QueryResult r) throws Exception {
        EvaluationContext ctx = new EvaluationContext(driver, statement, r.getColumns());
        // true: WHERE runs again in memory on whatever the source returned.
        r.process(statement, ctx, true);
        // MaxRows cuts after the statement's own OFFSET and LIMIT have run.
        r.limit(getMaxRows());
        return r;
    }

    public boolean canRunWithoutTable() {
        return true;
    }

    protected void normalize(SqlStatement s) throws Exception {
        BaseQueryTransformer.unqualify(s);
    }

    /** The node that reads the FROM table. */
    protected QueryNode getStartNode() {
        return new QueryNode(new ColumnRef(statement.getSource().getName()), NodeKind.TABLE, null);
    }

    /** The rows asked of the source per request: Asana's largest page. */
    protected int getTarget() {
        return 100;
    }

    protected Object getDataMetadata() {
        return table;
    }

    protected QueryPlan buildPlan(QueryNode node, TaggedValue target) {
        return new QueryPlan(driver, target);
    }

    /** The MaxRows setting, for queries without aggregation or GROUP BY; -1 for none. */
    protected int getMaxRows() {
        int maxRows = ConfigUtil.toInt(config.getProperty("maxrows"), -1);
        // A MaxRows of zero or below means no cap, as does GROUP BY or any aggregate.
        return maxRows <= 0 || statement.getGroupBy() != null || !statement.getAggregates().isEmpty() ? -1 : maxRows;
    }

    /**
     * The rows the source must read: OFFSET plus the LIMIT or MaxRows, whichever is lower; -1 for
     * every row, as DISTINCT, GROUP BY and aggregates need.
     */
    protected int getRowLimit() {
        int limit = count(statement.getLimit()), maxRows = getMaxRows();
        // The lower of the two caps wins: LIMIT 50 with MaxRows 20 gives 20; no LIMIT with MaxRows
        // 20 gives 20; no MaxRows gives the LIMIT.
        int rows = maxRows >= 0 && (limit < 0 || maxRows < limit) ? maxRows : limit;
        // OFFSET rows are read too, and a negative OFFSET counts as 0: LIMIT 20 OFFSET 10 asks for
        // 30 rows.
        return rows < 0 || statement.isGrouped() ? -1 : rows + Math.max(0, count(statement.getOffset()));
    }

    /** The value of a LIMIT or OFFSET; -1 for none. */
    static int count(Operand rows) {
        // Evaluated with case sensitivity off; -1 is the fallback that toInt is given.
        return rows == null ? -1 : ConfigUtil.toInt(SqlUtil.evaluate(rows, false).getRawValue(), -1);
    }
}
