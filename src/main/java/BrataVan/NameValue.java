/*
 * A mutable name and value used for a request filter or a column to write; the value field comes
 * from FilterValue. The operator defaults to EQUAL only with the no-argument constructor.
 */
package BrataVan;

/**
 * A named value of a request (a filter or a column to write), with its operator and column.
 */
public class NameValue extends FilterValue {
    private String name;
    /**
     * The four-argument constructor overwrites this default with whatever operator is passed, null
     * included.
     */
    private FilterOperator operator = FilterOperator.EQUAL;
    private ColumnDef columnDef;

    public NameValue() {
    }

    public NameValue(String name, String value, FilterOperator operator, ColumnDef columnDef) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.columnDef = columnDef;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public ColumnDef getColumnDef() {
        return columnDef;
    }

    public void setColumnDef(ColumnDef columnDef) {
        this.columnDef = columnDef;
    }

    @Override
    public String toString() {
        // For example, name "status", EQUAL and value "open" give "status = open". A null value
        // prints as "null".
        return name + " " + operator + " " + value;
    }
}
