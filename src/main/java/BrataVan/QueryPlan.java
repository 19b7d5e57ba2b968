package BrataVan;

/**
 * A query ready to run: the session it runs in and the tagged statement it runs.
 */
public class QueryPlan {
    private final SessionContext session;
    private final TaggedValue target;
    private final ResultRequest request;

    public QueryPlan(SessionContext session, TaggedValue target) {
        this.session = session;
        this.target = target;
        // The target's parent must be an SqlStatement, or the cast fails here.
        this.request = new ResultRequest((SqlStatement) target.getParent());
    }

    public SessionContext getSession() {
        return session;
    }

    public TaggedValue getTarget() {
        return target;
    }

    public ResultRequest getRequest() {
        return request;
    }
}
