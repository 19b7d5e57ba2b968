package BrataVan;

/**
 * Visits expression nodes; each visit returns the node to keep.
 */
public class ExpressionVisitor {
    protected ExpressionBase visitExpression(ExpressionBase expr) throws Exception {
        // By default each node is kept as it is and nothing below it is visited.
        return expr;
    }

    protected PredicateNode visitPredicate(PredicateNode pred) throws Exception {
        return pred;
    }
}
