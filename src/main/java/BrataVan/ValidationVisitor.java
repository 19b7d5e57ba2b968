package BrataVan;

/**
 * Checks an expression tree for root predicates and restricted functions.
 */
class ValidationVisitor extends ExpressionWalker {
    /**
     * Flag indicating if a "root predicate" was found
     */
    private boolean hasRootPredicate = false;

    /**
     * Flag indicating if a restricted function was found
     */
    private boolean hasRestrictedFunction = false;

    /**
     * Returns true if no root predicates or restricted functions were found.
     * @return true if no root predicates or restricted functions were found
     */
    public boolean isClean() {
        // True only when neither flag is set; one hit of either kind makes it false.
        return !hasRootPredicate && !hasRestrictedFunction;
    }

    @Override
    protected PredicateNode visitPredicate(PredicateNode pred) throws Exception {
        // Negated and computed predicates are not counted as root predicates, even on a root
        // column.
        if (pred != null && !pred.isNegated() && !pred.isComputed()) {
            String attr = pred.getColumnName();
            if (ColumnRules.isRootColumn(attr) || ColumnRules.isRootAlias(attr)) {
                // Returns without calling the base walker, so the subtree under a matching
                // predicate is not visited.
                hasRootPredicate = true;
                return pred;
            }
        }
        return super.visitPredicate(pred);
    }

    /**
     * Visitor override to identify restricted functions
     *
     * @param expr Expression to process
     * @return Processed expression
     * @throws Exception if there is an error
     */
    @Override
    protected ExpressionBase visitExpression(ExpressionBase expr) throws Exception {
        if (expr instanceof FunctionNode) {
            FunctionNode func = (FunctionNode) expr;
            if (ColumnRules.isRestrictedFunction(func.getName())) {
                hasRestrictedFunction = true;
                // Arguments of a restricted function are not walked further once one is found.
                return expr;
            }
        }
        return super.visitExpression(expr);
    }
}
