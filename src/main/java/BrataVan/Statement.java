package BrataVan;

/**
 * A parsed statement of a connection with the values bound to its parameters.
 */
public class Statement {
    /** flags(): the statement returns rows. */
    public static final int RETURNS_ROWS = 1;

    protected DriverConnection connection;
    protected ExecutionContext executionContext;
    protected ParamValues parameters;
    protected SqlStatement query;
    protected ConnectionSettings settings;

    public Statement() {
    }

    public Statement(DriverConnection connection, SqlStatement query, ParamValues parameters) {
        this.connection = connection;
        this.query = query;
        this.parameters = parameters;
        // Settings are read from the connection once, when the statement is made.
        this.settings = connection.getSettings();
    }

    public ResultCursor execute(ExecutionContext ctx) throws Exception {
        executionContext = ctx;
        // Parameters go on the context before the connection runs the query.
        ctx.setParameters(parameters);
        return connection.run(query, ctx);
    }

    /** Runs the statement with these parameter values. */
    public ResultCursor executeQuery(ParamValues values) throws Exception {
        // Replaces the stored values, so a later execute uses them too.
        parameters = values;
        return execute(new ExecutionContext(connection));
    }

    /** The result of the last execute(), or null. */
    public ResultCursor resultSet() throws Exception {
        // Null before the first execute and after close.
        return executionContext == null ? null : executionContext.getResult();
    }

    public int flags() {
        // Only SELECT and EXECUTE return rows; every other type gives 0.
        return query.getType() == StatementType.SELECT || query.getType() == StatementType.EXECUTE ? RETURNS_ROWS : 0;
    }

    public void close() throws Exception {
        // Only drops the context, and with it resultSet's result.
        executionContext = null;
    }

    public SqlStatement getQuery() {
        return query;
    }

    public ParamValues getParameters() {
        return parameters;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }
}
