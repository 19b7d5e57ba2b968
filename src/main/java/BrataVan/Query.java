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

    @Override
    public void execute(ExecutionContext ctx) throws Exception {
        ctx.setResult(run(ctx.getSession()));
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
}
