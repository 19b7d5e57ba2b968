package BrataVan;

/**
 * What a statement runs with: the session, the values bound to its parameters, and the result
 * it leaves.
 */
public class ExecutionContext {
    protected final SessionBase session;
    private ParamValues parameters = new ParamValues();
    private ResultCursor result;

    public ExecutionContext(SessionBase session) {
        this.session = session;
    }

    public SessionBase getSession() {
        return session;
    }

    public ParamValues getParameters() {
        return parameters;
    }

    public void setParameters(ParamValues parameters) {
        // Null becomes an empty list, so getParameters never returns null.
        this.parameters = parameters == null ? new ParamValues() : parameters;
    }

    public ResultCursor getResult() {
        return result;
    }

    public void setResult(ResultCursor result) {
        this.result = result;
    }
}
