package BrataVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which WHERE conjuncts of a query the source's request carries: each conjunct is offered
 * to the query builder; what it refuses, what is on a column without declared support, and
 * whatever the transformer marks unsupported, the driver filters again. Also decides whether
 * LIMIT is sent.
 */
public abstract class BaseFilterTransformer {
    protected QueryBuilderBase query;
    protected ConnectionSettings params;
    protected SessionBase connection;
    protected Exception lastError;
    /**
     * Only ever set to true in this class and never cleared, so it stays set for later transforms
     * on this instance.
     */
    private boolean partial;

    public void setConnection(SessionBase connection) {
        this.connection = connection;
        // params is taken from the connection, so setConnection must run before anything reads
        // params.
        this.params = connection.getSettings();
    }

    public QueryBuilderBase getQuery() {
        return query;
    }

    /** True when the request does not carry every condition of the WHERE clause. */
    public boolean isPartial() {
        return partial;
    }

    public abstract void createQueryBuilder() throws DriverException;

    protected abstract Object getColumnSupport(ParseContext ctx, TableRef table, String columnname) throws DriverException;

    protected abstract boolean applyWhere(Operand filter, Scope table);

    protected void checkQuery(QueryBlock stmt) {
    }

    /**
     * The clause is not recorded. Any unsupported clause only marks the request partial.
     */
    protected void markUnsupported(Clause clause) {
        partial = true;
    }

    /** Takes a column's filters out of the request; the driver evaluates them. */
    protected void markColumnUnsupported(ColumnOperand column, Clause clause) {
        partial = true;
        // Only FilterEntry values that have a column are removed, matched by name ignoring case.
        query.getFilters().values().removeIf(f -> f instanceof FilterEntry && ((FilterEntry) f).getColumn() != null
                && ((FilterEntry) f).getColumn().getName().equalsIgnoreCase(column.getColumnName()));
    }

    protected void setFilterMode(FilterMode mode) {
        // Uses |= so that a mode other than Partial never clears an earlier partial flag.
        partial |= mode == FilterMode.Partial;
    }

    protected boolean isLimitSupported(Operand filter) {
        // By default LIMIT is never sent. Subclasses decide otherwise.
        return false;
    }

    /**
     * Offers the statement's WHERE (whose AND-ed conditions the builder takes one by one), then its
     * LIMIT, to the request.
     */
    public void transform(SqlStatement statement, TableRef table) throws ScriptException {
        List<Operand> conjuncts = new ArrayList<Operand>();
        // Flattens nested ANDs. An OR or any other expression stays a single conjunct.
        split(statement.getQueryBlock().getCondition(), conjuncts);
        for (Operand conjunct : conjuncts) {
            String column = conjunct instanceof PredicateNode ? ((PredicateNode) conjunct).getColumnName() : null;
            // A conjunct that is not a column predicate, or whose column has no declared support,
            // is left for the driver to evaluate.
            if (column == null || getColumnSupport(statement.context, table, column) == null) {
                markUnsupported(Clause.Where);
            }
        }
        // applyWhere gets the whole condition, not each conjunct, and is skipped when there is no
        // condition. A false return makes the request partial.
        if (!conjuncts.isEmpty() && !applyWhere(statement.getQueryBlock().getCondition(), connection.getFunctions())) {
            markUnsupported(Clause.Where);
        }
        // Filters the builder deferred also leave the request partial.
        partial |= !query.getDeferredFilters().isEmpty();
        checkQuery(statement.getQueryBlock());
        Operand limit = statement.getLimit();
        // LIMIT is sent only when the source returns exactly the rows the query keeps: every
        // filter applied, and no ORDER BY, OFFSET or grouping after it. Otherwise limiting at the
        // source could drop rows the driver still needs.
        if (limit != null && !partial && statement.getOrderBy() == null && statement.getOffset() == null && !statement.isGrouped() && isLimitSupported(limit)) {
            query.parseLimit(limit);
        }
    }

    /**
     * Example: (a AND b) AND (c OR d) gives [a, b, (c OR d)]. A null condition adds nothing.
     */
    static void split(Operand condition, List<Operand> conjuncts) {
        if (condition instanceof BinaryExpression && ((BinaryExpression) condition).isAnd()) {
            split(((BinaryExpression) condition).getLeft(), conjuncts);
            split(((BinaryExpression) condition).getRight(), conjuncts);
        } else if (condition != null) {
            conjuncts.add(condition);
        }
    }
}
