package BrataVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluation of expressions against the current row, and small statement helpers.
 */
public class SqlUtil {
    public static final String TEMP_SUFFIX = "#TEMP";

    /** The value of an expression; function and evaluation errors are unchecked here. */
    public static Value evaluate(Operand e, boolean caseSensitive) {
        // A missing expression evaluates to SQL NULL, not an error.
        if (e == null) {
            return Value.nullValue();
        }
        if (e instanceof FunctionNode) {
            return evaluateFunction((FunctionNode) e, caseSensitive);
        }
        if (e instanceof RelationalExpression) {
            return ((RelationalExpression) e).evaluate(caseSensitive);
        }
        if (e instanceof BinaryExpression) {
            return ((BinaryExpression) e).evaluate(caseSensitive);
        }
        // Any other node gives its own value, and a null value becomes NULL.
        Value v = e.getValue();
        return v == null ? Value.nullValue() : v;
    }

    private static Value evaluateFunction(FunctionNode fn, boolean caseSensitive) {
        EvaluationContext ctx = EvaluationContext.current();
        // Without a current evaluation context, every function evaluates to NULL.
        if (ctx == null) {
            return Value.nullValue();
        }
        // Aggregates and other computed columns are already in the row under their names.
        if (ctx.hasColumn(fn.getCanonicalName())) {
            return Value.of(ctx.getColumnValue(fn.getCanonicalName()));
        }
        // An unknown function is an error, not a NULL.
        ScalarFunction f = ctx.getFunctions().find(fn.getName());
        if (f == null) {
            throw new IllegalStateException(Errors.create("Function", "Unknown function: {0}.", fn.getName()));
        }
        // Arguments are evaluated left to right, before the call, and are passed as raw values.
        Object[] args = new Object[fn.getOperands().size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = evaluate(fn.getOperands().get(i), caseSensitive).getRawValue();
        }
        try {
            return Value.of(f.evaluate(ctx, args));
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * True when every column, parameter and function the expression uses can be resolved now:
     * a constant, or columns of the row being evaluated.
     */
    public static boolean canEvaluate(Operand e, boolean caseSensitive) {
        EvaluationContext ctx = EvaluationContext.current();
        if (e instanceof ColumnRef) {
            // A column can be evaluated only when a context exists and the row has that column.
            return ctx != null && ctx.hasColumn(((ColumnRef) e).getName());
        }
        if (e instanceof ParameterRef) {
            return ((ParameterRef) e).isResolved();
        }
        // '*' and subquery operands are never evaluable here.
        if (e instanceof StarExpression || e instanceof ExpressionOperand) {
            return false;
        }
        if (e instanceof FunctionNode) {
            FunctionNode fn = (FunctionNode) e;
            // A function needs a context, plus either its computed column in the row or a known
            // function. Its operands are still checked below.
            if (ctx == null || !ctx.hasColumn(fn.getCanonicalName()) && ctx.getFunctions().find(fn.getName()) == null) {
                return false;
            }
        }
        for (Operand child : children(e)) {
            if (!canEvaluate(child, caseSensitive)) {
                return false;
            }
        }
        return true;
    }

    /** The operands directly under a node. */
    public static List<Operand> children(Operand e) {
        List<Operand> result = new ArrayList<Operand>();
        // For a leaf or a null input the list is empty. Null children are dropped only in the
        // ExpressionBase branch.
        if (e instanceof NotExpression) {
            result.add(((NotExpression) e).getExpression());
        } else if (e instanceof FunctionNode) {
            result.addAll(((FunctionNode) e).getOperands());
        } else if (e instanceof ValueList) {
            result.addAll((ValueList) e);
        } else if (e instanceof ExpressionBase) {
            for (Operand child : ((ExpressionBase) e).getChildren()) {
                if (child != null) {
                    result.add(child);
                }
            }
        }
        return result;
    }

    /** The items of an IN list or of a subquery's result, or the one operand. */
    public static List<Operand> listItems(Operand e) {
        if (e instanceof ValueList) {
            // Returns the ValueList itself, so a change to the result changes the list.
            return (ValueList) e;
        }
        if (e instanceof ExpressionOperand) {
            return ((ExpressionOperand) e).getItems();
        }
        List<Operand> one = new ArrayList<Operand>();
        one.add(e);
        return one;
    }

    /** Runs each IN (SELECT ...) of a condition once, so its values are known when rows are filtered. */
    public static void fetchSubqueries(Operand condition, SessionBase session) throws Exception {
        // Only a relational expression whose right side is a subquery is run. A null condition
        // does nothing.
        if (condition instanceof RelationalExpression && ((RelationalExpression) condition).getRight() instanceof ExpressionOperand) {
            ExpressionOperand sub = (ExpressionOperand) ((RelationalExpression) condition).getRight();
            // A subquery already fetched is not run again; its stored values are reused.
            if (!sub.isFetched()) {
                ItemQuery node = new ItemQuery(((RelationalExpression) condition).getLeft(), sub.getQuery(), true, NodeKind.SUBQUERY);
                QueryResult rows = node.execute(new QueryPlan(session, new TaggedValue(null, 1)), session.getCurrentParameters(), -1);
                java.util.List<Value> values = new ArrayList<Value>();
                while (rows.next()) {
                    // Only the first column of each row is kept.
                    values.add(Value.of(rows.getValue(0)));
                }
                sub.setValues(values);
            }
        }
        // The search goes on through the children, so nested conditions under AND, OR and NOT are
        // fetched too.
        for (Operand child : children(condition)) {
            fetchSubqueries(child, session);
        }
    }

    /** The parameter markers of a statement, in order. */
    public static ParameterList collectParameters(SqlNode root) throws Exception {
        final ParameterList<ParameterRef> refs = new ParameterList<ParameterRef>();
        // Any root other than a statement gives an empty list.
        if (root instanceof SqlStatement) {
            for (Operand e : ((SqlStatement) root).getExpressions()) {
                collect(e, refs);
            }
        }
        return refs;
    }

    private static void collect(Operand e, ParameterList<ParameterRef> refs) {
        // LIMIT markers are ParameterRefs, but they are left out, so they take no position in the
        // list.
        if (e instanceof ParameterRef && !(e instanceof LimitOperand)) {
            refs.add((ParameterRef) e);
        }
        for (Operand child : children(e)) {
            collect(child, refs);
        }
    }

    /** Maps each column's lowercase name to the key of its value in a response row (the attribute, else the name). */
    public static void remapColumns(java.util.Map<String, String> columnMap, ColumnMap columns, String attribute) {
        for (ColumnMeta column : columns) {
            String key = column.getProperty(attribute);
            // Names are lowercased, so a later column whose name differs only in case replaces the
            // earlier entry.
            columnMap.put(column.getName().toLowerCase(), ConfigUtil.isEmpty(key) ? column.getName().toLowerCase() : key);
        }
    }

    /** No table, or the DUAL placeholder table. */
    public static boolean isDummyTable(String name) {
        return ConfigUtil.isEmpty(name) || name.equalsIgnoreCase("DUAL");
    }

    /** A #TEMP table name such as Tasks#TEMP. */
    public static boolean isBulkSource(String name) {
        // The suffix test ignores case: "tasks#temp" counts. Null does not.
        return name != null && name.toUpperCase().endsWith(TEMP_SUFFIX);
    }

    /** The #TEMP table of a table (Tasks for Tasks#TEMP). */
    public static TableRef getTempTable(TableRef table) {
        // An already suffixed name is kept, so Tasks and Tasks#TEMP both give Tasks#TEMP. The new
        // reference carries only the name.
        return new TableRef(null, null, isBulkSource(table.getName()) ? table.getName() : table.getName() + TEMP_SUFFIX, null);
    }

    public static boolean isTempTableName(String name) {
        return isBulkSource(name);
    }

    public static String toKeyword(StatementType type) {
        return type.name();
    }
}
