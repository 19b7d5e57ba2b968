package BrataVan;

/**
 * A clause of a query that a filter belongs to.
 */
public class Clause {
    public static final Clause Where = new Clause("WHERE");

    private final String name;

    /**
     * Protected so that subclasses can build on it. Instances compare by identity.
     */
    protected Clause(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
