/*
 * resolve() rewrites one query block in three passes that go to different depths. ORDER BY items
 * are swapped for the whole aliased select item. WHERE column references only take the name of an
 * item that is itself a column. HAVING comparison operands are swapped at any depth, and aliased()
 * is the lookup all three passes share.
 */
package BrataVan;

/**
 * Replaces references to select-list aliases in WHERE, ORDER BY and HAVING with the expressions
 * they name.
 */
public class AliasResolver {
    private final SessionBase session;

    public AliasResolver(SessionBase session) {
        this.session = session;
    }

    public void resolve(SqlStatement statement) {
        QueryBlock block = statement.getQueryBlock();
        // Statements without a query block are left unchanged.
        if (block == null) {
            return;
        }
        for (OrderItem item : block.getOrderBy()) {
            ExpressionBase target = aliased(block, item.getExpression());
            if (target != null) {
                item.setExpression(target);
            }
        }
        rename(block, block.getCondition());
        having(block, block.getHaving());
    }

    /** A comparison in HAVING takes the expression of the select item its operand aliases. */
    private void having(QueryBlock block, Operand e) {
        if (e instanceof RelationalExpression) {
            RelationalExpression r = (RelationalExpression) e;
            ExpressionBase left = aliased(block, r.left), right = aliased(block, r.right);
            r.left = left != null ? left : r.left;
            r.right = right != null ? right : r.right;
        }
        // Children are read after the operands are replaced, so a substituted expression is walked
        // as well.
        for (Operand child : SqlUtil.children(e)) {
            having(block, child);
        }
    }

    private void rename(QueryBlock block, Operand e) {
        ExpressionBase target = aliased(block, e);
        // An alias of a computed item leaves the WHERE reference untouched; only column-to-column
        // aliases are carried over, by name.
        if (target instanceof ColumnRef && e instanceof ColumnRef) {
            ((ColumnRef) e).rename(target.getName());
        }
        for (Operand child : SqlUtil.children(e)) {
            rename(block, child);
        }
    }

    private static ExpressionBase aliased(QueryBlock block, Operand e) {
        if (e instanceof ColumnRef) {
            for (ExpressionBase item : block.getColumns()) {
                // The first matching item wins. An item for which matchesName of its own alias
                // holds is skipped.
                if (((ColumnRef) e).getName().equalsIgnoreCase(item.getAlias()) && !item.matchesName(item.getAlias())) {
                    return item;
                }
            }
        }
        return null;
    }
}
