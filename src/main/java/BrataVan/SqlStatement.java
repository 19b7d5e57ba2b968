package BrataVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed statement. A SELECT holds its query block; UPDATE and DELETE hold their target and
 * WHERE in one; INSERT holds its InsertSpec; EXEC its procedure name and argument text.
 */
public abstract class SqlStatement extends SqlNode implements ParentNode, ParsedQuery {
    /**
     * Empty until setSql is called; getSql, getText and toString all return this same text.
     */
    protected String sql = "";
    protected StatementType type;
    protected QueryBlock queryBlock;
    protected InsertSpec insert;
    protected OperandList<ColumnRef> setColumns = new OperandList<ColumnRef>();
    protected OperandList<ExpressionBase> setValues = new OperandList<ExpressionBase>();
    protected QueryClause procedure;
    protected TextClause procedureArguments;
    /**
     * copyFrom gives the copy its own list, so filters added to a copy do not appear in the
     * original.
     */
    private ArrayList<Condition> filters = new ArrayList<Condition>();
    private String connectionString;
    /** The next SELECT of a UNION. */
    protected SqlStatement union;
    /** Of the first SELECT of a UNION: the whole, a SELECT * with its DISTINCT, ORDER BY, OFFSET and LIMIT. */
    protected SqlStatement unionResult;

    public SqlStatement(SqlContext context) {
        super(context);
    }

    public abstract void execute(ExecutionContext ctx) throws Exception;

    public String getSql() {
        return sql;
    }

    public String getText() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public StatementType getType() {
        return type;
    }

    public QueryBlock getQueryBlock() {
        return queryBlock;
    }

    public QueryBlock getQuery() {
        return queryBlock;
    }

    public SimpleTableSource getSource() {
        // These query-block getters return null when there is no query block, as for INSERT and
        // EXEC.
        return queryBlock == null ? null : queryBlock.getSource();
    }

    public TableRef getFromTable() {
        return queryBlock == null ? null : queryBlock.getTable();
    }

    public SqlStatement getRootNode() {
        return this;
    }

    public SqlStatement getUnion() {
        return union;
    }

    public OperandList<ExpressionBase> getGroupBy() {
        return queryBlock == null ? null : queryBlock.getGroupBy();
    }

    public ExpressionBase getHaving() {
        return queryBlock == null ? null : queryBlock.getHaving();
    }

    public Operand getOffset() {
        return queryBlock == null ? null : queryBlock.getOffset();
    }

    /** The aggregate calls (COUNT, SUM, MIN, MAX, AVG) of the select list, HAVING and ORDER BY. */
    public List<FunctionNode> getAggregates() {
        // Walks the tree in breadth-first order; the result lists select-list aggregates first,
        // then HAVING, then ORDER BY.
        List<FunctionNode> result = new ArrayList<FunctionNode>();
        if (queryBlock != null) {
            List<Operand> items = new ArrayList<Operand>(queryBlock.getColumns());
            // HAVING may be null here; null items are skipped in the loop below.
            items.add(queryBlock.getHaving());
            for (OrderItem item : queryBlock.getOrderBy()) {
                items.add(item.getExpression());
            }
            while (!items.isEmpty()) {
                Operand e = items.remove(0);
                // The operands of an aggregate are not searched, so an aggregate nested inside
                // another is not listed.
                if (e instanceof FunctionNode && ColumnRules.isRestrictedFunction(((FunctionNode) e).getName())) {
                    result.add((FunctionNode) e);
                } else if (e != null) {
                    items.addAll(SqlUtil.children(e));
                }
            }
        }
        return result;
    }

    /** Whether the result rows are made from all the rows read: DISTINCT, GROUP BY or an aggregate. */
    public boolean isGrouped() {
        // && binds tighter than ||, so DISTINCT counts only when there is a query block.
        return getGroupBy() != null || !getAggregates().isEmpty() || queryBlock != null && queryBlock.isDistinct();
    }

    public OperandList<OrderItem> getOrderBy() {
        // No ORDER BY items gives null, not an empty list, so callers test for null.
        return queryBlock == null || queryBlock.getOrderBy().isEmpty() ? null : queryBlock.getOrderBy();
    }

    public Operand getLimit() {
        return queryBlock == null ? null : queryBlock.getLimit();
    }

    public InsertSpec getInsert() {
        return insert;
    }

    public OperandList<ColumnRef> getSetColumns() {
        return setColumns;
    }

    public OperandList<ExpressionBase> getSetValues() {
        return setValues;
    }

    /** The filters a request is built from (the write path adds the key filters of each row). */
    public ArrayList<Condition> getFilters() {
        return filters;
    }

    /** The connection string of the connection the statement runs on (set when it runs). */
    public String getConnectionString() {
        return connectionString;
    }

    void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    /**
     * The table columns the statement reads: the column references of the select list, WHERE
     * and ORDER BY, once each.
     */
    public OperandList<ExpressionBase> getColumns() {
        // Follows the order of getExpressions. The first reference to a name is kept, and a later
        // one that matches it is dropped.
        OperandList<ExpressionBase> result = new OperandList<ExpressionBase>();
        for (Operand e : getExpressions()) {
            collectColumns(e, result);
        }
        return result;
    }

    private static void collectColumns(Operand e, OperandList<ExpressionBase> result) {
        if (e instanceof ColumnRef) {
            for (ExpressionBase c : result) {
                if (c.matchesName(((ColumnRef) e).getName())) {
                    // A duplicate returns before its children are searched. A new column's
                    // children are still searched below.
                    return;
                }
            }
            result.add((ColumnRef) e);
        }
        for (Operand child : SqlUtil.children(e)) {
            collectColumns(child, result);
        }
    }

    /** Every top-level expression of the statement. */
    public List<Operand> getExpressions() {
        // collectParameters reads parameter markers in this order, so reordering these steps
        // renumbers the markers.
        List<Operand> result = new ArrayList<Operand>();
        if (queryBlock != null) {
            result.addAll(queryBlock.getColumns());
            if (queryBlock.getCondition() != null) {
                result.add(queryBlock.getCondition());
            }
            for (OrderItem item : queryBlock.getOrderBy()) {
                result.add(item.getExpression());
            }
            if (queryBlock.getGroupBy() != null) {
                result.addAll(queryBlock.getGroupBy());
            }
            if (queryBlock.getHaving() != null) {
                result.add(queryBlock.getHaving());
            }
        }
        // The SET values and the INSERT rows, columns and condition come after the query-block
        // expressions.
        result.addAll(setValues);
        if (insert != null) {
            for (Operand[] row : insert.getSource().getRows()) {
                result.addAll(java.util.Arrays.asList(row));
            }
            result.addAll(insert.getSource().getColumns());
            if (insert.getSource().getCondition() != null) {
                result.add(insert.getSource().getCondition());
            }
        }
        return result;
    }

    protected void copyFrom(SqlStatement other) {
        super.copyFrom(other);
        sql = other.sql;
        type = other.type;
        // The query block is cloned. insert, setColumns, setValues and the procedure parts stay
        // the same objects as in other, so a change to them shows in both statements.
        queryBlock = other.queryBlock == null ? null : (QueryBlock) other.queryBlock.clone();
        insert = other.insert;
        setColumns = other.setColumns;
        setValues = other.setValues;
        procedure = other.procedure;
        procedureArguments = other.procedureArguments;
        connectionString = other.connectionString;
        // union and unionResult are not copied here and keep this object's values.
        filters = new ArrayList<Condition>(other.filters);
    }

    @Override
    public String toString() {
        return sql;
    }
}
