package BrataVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * The rows a query produced, in memory, and the steps that run on them in the driver: the WHERE
 * condition, the computed select items (functions, aliases, COUNT), ORDER BY and LIMIT.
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
        ctx.setColumns(columns);
        Vector<Object[]> kept = new Vector<Object[]>();
        for (Object[] row : rows) {
            ctx.setRow(row);
            Value v = SqlUtil.evaluate(condition, caseSensitive);
            if (v.getType() != ValueType.NULL && v.toBoolean(false)) {
                kept.add(row);
            }
        }
        rows = kept;
    }

    /**
     * Adds a column for each select item that is not a column of the rows already (functions,
     * literals, aliased columns). With COUNT in the list the rows collapse to one.
     */
    public void addComputedColumns(List<ExpressionBase> items, EvaluationContext ctx) {
        List<ExpressionBase> computed = new ArrayList<ExpressionBase>();
        boolean aggregate = false;
        for (ExpressionBase item : items) {
            if (!(item instanceof StarExpression) && findColumn(item.getOutputName()) < 0) {
                computed.add(item);
                aggregate |= isCount(item);
            }
        }
        if (computed.isEmpty()) {
            return;
        }
        ctx.setColumns(columns);
        Vector<Object[]> source = rows;
        if (aggregate) {
            rows = new Vector<Object[]>();
            rows.add(source.isEmpty() ? new Object[columns.length] : source.get(0));
        }
        ColumnInfo[] extended = Arrays.copyOf(columns, columns.length + computed.size());
        Vector<Object[]> result = new Vector<Object[]>();
        for (Object[] row : rows) {
            Object[] out = Arrays.copyOf(row, extended.length);
            ctx.setRow(row);
            for (int i = 0; i < computed.size(); i++) {
                ExpressionBase item = computed.get(i);
                out[columns.length + i] = isCount(item) ? count((FunctionNode) item, source, ctx) : SqlUtil.evaluate(item, false).getRawValue();
            }
            result.add(out);
        }
        for (int i = 0; i < computed.size(); i++) {
            extended[columns.length + i] = columnFor(computed.get(i), ctx, result.isEmpty() ? null : result.get(0)[columns.length + i]);
        }
        columns = extended;
        rows = result;
    }

    private static boolean isCount(ExpressionBase item) {
        return item instanceof FunctionNode && ((FunctionNode) item).matchesName("COUNT");
    }

    /** COUNT(*) counts rows, COUNT(x) the rows where x is not NULL. */
    private Long count(FunctionNode fn, Vector<Object[]> source, EvaluationContext ctx) {
        Operand arg = fn.getOperands().isEmpty() ? null : fn.getOperands().get(0);
        long n = 0;
        for (Object[] row : source) {
            ctx.setRow(row);
            if (arg == null || arg instanceof StarExpression || SqlUtil.evaluate(arg, false).getType() != ValueType.NULL) {
                n++;
            }
        }
        return n;
    }

    private ColumnInfo columnFor(ExpressionBase item, EvaluationContext ctx, Object sample) {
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
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                for (int i = 0; i < items.size(); i++) {
                    Value x = keys.get(a)[i], y = keys.get(b)[i];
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
        if (n >= 0 && rows.size() > n) {
            rows = new Vector<Object[]>(rows.subList(0, n));
        }
    }

    /** Runs WHERE, the computed items, ORDER BY and LIMIT of a SELECT on these rows. */
    public void process(SqlStatement statement, EvaluationContext ctx, boolean whereToo) throws Exception {
        if (ctx.getSession() != null) {
            SqlUtil.fetchSubqueries(statement.getQueryBlock().getCondition(), ctx.getSession());
        }
        boolean cs = ConfigUtil.equalsIgnoreCase("CaseSensitive", ctx.getSession() == null ? null : ctx.getSession().getProperty("QueryEngineMode"));
        ctx.enter();
        try {
            if (whereToo) {
                filter(statement.getQueryBlock().getCondition(), ctx, cs);
            }
            addComputedColumns(statement.getQueryBlock().getColumns(), ctx);
            sort(statement.getQueryBlock().getOrderBy(), ctx, cs);
            limit(statement.getLimit() == null ? -1 : ConfigUtil.toInt(SqlUtil.evaluate(statement.getLimit(), false).getRawValue(), -1));
        } finally {
            ctx.setRow(null);
            ctx.exit();
        }
    }
}
