package BrataVan;

/**
 * Reads and writes the values a session keeps between statements.
 */
public class SessionCache {
    public static Object get(SessionBase session, String key) {
        return session.getCache().get(key);
    }

    public static void put(SessionBase session, String key, Object value) {
        // A null value removes the key instead of storing null, so a later get sees no entry.
        if (value == null) {
            session.getCache().remove(key);
        } else {
            session.getCache().put(key, value);
        }
    }
}
