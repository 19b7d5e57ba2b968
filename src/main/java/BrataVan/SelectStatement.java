package BrataVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement with a select list, which maps a result to the columns it names.
 */
public abstract class SelectStatement extends SqlStatement implements ColumnMapper {
    public SelectStatement(SqlContext context) {
        super(context);
    }

    public OperandList<ExpressionBase> getSelectList() {
        return queryBlock == null ? new OperandList<ExpressionBase>() : queryBlock.getColumns();
    }

    public String getTableName() {
        return queryBlock == null ? null : queryBlock.getTableName();
    }

    public TableRef getTableRef() {
        return queryBlock == null ? null : queryBlock.getTable();
    }

    /**
     * Picks the select list's columns by output name; a list of only '*' keeps every column. A
     * '*' among other items stands for all the source's columns.
     */
    public void map(ColumnMapping mapping) throws Exception {
        OperandList<ExpressionBase> items = getSelectList();
        // Nothing is mapped for non-SELECT statements, an empty list or a lone '*', so
        // mappedColumns keeps whatever it held.
        if (type != StatementType.SELECT || items.isEmpty() || items.size() == 1 && items.get(0) instanceof StarExpression) {
            return;
        }
        List<ColumnInfo> mapped = new ArrayList<ColumnInfo>();
        for (ExpressionBase item : items) {
            if (item instanceof StarExpression) {
                // The columns are added in source order, at the place the '*' has in the list.
                mapped.addAll(java.util.Arrays.asList(mapping.sourceColumns));
                continue;
            }
            String name = item.getOutputName();
            // Items with no source column of that output name are left out, so the mapping can be
            // shorter than the select list. The first case-insensitive match wins.
            for (ColumnInfo source : mapping.sourceColumns) {
                if (source.getName().equalsIgnoreCase(name)) {
                    mapped.add(source);
                    break;
                }
            }
        }
        // The same source column named twice appears twice.
        mapping.mappedColumns = mapped.toArray(new ColumnInfo[0]);
    }

    /** The function calls in the select list named name or canonical. */
    public List<SqlExpression> findFunctions(String name, String canonical) {
        List<SqlExpression> result = new ArrayList<SqlExpression>();
        for (ExpressionBase item : getSelectList()) {
            findFunctions(item, name, canonical, result);
        }
        return result;
    }

    private static void findFunctions(Operand e, String name, String canonical, List<SqlExpression> result) {
        // A call matching both name and canonical is added once. Parents are added before the
        // calls nested in their arguments.
        if (e instanceof FunctionNode && (((FunctionNode) e).matchesName(name) || ((FunctionNode) e).matchesName(canonical))) {
            result.add((FunctionNode) e);
        }
        for (Operand child : SqlUtil.children(e)) {
            findFunctions(child, name, canonical, result);
        }
    }
}
