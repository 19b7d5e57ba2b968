/*
 * Runs one step of a query's execution chain. A subquery node parses its SQL text and runs it in
 * the plan's root session. A table node first resolves the FROM table's parent references. With
 * none, it reads the table once through a query builder and a pager. Otherwise it reads once per
 * parent filter or per parent value, each time AND-ing one more condition into a copy of the
 * WHERE, and appends every read's rows to one result. An un-negated IN on a column the request
 * supports is expanded, recursively, into one read per distinct value.
 */
package BrataVan;

import java.util.Vector;

/**
 * A node of a query's execution chain: the table it reads (range), what kind of node it is, and
 * its operand (for a subquery, the query it runs).
 */
public class QueryNode implements Cloneable {
    private final Operand range;
    private final NodeKind kind;
    private final Operand operand;
    private QueryNode next;

    public QueryNode(Operand range, NodeKind kind, Operand operand) {
        this.range = range;
        this.kind = kind;
        this.operand = operand;
    }

    public NodeKind getKind() {
        return kind;
    }

    public Operand getOperand() {
        return operand;
    }

    public Operand getRange() {
        return range;
    }

    public QueryNode getNext() {
        return next;
    }

    /**
     * Only TABLE nodes count as streaming; SUBQUERY and every other kind do not.
     */
    public boolean isStreaming() {
        return kind == NodeKind.TABLE;
    }

    public void accept(NodeVisitor visitor) throws Exception {
    }

    /**
     * Runs the node: a subquery runs its SELECT in the plan's session and gives its rows; a table
     * node fetches the rows of its table.
     */
    public QueryResult execute(QueryPlan plan, ParamValues parameters, int limit) throws Exception {
        // Both the subquery and the parent-value lookups below go through the root of the plan's
        // session.
        SessionBase session = plan.getSession().getRootSession();
        if (kind == NodeKind.SUBQUERY) {
            // A SUBQUERY node's operand must be an ExpressionOperand. The limit is not applied to
            // the subquery's rows.
            QueryExpression query = ((ExpressionOperand) operand).getQuery();
            ResultCursor rows = session.execute(SqlParser.parseStatement(query.getSql()), parameters);
            return new QueryResult(rows.getColumns(), rows.getRows());
        }
        SqlStatement statement = plan.getRequest().getStatement();
        // The plan's target must carry the TableInfo under the DataMetadata attribute, because its
        // name and columns are used below.
        TableInfo table = (TableInfo) plan.getTarget().getAttributes().get("DataMetadata");
        TableRef ref = statement.getFromTable();
        // The statement must be a SelectStatement for this cast. Each reference returned either
        // names a parent table, whose column values narrow the reads one by one, or carries only a
        // filter.
        java.util.ArrayList<ParentReference> parents = new TypeaheadQuery(session.getSettings(), session)
                .resolveParents((SelectStatement) statement, ref.getName(), ref.getAlias(), table.getName(), ref.getAlias());
        // With no parent reference, the table is read once with the statement as it stands.
        if (parents.isEmpty()) {
            return fetch(session, statement, table, limit);
        }
        // Rows of every parent read are appended here under the table's columns. A row reached
        // through two parents appears twice.
        QueryResult all = new QueryResult(table.getColumns(), new Vector<Object[]>());
        for (ParentReference parent : parents) {
            // A reference without a parent table adds only its filter text. That text is parsed as
            // the tail of SELECT * FROM the table to obtain its condition, which is then AND-ed
            // into the WHERE.
            if (parent.getParentTable() == null) {
                QueryBlock extra = ((SqlStatement) SqlParser.parseStatement("SELECT * FROM " + table.getName() + " " + parent.getFilter())).getQueryBlock();
                all.getRows().addAll(fetch(session, narrowed(statement, extra.getCondition()), table, limit).getRows());
                continue;
            }
            // Reads the parent column of the parent table, with the reference's filter appended
            // when it has one.
            ResultCursor values = session.execute(SqlParser.parseStatement("SELECT " + parent.getParentColumn() + " FROM " + parent.getParentTable()
                    + (parent.getFilter() == null ? "" : " " + parent.getFilter())), new ParamValues());
            // Stops once limit rows are gathered, but only when the statement has no WHERE,
            // because a WHERE may still drop fetched rows later. A negative limit reads every
            // parent value.
            while (values.next() && (limit < 0 || all.getRowCount() < limit || statement.getQueryBlock().getCondition() != null)) {
                Object value = values.getValue(0);
                // NULL parent values are skipped. Each other value becomes childColumn = 'value',
                // as a string literal, AND-ed into the WHERE.
                if (value != null) {
                    ExpressionBase byParent = new RelationalExpression(new ColumnRef(parent.getChildColumn()), FilterOperator.EQUAL, new LiteralNode(Value.of(value.toString())), false);
                    all.getRows().addAll(fetch(session, narrowed(statement, byParent), table, limit).getRows());
                }
            }
        }
        return all;
    }

