package BrataVan;

/**
 * The body of a SELECT: select list, FROM table, WHERE condition, ORDER BY and LIMIT.
 */
public class QueryBlock extends SqlNode {
    private OperandList<ExpressionBase> columns = new OperandList<ExpressionBase>();
    private SimpleTableSource source;
    private ExpressionBase condition;
    private OperandList<OrderItem> orderBy = new OperandList<OrderItem>();
    private Operand limit;

    public QueryBlock(ParseContext context) {
        super(context);
    }

    public OperandList<ExpressionBase> getColumns() {
        return columns;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public SimpleTableSource getSource() {
        return source;
    }

    public void setSource(SimpleTableSource source) {
        this.source = source;
    }

    public TableRef getTable() {
        return source == null ? null : source.getTableRef();
    }

    public String getTableName() {
        return source == null ? null : source.getName();
    }

    public ExpressionBase getCondition() {
        return condition;
    }

    public ExpressionBase getWhere() {
        return condition;
    }

    public void setCondition(ExpressionBase condition) {
        this.condition = condition;
    }

    public OperandList<OrderItem> getOrderBy() {
        return orderBy;
    }

    public Operand getLimit() {
        return limit;
    }

    public void setLimit(Operand limit) {
        this.limit = limit;
    }

    /** GROUP BY, DISTINCT and joins are not in this dialect. */
    public OperandList<ExpressionBase> getGroupBy() {
        return null;
    }

    public Object getJoin() {
        return null;
    }

    public boolean isDistinct() {
        return false;
    }

    @Override
    public Object clone() {
        QueryBlock copy = (QueryBlock) super.clone();
        copy.columns = new OperandList<ExpressionBase>();
        for (ExpressionBase c : columns) {
            copy.columns.add((ExpressionBase) c.clone());
        }
        copy.condition = condition == null ? null : (ExpressionBase) condition.clone();
        copy.orderBy = new OperandList<OrderItem>(orderBy);
        return copy;
    }
}
