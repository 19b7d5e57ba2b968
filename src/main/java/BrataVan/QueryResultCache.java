package BrataVan;

/**
 * Values a session fetched for a query text, kept between statements.
 */
public class QueryResultCache {
    public static void store(SessionBase session, String sql, String value) {
        // The "query:" prefix keeps query results apart from other entries in the session cache.
        SessionCache.put(session, "query:" + sql, value);
    }
}
