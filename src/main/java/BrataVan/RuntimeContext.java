package BrataVan;

/**
 * What the current thread runs for: the name of its connection scope, if any.
 */
public class RuntimeContext {
    private static final ThreadLocal<RuntimeContext> CURRENT = new ThreadLocal<RuntimeContext>();
    final String connectionName;

    public RuntimeContext(String connectionName) {
        this.connectionName = connectionName;
    }

    /**
     * Null on a thread that never called set(). A set value stays with the thread until replaced.
     */
    public static RuntimeContext current() {
        return CURRENT.get();
    }

    public static void set(RuntimeContext context) {
        CURRENT.set(context);
    }
}
