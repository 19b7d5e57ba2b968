package BrataVan;

/**
 * A filter the query builder leaves to the driver to evaluate on the fetched rows.
 */
public class DeferredFilter {
    private final Operand filter;
    private final Clause clause;

    public DeferredFilter(Operand filter, Clause clause) {
        // The filter is kept together with the clause it came from.
        this.filter = filter;
        this.clause = clause;
    }
}
