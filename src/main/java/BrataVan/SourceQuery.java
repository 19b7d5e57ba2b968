package BrataVan;

/**
 * The source of an INSERT: VALUES rows, or a SELECT (whose FROM may be a #TEMP table).
 */
public class SourceQuery extends QueryBlock {
    private final OperandList<Operand[]> rows = new OperandList<Operand[]>();

    public SourceQuery(ParseContext context) {
        super(context);
    }

    /** The VALUES rows; empty for a SELECT source. */
    public OperandList<Operand[]> getRows() {
        return rows;
    }

    /** The values of the first VALUES row, or the select list. */
    public OperandList<ExpressionBase> getValues() {
        // A SELECT source has no rows, so its select list stands in.
        if (rows.isEmpty()) {
            return getColumns();
        }
        OperandList<ExpressionBase> values = new OperandList<ExpressionBase>();
        // Only the first row is read; the cast holds because the parser fills each row from
        // parseOperand.
        for (Operand o : rows.get(0)) {
            values.add((ExpressionBase) o);
        }
        return values;
    }

    public TableReference getTableReference() {
        TableRef t = getTable();
        // No FROM table gives null.
        return t == null ? null : new TableReference(t.getCatalog(), t.getSchema(), t.getName(), t.getAlias());
    }
}
