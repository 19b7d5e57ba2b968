package BrataVan;

/**
 * The named connection a request runs in.
 */
public class ConnectionScope {
    public static String getName(RuntimeContext context) {
        // A null context gives null instead of failing.
        return context == null ? null : context.connectionName;
    }
}
