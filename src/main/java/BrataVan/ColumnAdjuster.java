package BrataVan;

/**
 * Adds columns to the select list of a statement that does not select '*'.
 */
public class ColumnAdjuster {
    private final String[] columns;

    public ColumnAdjuster(String[] columns) {
        this.columns = columns;
    }

    public void apply(SqlStatement statement) {
        OperandList<ExpressionBase> items = statement.getQueryBlock().getColumns();
        for (ExpressionBase item : items) {
            // A '*' already covers every column, so nothing is added.
            if (item instanceof StarExpression) {
                return;
            }
        }
        for (String column : columns) {
            // Appended at the end in the given order, without checking for names already listed.
            items.add(new ColumnRef(column));
        }
    }
}
