package BrataVan;

/**
 * A parent a query fans out over: the child's column takes each value of the parent table's
 * column (the parent rows chosen by the filter). With no parent table, the filter is the
 * child's own extra WHERE and the query runs once.
 */
public class ParentReference {
    private final String childColumn;
    private final String parentTable;
    private final String parentColumn;
    /**
     * Null unless the four-argument constructor is used.
     */
    private final String filter;

    public ParentReference(String childColumn, String parentTable, String parentColumn) {
        // With no filter, every row of the parent table is fanned out over.
        this(childColumn, parentTable, parentColumn, null);
    }

    public ParentReference(String childColumn, String parentTable, String parentColumn, String filter) {
        this.childColumn = childColumn;
        this.parentTable = parentTable;
        this.parentColumn = parentColumn;
        this.filter = filter;
    }

    public String getChildColumn() {
        return childColumn;
    }

    public String getParentTable() {
        return parentTable;
    }

    public String getParentColumn() {
        return parentColumn;
    }

    public String getFilter() {
        return filter;
    }
}
