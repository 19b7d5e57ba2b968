package BrataVan;

/**
 * The filter operators under the name the write path uses; see FilterOperator.
 */
public class Operator extends FilterOperator {
    /**
     * Private, so the only instances are the constants inherited from FilterOperator.
     */
    private Operator(String symbol) {
        super(symbol);
    }
}
