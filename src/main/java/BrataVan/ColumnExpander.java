package BrataVan;

/**
 * Replaces '*' in a select list with the columns of the query's table.
 */
public class ColumnExpander {
    /** A copy of the statement with '*' expanded, or the statement itself when it has none. */
    public static SqlStatement expand(SqlStatement statement, QueryExecutor executor) {
        OperandList<ExpressionBase> items = statement.getQueryBlock().getColumns();
        boolean star = false;
        for (ExpressionBase item : items) {
            star |= item instanceof StarExpression;
        }
        // With no table the caller gets the same statement object back, not a copy.
        if (!star || executor.table == null) {
            return statement;
        }
        SqlStatement copy = (SqlStatement) statement.clone();
        // The copy is built with clone, then copyFrom. The original's list is still read below.
        copy.copyFrom(statement);
        OperandList<ExpressionBase> expanded = copy.getQueryBlock().getColumns();
        // Rebuilt in the original order, so "a, *, b" becomes a, then every table column, then b.
        expanded.clear();
        for (ExpressionBase item : items) {
            if (item instanceof StarExpression) {
                for (ColumnMeta column : executor.table.getColumnMap()) {
                    expanded.add(new ColumnRef(column.getName()));
                }
            } else {
                // Items other than '*' are the same objects as in the original, not clones.
                expanded.add(item);
            }
        }
        return copy;
    }
}
