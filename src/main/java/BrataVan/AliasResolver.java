package BrataVan;

/**
 * Replaces references to select-list aliases in WHERE and ORDER BY with the expressions they
 * name.
 */
public class AliasResolver {
    private final SessionBase session;

    public AliasResolver(SessionBase session) {
        this.session = session;
    }

    public void resolve(SqlStatement statement) {
        QueryBlock block = statement.getQueryBlock();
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
    }

    private void rename(QueryBlock block, Operand e) {
        ExpressionBase target = aliased(block, e);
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
                if (((ColumnRef) e).getName().equalsIgnoreCase(item.getAlias()) && !item.matchesName(item.getAlias())) {
                    return item;
                }
            }
        }
        return null;
    }
}
