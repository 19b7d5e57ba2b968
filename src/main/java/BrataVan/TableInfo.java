/*
 * Holds a table's fixed name, view flag and column map, plus a mutable attribute map.
 */
package BrataVan;

/**
 * A table or view: its name, attributes (title, desc, other:...) and columns.
 */
public class TableInfo {
    private final String name;
    private final boolean view;
    /**
     * Starts empty; getAttributes() hands out this same map, so callers fill it, and getAttribute
     * and getProperty both read from it.
     */
    private final ValueMap attributes = new ValueMap();
    private final ColumnMap columns;

    public TableInfo(String name, boolean view, ColumnMap columns) {
        this.name = name;
        this.view = view;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public boolean isView() {
        return view;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public String getProperty(String key) {
        return attributes.get(key);
    }

    public ValueMap getAttributes() {
        return attributes;
    }

    public ColumnMap getColumnMap() {
        return columns;
    }

    public ColumnMeta getColumn(String name) {
        return columns.getColumn(name);
    }

    /**
     * Builds a fresh ColumnInfo array from the column map each time it is called.
     */
    public ColumnInfo[] getColumns() {
        return columns.toColumnInfos();
    }
}
