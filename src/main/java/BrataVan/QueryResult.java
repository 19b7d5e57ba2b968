/*
 * Holds a query's rows in memory and runs, in the driver, the parts of a SELECT that act on them;
 * each step replaces the inherited columns and rows. process fixes the order: subqueries in WHERE
 * are fetched, then WHERE (when asked), grouping with aggregates and HAVING, computed select
 * items, DISTINCT, ORDER BY, OFFSET and LIMIT. Every evaluation goes through the shared
 * EvaluationContext, which is pointed at the current columns and then at each row before
 * SqlUtil.evaluate runs. New columns are typed by columnFor from the expression, a known
 * function's return type or the first row's value.
 */
package BrataVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The rows a query produced, in memory, and the steps that run on them in the driver: the WHERE
 * condition, grouping and aggregates, the computed select items (functions, aliases), DISTINCT,
 * ORDER BY, OFFSET and LIMIT.
 */
public class QueryResult extends ResultCursor {
    public QueryResult(ColumnInfo[] columns, Vector<Object[]> rows) {
        super(columns, rows);
    }

    /** Keeps the rows for which the condition is true. */
    public void filter(ExpressionBase condition, EvaluationContext ctx, boolean caseSensitive) {
        if (condition == null) {
            return;
        }
        // The context must see the current column layout, so that column references in the
        // condition resolve against these rows.
        ctx.setColumns(columns);
        Vector<Object[]> kept = new Vector<Object[]>();
        for (Object[] row : rows) {
            ctx.setRow(row);
            Value v = SqlUtil.evaluate(condition, caseSensitive);
            // NULL and false both drop the row. For example, x > 1 with x NULL evaluates to NULL,
            // so that row is removed.
            if (v.getType() != ValueType.NULL && v.toBoolean(false)) {
                kept.add(row);
            }
        }
        rows = kept;
    }

    /**
     * With GROUP BY or an aggregate, makes one row per group (one row in all without GROUP BY), each
     * aggregate a column under its canonical name computed over its group's rows; then HAVING.
     */
    public void group(SqlStatement statement, EvaluationContext ctx, boolean caseSensitive) throws Exception {
        List<FunctionNode> aggregates = new ArrayList<FunctionNode>();
        for (FunctionNode fn : statement.getAggregates()) {
            // An aggregate already present as a column, or repeated under the same canonical name,
            // is not computed again.
            if (findColumn(fn.getCanonicalName()) < 0 && aggregates.stream().noneMatch(a -> a.getCanonicalName().equals(fn.getCanonicalName()))) {
                aggregates.add(fn);
            }
        }
        if (statement.getGroupBy() == null && aggregates.isEmpty()) {
            return;
        }
        ctx.setColumns(columns);
        Map<List<Object>, Vector<Object[]>> groups = new LinkedHashMap<List<Object>, Vector<Object[]>>();
        // Without GROUP BY, all rows form one group with an empty key. So COUNT(*) over no rows
        // still yields one row holding 0.
        if (statement.getGroupBy() == null) {
            groups.put(new ArrayList<Object>(), rows);
        }
        // Without GROUP BY, this loop runs over an empty vector, so a null GROUP BY list is never
        // iterated.
        for (Object[] row : statement.getGroupBy() == null ? new Vector<Object[]>() : rows) {
            ctx.setRow(row);
            List<Object> key = new ArrayList<Object>();
            for (ExpressionBase e : statement.getGroupBy()) {
                key.add(SqlUtil.evaluate(e, caseSensitive).getRawValue());
            }
            // Keys are lists of raw values, so groups match by list equality. The LinkedHashMap
            // keeps groups in first-seen order.
            groups.computeIfAbsent(key, k -> new Vector<Object[]>()).add(row);
        }
        ColumnInfo[] extended = Arrays.copyOf(columns, columns.length + aggregates.size());
        Vector<Object[]> result = new Vector<Object[]>();
        for (Vector<Object[]> group : groups.values()) {
            // Each output row is the group's first row widened by the aggregate columns. The empty
            // group possible without GROUP BY gets NULL in every source column.
            Object[] out = Arrays.copyOf(group.isEmpty() ? new Object[columns.length] : group.get(0), extended.length);
            for (int i = 0; i < aggregates.size(); i++) {
                out[columns.length + i] = aggregate(aggregates.get(i), group, ctx, caseSensitive);
            }
            result.add(out);
        }
        for (int i = 0; i < aggregates.size(); i++) {
            FunctionNode fn = aggregates.get(i);
            Operand arg = fn.getOperands().isEmpty() ? null : fn.getOperands().get(0);
            boolean minMax = fn.matchesName("MIN") || fn.matchesName("MAX");
            // MIN and MAX of a plain column keep that column's SQL type. Other aggregates are
            // typed from the function or from the first group's value.
            ColumnInfo typed = columnFor(minMax && arg instanceof ColumnRef ? (ColumnRef) arg : fn, ctx, result.isEmpty() ? null : result.get(0)[columns.length + i]);
            extended[columns.length + i] = new ColumnInfo(fn.getCanonicalName(), typed.getSqlType());
        }
        columns = extended;
        rows = result;
        // HAVING runs after columns and rows are replaced, so it is evaluated against the grouped
        // rows and their aggregate columns.
        filter(statement.getHaving(), ctx, caseSensitive);
    }