    /** A copy of the statement whose WHERE also requires the condition. */
    private static SqlStatement narrowed(SqlStatement statement, ExpressionBase condition) {
        SqlStatement copy = (SqlStatement) statement.clone();
        copy.copyFrom(statement);
        ExpressionBase where = copy.getQueryBlock().getCondition();
        // With no WHERE, the condition alone becomes it. Otherwise both are joined in a
        // BinaryExpression built with true, the form that replace treats as AND.
        copy.getQueryBlock().setCondition(where == null ? condition : new BinaryExpression(where, true, condition));
        return copy;
    }

    /** The AND-ed condition with one of its conjuncts replaced. */
    private static ExpressionBase replace(ExpressionBase condition, Operand conjunct, ExpressionBase with) {
        // Matches by identity rather than equality, so only the exact conjunct object found by
        // split is replaced.
        if (condition == conjunct) {
            return with;
        }
        // Descends only through AND nodes and rebuilds each one, so a conjunct under an OR or
        // another expression is left as it is.
        if (condition instanceof BinaryExpression && ((BinaryExpression) condition).isAnd()) {
            BinaryExpression and = (BinaryExpression) condition;
            return new BinaryExpression(replace((ExpressionBase) and.getLeft(), conjunct, with), true, replace((ExpressionBase) and.getRight(), conjunct, with));
        }
        return condition;
    }

    /**
     * Reads a table with one request listing: the WHERE conditions the request can carry are
     * pushed into it, and its pages are read until the last (or until limit rows, when the
     * request carries the whole WHERE and there is no ORDER BY).
     */
    private static QueryResult fetch(final SessionBase session, SqlStatement statement, final TableInfo table, int limit) throws Exception {
        // The transformer needs its session and query builder before getColumnSupport and getQuery
        // are used.
        TaskQueryTransformer transformer = new TaskQueryTransformer();
        transformer.setConnection(session);
        transformer.createQueryBuilder();
        // An IN list (or subquery) on a column whose equality the request takes: one read per distinct value.
        java.util.List<Operand> conjuncts = new java.util.ArrayList<Operand>();
        BaseFilterTransformer.split(statement.getQueryBlock().getCondition(), conjuncts);
        // Only the first qualifying IN is expanded here. In the recursive calls that IN has become
        // an equality, so the next IN, if any, is expanded there.
        for (Operand c : conjuncts) {
            if (c instanceof RelationalExpression && ((RelationalExpression) c).getOperator() == FilterOperator.IN && !((RelationalExpression) c).isNegated()
                    && ((RelationalExpression) c).getLeft() instanceof ColumnRef
                    && transformer.getColumnSupport(statement.context, new TableRef(null, null, table.getName(), null), ((RelationalExpression) c).getColumnName()) != null) {
                // Subquery values are fetched before getValues, so IN (SELECT ...) expands the
                // same way as a literal list.
                SqlUtil.fetchSubqueries(c, session);
                QueryResult all = new QueryResult(table.getColumns(), new Vector<Object[]>());
                // The LinkedHashSet drops repeated values but keeps their order. For example, IN
                // ('a','b','a') gives two reads, a then b, each with col = value in place of the
                // IN.
                for (String value : new java.util.LinkedHashSet<String>(java.util.Arrays.asList(((RelationalExpression) c).getValues()))) {
                    SqlStatement one = (SqlStatement) statement.clone();
                    one.copyFrom(statement);
                    one.getQueryBlock().setCondition(replace(statement.getQueryBlock().getCondition(), c,
                            new RelationalExpression(((RelationalExpression) c).getLeft(), FilterOperator.EQUAL, new LiteralNode(Value.of(value)), false)));
                    // Each read recurses with the full limit, so the combined rows may exceed it.
                    all.getRows().addAll(fetch(session, one, table, limit).getRows());
                }
                return all;
            }
        }
        // The builder must get its table, statement and workspace and project ids before transform
        // pushes the WHERE into it.
        final TaskQueryBuilder builder = (TaskQueryBuilder) transformer.getQuery();
        builder.setTable(table);
        builder.setStatement(statement);
        builder.setWorkspaceId(session.getProperty("workspaceid"));
        builder.setProjectId(session.getProperty("projectid"));
        transformer.transform(statement, new TableRef(null, null, table.getName(), null));
        // The same Pager reaches each page's source through config, and its hasNext decides
        // whether another page is read.
        final Pager pager = new Pager();
        SourceConfig config = new SourceConfig() {
            public SessionBase getSession() { return session; }
            public TableInfo getTable() { return table; }
            public QueryBuilderBase getQueryBuilder() { return builder; }
            public Pager getPager() { return pager; }
        };
        // Stopping early is allowed only with a non-negative limit, a WHERE fully carried by the
        // request (not partial) and no ORDER BY. Otherwise rows past the limit can still matter.
        boolean stopAtLimit = limit >= 0 && !transformer.isPartial() && statement.getOrderBy() == null;
        Vector<Object[]> rows = new Vector<Object[]>();
        // A new source query is configured and initialized for every page. For example, with limit
        // 150 and 100 rows per page, two pages are read and all 200 rows are kept.
        do {
            AsanaSourceQuery page = new AsanaSourceQuery();
            page.configure(config);
            page.initialize();
            rows.addAll(page.fetchPage());
        } while (pager.hasNext() && !(stopAtLimit && rows.size() >= limit));
        return new QueryResult(table.getColumns(), rows);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone is shallow, so the copy shares range, operand and next with this node.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
