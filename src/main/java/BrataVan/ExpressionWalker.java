/*
 * Visits each node's children depth-first, returning every node unchanged.
 */
package BrataVan;

/**
 * A visitor that walks into the operands of every node it visits.
 */
public class ExpressionWalker extends ExpressionVisitor {
    @Override
    protected ExpressionBase visitExpression(ExpressionBase expr) throws Exception {
        walk(expr);
        return expr;
    }

    @Override
    protected PredicateNode visitPredicate(PredicateNode pred) throws Exception {
        walk(pred);
        return pred;
    }

    private void walk(ExpressionBase expr) throws Exception {
        // Only ExpressionBase children are visited; any other operand, and the nodes below it, are
        // skipped.
        for (Operand child : SqlUtil.children(expr)) {
            if (child instanceof ExpressionBase) {
                ((ExpressionBase) child).accept(this);
            }
        }
    }
}