    /** COUNT(*) counts rows, the others take the values that are not NULL; SUM and AVG of numbers. */
    private static Object aggregate(FunctionNode fn, List<Object[]> group, EvaluationContext ctx, boolean caseSensitive) throws ProviderException {
        Operand arg = fn.getOperands().isEmpty() ? null : fn.getOperands().get(0);
        String name = fn.getName().toUpperCase();
        long n = 0;
        double sum = 0;
        boolean integral = true;
        Value best = null;
        for (Object[] row : group) {
            ctx.setRow(row);
            // With no argument, or with *, v stays null, so every row counts and only COUNT gives
            // a result.
            Value v = arg == null || arg instanceof StarExpression ? null : SqlUtil.evaluate(arg, caseSensitive);
            // NULL values are skipped entirely. For example, over 1, NULL and 3, COUNT(x) gives 2
            // and AVG(x) gives 4 / 2 = 2.0.
            if (v != null && v.getType() == ValueType.NULL) {
                continue;
            }
            n++;
            if (v != null && (name.equals("MIN") || name.equals("MAX"))) {
                // The first non-NULL value becomes best. A later value replaces it only when
                // strictly smaller for MIN or larger for MAX, so ties keep the earliest value.
                int c = best == null ? 0 : v.compareTo(best, caseSensitive);
                best = best == null || (name.equals("MIN") ? c < 0 : c > 0) ? v : best;
            } else if (v != null && !name.equals("COUNT")) {
                Object raw = v.getRawValue();
                try {
                    // Numbers are added as doubles. Any other value must parse from its formatted
                    // text, such as '2.5', or the query fails with an error naming the function.
                    sum += raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(v.format(null));
                } catch (NumberFormatException ex) {
                    throw Errors.create("Query", "{0} takes numbers, not {1}.", name, v.format(null));
                }
                // The total stays integral only while every value added is a Long or an Integer.
                integral &= raw instanceof Long || raw instanceof Integer;
            }
        }
        if (name.equals("COUNT")) {
            return n;
        }
        // MIN and MAX return the raw value of best. Any aggregate other than COUNT over no
        // non-NULL values returns NULL, SUM included.
        if (best != null || n == 0) {
            return best == null ? null : best.getRawValue();
        }
        // AVG divides the double sum by the non-NULL count. An integral total is cast to long, so
        // 2 + 3 gives 5L, while 2 + 3.5 gives 5.5.
        return name.equals("AVG") ? (Object) (sum / n) : integral ? (Object) (long) sum : (Object) sum;
    }

    /** Adds a column for each select item that is not a column of the rows already (functions, literals, aliased columns). */
    public void addComputedColumns(List<ExpressionBase> items, EvaluationContext ctx) {
        List<ExpressionBase> computed = new ArrayList<ExpressionBase>();
        for (ExpressionBase item : items) {
            // An item whose output name findColumn already finds is skipped, and * is never
            // computed.
            if (!(item instanceof StarExpression) && findColumn(item.getOutputName()) < 0) {
                computed.add(item);
            }
        }
        if (computed.isEmpty()) {
            return;
        }
        ctx.setColumns(columns);
        ColumnInfo[] extended = Arrays.copyOf(columns, columns.length + computed.size());
        Vector<Object[]> result = new Vector<Object[]>();
        for (Object[] row : rows) {
            Object[] out = Arrays.copyOf(row, extended.length);
            ctx.setRow(row);
            for (int i = 0; i < computed.size(); i++) {
                // Computed items are always evaluated with case sensitivity off, whatever the
                // session's mode.
                out[columns.length + i] = SqlUtil.evaluate(computed.get(i), false).getRawValue();
            }
            result.add(out);
        }
        for (int i = 0; i < computed.size(); i++) {
            // Typing uses the first row's value, so with no rows an item that is not a column,
            // COUNT or a known function becomes VARCHAR.
            extended[columns.length + i] = columnFor(computed.get(i), ctx, result.isEmpty() ? null : result.get(0)[columns.length + i]);
        }
        columns = extended;
        rows = result;
    }

