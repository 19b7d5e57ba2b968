/*
 * Base for per-kind statement runners: the setters fill in the session, statement and parameters
 * before prepare() and execute() use them.
 */
package BrataVan;

/**
 * Runs one kind of statement: prepare() checks and plans it, execute() runs it.
 */
public abstract class StatementExecutor {
    protected SessionBase connection;
    protected SqlStatement statement;
    /**
     * Starts as an empty set, so a runner whose setParameters() is never called sees no bound
     * values.
     */
    protected ParamValues parameters = new ParamValues();

    public void setConnection(SessionBase connection) {
        this.connection = connection;
    }

    public void setStatement(SqlStatement statement) {
        this.statement = statement;
    }

    public void setParameters(ParamValues parameters) {
        this.parameters = parameters;
    }

    public void initialize() {
    }

    public abstract void prepare() throws Exception;

    public abstract ResultCursor execute() throws Exception;
}
