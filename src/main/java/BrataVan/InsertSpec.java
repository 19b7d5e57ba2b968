/*
 * Holds the parts of an INSERT. The target and the source are fixed when the object is built, and
 * only the column list can be replaced later.
 */
package BrataVan;

/**
 * INSERT INTO target (columns) followed by its source.
 */
public class InsertSpec {
    private final TableRef target;
    private OperandList<ColumnRef> columns;
    private final SourceQuery source;

    public InsertSpec(TableRef target, OperandList<ColumnRef> columns, SourceQuery source) {
        this.target = target;
        this.columns = columns;
        this.source = source;
    }

    public TableRef getTarget() {
        return target;
    }

    public OperandList<ColumnRef> getColumns() {
        return columns;
    }

    /**
     * Takes a raw list, so the elements are not checked to be ColumnRef when the columns are
     * replaced.
     */
    public void setColumns(OperandList columns) {
        this.columns = columns;
    }

    public SourceQuery getSource() {
        return source;
    }
}
