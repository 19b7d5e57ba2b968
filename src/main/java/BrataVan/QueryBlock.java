/*
 * Holds the parts of one SELECT body, filled by the parser and by Query when it builds per-table
 * reads. getWhere and getCondition return the same condition. getTable and getTableName give null
 * when no source is set, and getJoin gives null when there are no joins, so callers can test for a
 * join. clone copies the select list and condition node by node and gives the copy a new ORDER BY
 * list. The other fields keep whatever super.clone gives them.
 */
package BrataVan;

/**
 * The body of a SELECT: DISTINCT, select list, FROM table and the tables joined to it, WHERE
 * condition, GROUP BY, HAVING, ORDER BY, LIMIT and OFFSET.
 */
public class QueryBlock extends SqlNode {
    /**
     * Starts empty and is filled through getColumns, so it is never null, unlike groupBy.
     */
    private OperandList<ExpressionBase> columns = new OperandList<ExpressionBase>();
    private SimpleTableSource source;
    private ExpressionBase condition;
    private OperandList<OrderItem> orderBy = new OperandList<OrderItem>();
    private Operand limit;
    private boolean distinct;
    private OperandList<ExpressionBase> groupBy;
    private ExpressionBase having;
    private Operand offset;
    /**
     * Starts empty; joined tables are appended through getJoins in the order written.
     */
    private java.util.List<SimpleTableSource> joins = new java.util.ArrayList<SimpleTableSource>();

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

    /** The GROUP BY items; null when there is no GROUP BY. */
    public OperandList<ExpressionBase> getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(OperandList<ExpressionBase> groupBy) {
        this.groupBy = groupBy;
    }

    public ExpressionBase getHaving() {
        return having;
    }

    public void setHaving(ExpressionBase having) {
        this.having = having;
    }

    public Operand getOffset() {
        return offset;
    }

    public void setOffset(Operand offset) {
        this.offset = offset;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** The tables joined to the FROM table, in order. */
    public java.util.List<SimpleTableSource> getJoins() {
        return joins;
    }

    /** The joined tables; null when the FROM clause has one table. */
    public Object getJoin() {
        return joins.isEmpty() ? null : joins;
    }

    public boolean isDistinct() {
        return distinct;
    }

    @Override
    public Object clone() {
        // The select list and condition are cloned item by item, so edits to the copy's columns or
        // WHERE leave the original untouched. orderBy gets a new list built from the original's.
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
