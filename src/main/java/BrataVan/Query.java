package BrataVan;

/**
 * A SELECT, INSERT, UPDATE, DELETE or EXEC statement; execute() hands it to the executor of its
 * kind.
 */
public class Query extends SelectStatement {
    public Query(SqlContext context) {
        super(context);
    }

    /** The SELECT that reads an INSERT's source. */
    public Query(SourceQuery source) {
        super(new SqlContext());
        type = StatementType.SELECT;
        queryBlock = source;
    }

    public static Query parse(String sql) throws Exception {
        SqlStatement statement = SqlParser.parseStatement(sql);
        if (!(statement instanceof Query)) {
            throw Errors.create("Parse", "Not a query: {0}", sql);
        }
        return (Query) statement;
    }

    public String getCommandText() {
        return sql;
    }

    /** Runs the statement; the rows of a SELECT come with the columns its select list names. */
    @Override
    public void execute(ExecutionContext ctx) throws Exception {
        ResultCursor result = run(ctx.getSession());
        ctx.setResult(type == StatementType.SELECT ? project(ctx.getSession(), result) : result);
    }

    private ResultCursor project(SessionBase session, ResultCursor result) throws Exception {
        MappedRowSource rows = new MappedRowSource(this, session.getSettings(), result);
        ColumnInfo[] columns = rows.getColumns();
        java.util.Vector<Object[]> values = new java.util.Vector<Object[]>();
        while (rows.next()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = rows.getValue(i);
            }
            values.add(row);
        }
        rows.close();
        return new ResultCursor(columns, values);
    }

    private ResultCursor run(SessionBase session) throws Exception {
        String table = getTableName();
        if (type == StatementType.SELECT && SqlUtil.isDummyTable(table)) {
            ScopeIdentityInsert executor = new ScopeIdentityInsert();
            executor.setConnection(session);
            executor.setStatement(this);
            executor.prepare();
            return executor.execute();
        }
        if (type == StatementType.SELECT && table.toLowerCase().startsWith("sys_")) {
            XasanaQueryTransformer transformer = new XasanaQueryTransformer(false);
            transformer.setSession(session);
            transformer.setStatement(this);
            transformer.execute();
            return transformer.openCursor();
        }
        if (type == StatementType.SELECT && SqlUtil.isBulkSource(table)) {
            return readTempTable(session);
        }
        if (type == StatementType.INSERT && SqlUtil.isBulkSource(insert.getTarget().getName())) {
            return new ResultCursor(loadTempTable((Session) session));
        }
        if (type == StatementType.INSERT || type == StatementType.UPDATE || type == StatementType.DELETE) {
            DataModifyExecutor executor = type == StatementType.INSERT ? new InsertExecutor() : new DataModifyExecutor();
            executor.setConnection(session);
            executor.setStatement(this);
            executor.setParameters(session.getCurrentParameters());
            executor.initialize();
            executor.prepare();
            return executor.execute();
        }
        if (type == StatementType.SELECT) {
            CriteriaQueryExecutor executor = new CriteriaQueryExecutor();
            executor.setConnection(session);
            executor.setStatement(this);
            executor.setParameters(session.getCurrentParameters());
            executor.initialize();
            executor.execute();
            return executor.getResult();
        }
        throw Errors.create("Statement", "{0} on {1} is not supported.", type, table);
    }

    /** The rows of a #TEMP table, after the statement's WHERE, ORDER BY and LIMIT. */
    private ResultCursor readTempTable(SessionBase session) throws Exception {
        TempTable temp = session.getTempTableStore().get(getTableName());
        if (temp == null) {
            throw Errors.create(ErrorCategory.STMT, "The #TEMP table {0} does not exist.", getTableName());
        }
        TableReader rows = session.getTempTableStore().openTable(getTableName());
        QueryResult result = new QueryResult(rows.getColumns(), rows.getRows());
        result.process(this, new EvaluationContext(session, this, rows.getColumns()), true);
        return result;
    }

    /**
     * INSERT INTO x#TEMP: makes the table with the insert's columns (typed as the columns of the
     * table x) and stores the VALUES rows or the rows of the SELECT.
     */
    private int loadTempTable(Session session) throws Exception {
        ColumnInfo[] provider = session.getTable(insert.getTarget().getSourceName()).getColumns();
        ColumnMap known = new ColumnMap(provider);
        OperandList<ExpressionBase> values = insert.getSource().getValues();
        ColumnMeta[] columns = new ColumnMeta[insert.getColumns().isEmpty() ? provider.length : insert.getColumns().size()];
        for (int i = 0; i < columns.length; i++) {
            String name = insert.getColumns().isEmpty() ? provider[i].getName() : insert.getColumns().get(i).getName();
            columns[i] = new ColumnInfo(name, known.containsColumn(name) ? known.getColumn(name).getSqlType() : java.sql.Types.VARCHAR);
        }
        TempTableLoader loader = new TempTableLoader(session, session.getTempTableStore().getOrCreate(insert.getTarget().getName(), columns));
        if (insert.getSource().getRows().isEmpty()) {
            return loader.loadTempTable(new Query(insert.getSource()), session.getCurrentParameters());
        }
        OperandList<ExpressionBase> named = new OperandList<ExpressionBase>();
        for (int i = 0; i < values.size(); i++) {
            ExpressionBase value = (ExpressionBase) values.get(i).clone();
            value.setName(columns[Math.min(i, columns.length - 1)].getName());
            named.add(value);
        }
        loader.initConverters(named, provider);
        return loader.insertRows(named, insert.getSource().getRows(), session.getCurrentParameters());
    }
}
