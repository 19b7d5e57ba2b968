package BrataVan;

/**
 * A table of a FROM clause, and its metadata once resolved; a joined table carries its ON
 * condition.
 */
public class SimpleTableSource {
    private final TableRef ref;
    /**
     * Null until the metadata is resolved through setTable.
     */
    private TableInfo table;
    private boolean leftJoin;
    private ExpressionBase joinCondition;

    public SimpleTableSource(TableRef ref) {
        this.ref = ref;
    }

    public String getName() {
        return ref.getName();
    }

    public TableRef getTableRef() {
        return ref;
    }

    public TableInfo getTable() {
        return table;
    }

    public void setTable(TableInfo table) {
        this.table = table;
    }

    /**
     * Only joined tables get this; the FROM table keeps leftJoin false and a null condition.
     */
    public void setJoin(boolean left, ExpressionBase on) {
        leftJoin = left;
        joinCondition = on;
    }

    /** A LEFT JOIN keeps the rows before it that no row of this table matches. */
    public boolean isLeftJoin() {
        return leftJoin;
    }

    public ExpressionBase getJoinCondition() {
        return joinCondition;
    }
}
