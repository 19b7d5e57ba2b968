package BrataVan;

/**
 * The one table of a FROM clause, and its metadata once resolved.
 */
public class SimpleTableSource {
    private final TableRef ref;
    private TableInfo table;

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
}