    /**
     * Lets columnFor type any COUNT as BIGINT.
     */
    private static boolean isCount(ExpressionBase item) {
        return item instanceof FunctionNode && ((FunctionNode) item).matchesName("COUNT");
    }

    /**
     * The rows of joined tables as the select list gives them: a *, or table.*, stands for the
     * columns (of that table) that were read; the other items are evaluated on each row.
     */
    public ResultCursor select(List<ExpressionBase> items, EvaluationContext ctx) {
        List<Object> sources = new ArrayList<Object>();
        List<ColumnInfo> out = new ArrayList<ColumnInfo>();
        for (ExpressionBase item : items) {
            // A star expands only to dotted column names such as t.name. With a qualifier, only
            // names starting with that table name and a dot match, compared case-insensitively.
            // The output name drops the prefix, so t.name becomes name.
            for (int i = 0; item instanceof StarExpression && i < columns.length; i++) {
                String name = columns[i].getName();
                if (name.contains(".") && (item.getQualifier() == null || name.toLowerCase().startsWith(item.getQualifier().getName().toLowerCase() + "."))) {
                    sources.add(i);
                    out.add(new ColumnInfo(name.substring(name.indexOf('.') + 1), columns[i].getSqlType()));
                }
            }
            if (!(item instanceof StarExpression)) {
                sources.add(item);
                // A null entry marks an item whose column info is worked out after its values,
                // using the first row.
                out.add(null);
            }
        }
        Vector<Object[]> result = new Vector<Object[]>();
        ctx.enter();
        try {
            for (Object[] row : rows) {
                ctx.setRow(row);
                Object[] values = new Object[sources.size()];
                for (int i = 0; i < values.length; i++) {
                    // Integer sources copy the row's value at that index; any other item is
                    // evaluated on the row.
                    values[i] = sources.get(i) instanceof Integer ? row[(Integer) sources.get(i)] : SqlUtil.evaluate((ExpressionBase) sources.get(i), false).getRawValue();
                }
                result.add(values);
            }
            for (int i = 0; i < out.size(); i++) {
                ExpressionBase item = out.get(i) == null ? (ExpressionBase) sources.get(i) : null;
                // A column reference found by key keeps that column's SQL type; any other item is
                // typed through columnFor.
                int column = item instanceof ColumnRef ? findColumn(((ColumnRef) item).getKey()) : -1;
                if (item != null) {
                    out.set(i, column >= 0 ? new ColumnInfo(item.getOutputName(), columns[column].getSqlType()) : columnFor(item, ctx, result.isEmpty() ? null : result.get(0)[i]));
                }
            }
        } finally {
            // The row is cleared and the context exited even when an evaluation throws.
            ctx.setRow(null);
            ctx.exit();
        }
        return new ResultCursor(out.toArray(new ColumnInfo[0]), result);
    }

    /** Keeps the first of the rows whose select-list values are equal. */
    public void distinct(List<ExpressionBase> items) {
        List<Integer> indexes = new ArrayList<Integer>();
        for (ExpressionBase item : items) {
            for (int i = 0; i < columns.length; i++) {
                // A * adds every column index. Only the indexes gathered here form the key, so
                // rows that differ elsewhere still count as equal.
                if (item instanceof StarExpression || columns[i].getName().equalsIgnoreCase(item.getOutputName())) {
                    indexes.add(i);
                }
            }
        }
        // Keys are lists compared with List.equals, so two NULLs in the same position count as
        // equal.
        java.util.Set<List<Object>> seen = new java.util.HashSet<List<Object>>();
        Vector<Object[]> kept = new Vector<Object[]>();
        for (Object[] row : rows) {
            List<Object> key = new ArrayList<Object>();
            for (int i : indexes) {
                key.add(row[i]);
            }
            if (seen.add(key)) {
                kept.add(row);
            }
        }
        rows = kept;
    }

    private ColumnInfo columnFor(ExpressionBase item, EvaluationContext ctx, Object sample) {
        // Types are tried in order: an existing column, COUNT as BIGINT, a registered function's
        // return type, then the sample value (Long or Integer as BIGINT, other numbers as DOUBLE,
        // Boolean as BOOLEAN). Anything else stays VARCHAR.
        int type = Types.VARCHAR;
        if (item instanceof ColumnRef && findColumn(item.getName()) >= 0) {
            type = columns[findColumn(item.getName())].getSqlType();
        } else if (isCount(item)) {
            type = Types.BIGINT;
        } else if (item instanceof FunctionNode && ctx.getFunctions().find(item.getName()) != null) {
            type = ctx.getFunctions().find(item.getName()).getReturnType();
        } else if (sample instanceof Number) {
            type = sample instanceof Long || sample instanceof Integer ? Types.BIGINT : Types.DOUBLE;
        } else if (sample instanceof Boolean) {
            type = Types.BOOLEAN;
        }
        return new ColumnInfo(item.getOutputName(), type);
    }

