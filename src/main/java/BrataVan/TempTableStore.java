package BrataVan;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The #TEMP tables of a connection, by name ignoring case. A table reference stands for its
 * #TEMP table (Tasks for Tasks#TEMP). RESULTS_TABLE holds a row per row written by the last
 * write: Success, Id, AffectedRows, ErrorMessage, ErrorStatusCode.
 */
public class TempTableStore {
    public static final String RESULTS_TABLE = "RESULTS#TEMP";
    static final String[] RESULT_COLUMNS = { "Success", "Id", "AffectedRows", "ErrorMessage", "ErrorStatusCode" };

    /**
     * Keys are lower-cased names; each TempTable keeps the spelling it was given.
     */
    private final Hashtable<String, TempTable> tables = new Hashtable<String, TempTable>();

    private static String nameOf(TableRef table) {
        // A name already ending in the suffix is kept, so Tasks and Tasks#TEMP reach the same
        // table.
        return SqlUtil.isBulkSource(table.getName()) ? table.getName() : table.getName() + SqlUtil.TEMP_SUFFIX;
    }

    public TempTable get(String name) {
        // name must not be null; a missing table gives null.
        return tables.get(name.toLowerCase());
    }

    /** The #TEMP table of that name; made with these columns when it does not exist. */
    public TempTable getOrCreate(String name, ColumnMeta[] columns) {
        // An existing table keeps its own columns, and the ones given here are ignored.
        if (get(name) == null) {
            tables.put(name.toLowerCase(), new TempTable(name, columns));
        }
        return get(name);
    }

    public void createTable(TableRef table, ColumnInfo[] columns) {
        // Replaces any table of that name, and its rows go with it.
        tables.put(nameOf(table).toLowerCase(), new TempTable(nameOf(table), columns));
    }

    /** Adds a row given by column name. */
    public void insertRow(TableRef table, DataRow row) {
        // The table must exist already; otherwise t is null and the loop throws.
        TempTable t = get(nameOf(table));
        Vector values = new Vector();
        for (ColumnMeta column : t.getColumns()) {
            // Values follow the table's column order; row entries under other names are not
            // stored.
            values.add(row.get(column.getName()));
        }
        t.addRow(values);
    }

    public void dropTable(TableRef table) {
        tables.remove(nameOf(table).toLowerCase());
    }

    public void clearTable(TableRef table) {
        clearTable(nameOf(table));
    }

    public void clearTable(String name) {
        if (get(name) != null) {
            get(name).getRows().clear();
        }
    }

    public TableReader openTable(String name) {
        TempTable t = get(name);
        // The table must exist. Rows are copied into arrays, so later inserts do not reach the
        // reader.
        ColumnInfo[] columns = new ColumnInfo[t.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ColumnInfo(t.getColumns()[i].getName(), t.getColumns()[i].getSqlType());
        }
        Vector<Object[]> rows = new Vector<Object[]>();
        for (Vector row : t.getRows()) {
            rows.add(row.toArray());
        }
        return new TableReader(columns, rows);
    }

    /** Replaces the rows of the results table. */
    public void setResults(Vector<Object[]> results) {
        ColumnMeta[] columns = new ColumnMeta[RESULT_COLUMNS.length];
        for (int i = 0; i < columns.length; i++) {
            // Every results column is typed VARCHAR, whatever the row values hold.
            columns[i] = new ColumnInfo(RESULT_COLUMNS[i], java.sql.Types.VARCHAR);
        }
        TempTable t = new TempTable(RESULTS_TABLE, columns);
        for (Object[] row : results) {
            // Each array becomes one row and should hold five values in RESULT_COLUMNS order.
            t.addRow(new Vector<Object>(java.util.Arrays.asList(row)));
        }
        // The new table replaces the old results outright rather than adding to them.
        tables.put(RESULTS_TABLE.toLowerCase(), t);
    }

    public void clear() {
        tables.clear();
    }

    /** Ends a staged write: its results table is dropped; the #TEMP tables stay for the connection. */
    public void close() {
        // Unlike clear, this removes just the results table.
        tables.remove(RESULTS_TABLE.toLowerCase());
    }
}
