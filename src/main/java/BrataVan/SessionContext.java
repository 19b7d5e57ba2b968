package BrataVan;

/**
 * What a query plan and the REST layer read from the session they run in.
 */
public interface SessionContext {
    Scope getScope(Expression expr);

    String getProperty(String key);

    Metadata getActiveMetadata();

    /**
     * The session itself, for callers that need SessionBase rather than this view.
     */
    SessionBase getRootSession();
}
