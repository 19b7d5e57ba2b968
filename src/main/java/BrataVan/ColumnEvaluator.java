/*
 * Checks that each column a statement names is either a column of the result rows or an alias in
 * its select list, then lets the rows process the statement.
 */
package BrataVan;

/**
 * Evaluates a select list over rows of the given columns; a column the rows lack is an error.
 */
public class ColumnEvaluator {
    private final ColumnInfo[] columns;

    public ColumnEvaluator(ColumnInfo[] columns) {
        this.columns = columns;
    }

    public void evaluate(SqlStatement statement, QueryResult rows, EvaluationContext ctx) throws Exception {
        for (ExpressionBase column : statement.getColumns()) {
            // Any unknown name throws before process runs, so no row is touched; alias matching
            // ignores case, and a null alias never matches.
            if (rows.findColumn(column.getName()) < 0 && !isAlias(statement, column.getName())) {
                throw QueryException.create("Query", "Column {0} was not found.", column.getName());
            }
        }
        rows.process(statement, ctx, true);
    }

    private static boolean isAlias(SqlStatement statement, String name) {
        for (ExpressionBase item : statement.getQueryBlock().getColumns()) {
            if (name.equalsIgnoreCase(item.getAlias())) {
                return true;
            }
        }
        return false;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }
}
