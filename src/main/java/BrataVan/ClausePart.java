package BrataVan;

/**
 * The query clauses under the name the query builder uses; see Clause.
 */
public class ClausePart extends Clause {
    /**
     * Private, and no instance is made in this class, so only Clause's constants exist.
     */
    private ClausePart(String name) {
        super(name);
    }
}