    /** Sorts by the ORDER BY items; NULL sorts first. */
    public void sort(List<OrderItem> orderBy, final EvaluationContext ctx, final boolean caseSensitive) {
        if (orderBy == null || orderBy.isEmpty()) {
            return;
        }
        ctx.setColumns(columns);
        final List<OrderItem> items = orderBy;
        // Every row's keys are evaluated once, up front, and row indexes are sorted instead of
        // rows, so the comparator never evaluates anything.
        final List<Value[]> keys = new ArrayList<Value[]>();
        for (Object[] row : rows) {
            ctx.setRow(row);
            Value[] key = new Value[items.size()];
            for (int i = 0; i < key.length; i++) {
                key[i] = SqlUtil.evaluate(items.get(i).getExpression(), caseSensitive);
            }
            keys.add(key);
        }
        Integer[] order = new Integer[rows.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // Arrays.sort on an object array is stable, so rows with equal keys keep their order.
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                for (int i = 0; i < items.size(); i++) {
                    Value x = keys.get(a)[i], y = keys.get(b)[i];
                    // NULL comes before any value when ascending, and so after every value when
                    // DESC negates the result.
                    int c = x.getType() == ValueType.NULL ? (y.getType() == ValueType.NULL ? 0 : -1)
                            : y.getType() == ValueType.NULL ? 1 : x.compareTo(y, caseSensitive);
                    if (c != 0) {
                        return items.get(i).isDescending() ? -c : c;
                    }
                }
                return 0;
            }
        });
        Vector<Object[]> sorted = new Vector<Object[]>();
        for (Integer i : order) {
            sorted.add(rows.get(i));
        }
        rows = sorted;
    }

    /** Keeps the first n rows; a negative n keeps all. */
    public void limit(int n) {
        // For example, limit(2) on 5 rows keeps rows 0 and 1, while limit(-1) or limit(10) keeps
        // all of them.
        if (n >= 0 && rows.size() > n) {
            rows = new Vector<Object[]>(rows.subList(0, n));
        }
    }

    /** Drops the first n rows. */
    public void offset(int n) {
        // An offset past the end leaves no rows rather than failing: offset(7) on 5 rows gives
        // none.
        rows = n <= 0 ? rows : new Vector<Object[]>(rows.subList(Math.min(n, rows.size()), rows.size()));
    }

    /**
     * Runs WHERE, GROUP BY with the aggregates and HAVING, the computed items, DISTINCT, ORDER BY,
     * OFFSET and LIMIT of a SELECT on these rows.
     */
    public void process(SqlStatement statement, EvaluationContext ctx, boolean whereToo) throws Exception {
        // Subqueries in WHERE are fetched only when the context has a session.
        if (ctx.getSession() != null) {
            SqlUtil.fetchSubqueries(statement.getQueryBlock().getCondition(), ctx.getSession());
        }
        // Comparisons are case-sensitive only when the session's QueryEngineMode matches
        // CaseSensitive through ConfigUtil.equalsIgnoreCase. Without a session they are not.
        boolean cs = ConfigUtil.equalsIgnoreCase("CaseSensitive", ctx.getSession() == null ? null : ctx.getSession().getProperty("QueryEngineMode"));
        ctx.enter();
        try {
            // whereToo is false when the rows were not to be filtered here, as for the combined
            // rows of a UNION.
            if (whereToo) {
                filter(statement.getQueryBlock().getCondition(), ctx, cs);
            }
            group(statement, ctx, cs);
            addComputedColumns(statement.getQueryBlock().getColumns(), ctx);
            if (statement.getQueryBlock().isDistinct()) {
                distinct(statement.getQueryBlock().getColumns());
            }
            sort(statement.getQueryBlock().getOrderBy(), ctx, cs);
            // OFFSET runs before LIMIT: OFFSET 2 LIMIT 3 on 10 rows keeps rows 2 to 4.
            offset(QueryExecutor.count(statement.getOffset()));
            limit(QueryExecutor.count(statement.getLimit()));
        } finally {
            ctx.setRow(null);
            ctx.exit();
        }
    }
}
