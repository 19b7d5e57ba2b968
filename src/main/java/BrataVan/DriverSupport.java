package BrataVan;

import java.util.ArrayList;
import java.util.List;

/**
 * What a driver brings to a table: its name, the table's columns and the options its queries
 * run with.
 */
public class DriverSupport {
    protected final TableDefinition table;
    protected ExecutionOptions options;
    protected List<ColumnMeta> columns = new ArrayList<ColumnMeta>();

    public DriverSupport(TableDefinition table) {
        this.table = table;
        // createOptions runs inside the constructor, so an override sees subclass fields not yet
        // set.
        this.options = createOptions();
    }

    public String getDriverName() {
        return "Asana";
    }

    /** Reads the table's columns; with lookupStaticColumns only those its schema declares (no custom fields). */
    protected void loadColumns(boolean lookupStaticColumns) throws Exception {
        columns.clear();
        for (ColumnMeta c : table.getColumnMap()) {
            // Columns with a gid property are the custom fields; they are kept only when
            // lookupStaticColumns is off.
            if (!lookupStaticColumns || ConfigUtil.isEmpty(c.getProperty("gid"))) {
                columns.add(c);
            }
        }
    }

    protected ExecutionOptions createOptions() {
        return new ExecutionOptions(0);
    }
}
