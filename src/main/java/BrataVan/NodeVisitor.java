package BrataVan;

/**
 * Visits the nodes of a statement.
 */
public class NodeVisitor extends ExpressionVisitor {
    /**
     * Does nothing by default; subclasses override it to act on item queries.
     */
    public void visit(ItemQuery query) throws Exception {
    }
}
