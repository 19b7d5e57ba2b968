package BrataVan;

/**
 * Something the engine may do for a query, and whether this driver does it.
 */
public class Capability {
    /** WHERE conditions that need no row are evaluated once before the query runs. */
    public static final Capability AllowEvaluateCriteria = new Capability("AllowEvaluateCriteria", true);
    /** '*' is expanded into the table's columns. */
    public static final Capability ExpandAsteriskColumn = new Capability("ExpandAsteriskColumn", true);
    /** A SELECT without FROM is evaluated by the driver. */
    public static final Capability SupportNoTableQuery = new Capability("SupportNoTableQuery", true);

    /**
     * Instances compare by identity, because equals is not overridden.
     */
    private final String name;
    private final boolean supported;

    /**
     * The three constants above are supported. Other capabilities take whatever the caller passes.
     */
    public Capability(String name, boolean supported) {
        this.name = name;
        this.supported = supported;
    }

    public String getName() {
        return name;
    }

    public boolean isSupported() {
        return supported;
    }
}
