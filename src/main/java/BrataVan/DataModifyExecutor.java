/*
 * Executes INSERT, UPDATE and DELETE in a fixed order. prepare() must run first: it sets
 * targetTable, checks the table's permission attribute and fixes executionMode, and executeDirect
 * relies on targetTable. executeDirect gathers the rows through recordsToWrite, then passes them
 * to an AsanaBatchBuilder with the lowercased operation name. Each batch response becomes a row of
 * the session's temp-table results before the update count is returned. The results are stored
 * even when a row failed, so they can be read after the error is thrown. Several protected hooks
 * return fixed values here and are points a subclass may override.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Runs INSERT, UPDATE and DELETE on an Asana table. The rows to write (the VALUES or the rows of
 * the source SELECT; for UPDATE and DELETE the keys of the rows the WHERE finds, with the SET
 * values) go to the batch endpoint through AsanaBatchBuilder; each row's answer goes to the
 * results table, and a row that failed is an error.
 */
public class DataModifyExecutor extends StatementExecutor {
    protected int executionMode;
    /**
     * Holds the NormalizationOptions setting as a String[], once initializeStatement has read a
     * non-empty value.
     */
    protected Hashtable<SessionOption, Object> properties = new Hashtable<SessionOption, Object>();
    protected boolean releaseParameters;
    /**
     * Set by initializeStatement, so it stays null until prepare runs.
     */
    protected TableRef targetTable;
    protected boolean validateTarget = true;
    protected SessionOption insertModeKey = SessionOption.InsertMode;
    protected String preparedCommand;

    /** The target table, and the options given as connection settings. */
    protected void initializeStatement() throws Exception {
        // An INSERT names its target; UPDATE and DELETE take the FROM table.
        targetTable = statement.getInsert() != null ? statement.getInsert().getTarget() : statement.getFromTable();
        String options = connection.getString(PropertyKey.NormalizationOptions);
        if (!ConfigUtil.isEmpty(options)) {
            // The options are split on ',' without trimming, so "TrimStrings, X" yields " X" with
            // its leading blank.
            properties.put(PropertyKey.NormalizationOptions, ConfigUtil.split(options, ","));
        }
    }

    public void prepare() throws Exception {
        initializeStatement();
        validateTargetTable();
        executionMode = resolveExecutionMode();
    }

    public ResultCursor execute() throws Exception {
        return executeDirect();
    }

    public boolean normalize() throws Exception {
        return false;
    }

    protected boolean hasNormalizationOptions() {
        return properties.containsKey(PropertyKey.NormalizationOptions);
    }

    /** TrimStrings: the blanks around the text values written are removed. */
    protected void applyNormalization(SqlStatement statement, NormalizationOptions options) {
        // Only INSERT statements with the TrimStrings option are touched; UPDATE SET values are
        // left as given.
        if (!options.has("TrimStrings") || statement.getInsert() == null) {
            return;
        }
        for (Operand[] row : statement.getInsert().getSource().getRows()) {
            for (int i = 0; i < row.length; i++) {
                // Only string literals whose text changes when trimmed are replaced in the row
                // array, so setModified is called only when something was actually trimmed: ' abc
                // ' becomes 'abc'.
                if (row[i] instanceof LiteralNode && row[i].getValue().getType() == ValueType.STRING && !row[i].getValue().format(null).equals(row[i].getValue().format(null).trim())) {
                    row[i] = new LiteralNode(new Value(ValueType.STRING, row[i].getValue().format(null).trim()));
                    options.setModified();
                }
            }
        }
    }

    /** There are no rewrite rules for writes. */
    protected boolean applyRewrites() {
        return false;
    }

    protected void updateStatement(SqlStatement statement) {
        this.statement = statement;
    }

    protected TableRef resolveTargetTable() throws Exception {
        // Keeps the catalog, schema and alias, but takes the table name as the connection's
        // metadata spells it.
        return new TableRef(targetTable.getCatalog(), targetTable.getSchema(), connection.getTable(targetTable.getName()).getName(), targetTable.getAlias());
    }

    /** The table must take the kind of write (other:isInsertable / isUpdateable / isDeletable). */
    protected void validateTargetTable() throws Exception {
        TableInfo table = connection.getTable(targetTable.getSourceName());
        // The attribute name follows the statement type, so UPDATE checks other:isUpdateable. Any
        // type other than INSERT or UPDATE checks other:isDeletable, and a missing attribute reads
        // as false and fails.
        String flag = "other:is" + (statement.getType() == StatementType.INSERT ? "Insertable" : statement.getType() == StatementType.UPDATE ? "Updateable" : "Deletable");
        if (!ConfigUtil.toBoolean(table.getAttribute(flag), false)) {
            throw Errors.create(ErrorCategory.STMT, "Table {0} does not allow {1}.", table.getName(), statement.getType());
        }
    }

    /** Each column listed must be given a value. */
    protected void validateInsertColumns(InsertSpec insert, ColumnInfo[] columns, String[] required) throws Exception {
        for (String name : required) {
            boolean given = false;
            for (ColumnRef c : insert.getColumns()) {
                // Names compare ignoring case, so a required "Name" is met by an insert column
                // "name".
                given |= c.getName().equalsIgnoreCase(name);
            }
            if (!given) {
                throw Errors.create(ErrorCategory.STMT, "The column {0} must be given a value.", name);
            }
        }
    }

    protected TableRef getTarget() {
        return targetTable;
    }

    protected ColumnInfo[] getColumns(TableRef table) throws Exception {
        return connection.getTable(table.getSourceName()).getColumns();
    }

    protected boolean isInsertable(ColumnInfo column) {
        // A column counts as insertable when its other:insert property is non-empty, whatever its
        // text.
        return !ConfigUtil.isEmpty(column.getProperty("other:insert"));
    }

    /** 0 (write directly) for UPDATE, DELETE and an INSERT of VALUES or of a #TEMP table's rows. */
    protected int resolveExecutionMode() throws Exception {
        InsertSpec insert = statement.getInsert();
        // Only an INSERT ... SELECT from a source that is not a #TEMP table reaches
        // determineBatchMode, which in this class also gives 0.
        if (insert == null || !insert.getSource().getRows().isEmpty() || SqlUtil.isBulkSource(insert.getSource().getTableName())) {
            return 0;
        }
        return determineBatchMode(new ExecutionOptions(0), statement);
    }

    protected int determineBatchMode(ExecutionOptions mode, ParsedQuery query) throws Exception {
        return 0;
    }

    protected boolean isBulkInsert() {
        return false;
    }

    protected TableReference getTableInfo() {
        return null;
    }

    protected boolean isInsertSelectMode() {
        return false;
    }

    protected boolean canUseTempTable() {
        return true;
    }

    protected String buildInsertSelectSql(OperandList<ColumnRef> insertCols, ColumnInfo[] sourceCols) throws Exception {
        throw Errors.create(ErrorCategory.STMT, "Only INSERT is staged.");
    }

    protected boolean addSelectColumns(InsertSpec insert) throws Exception {
        return false;
    }

    /** Clears the results of the previous staged write. */
    protected void prepareBulkExecution() {
        // A new empty vector replaces the previous results.
        connection.getTempTableStore().setResults(new Vector<Object[]>());
    }

    protected SessionBase getProvider() {
        return connection;
    }

    protected ResultCursor executeQuery(Query query, ParameterList params) throws Exception {
        // A null list falls back to the executor's own parameters.
        return connection.execute(query, params == null ? parameters : values(params));
    }

    static ParamValues values(List params) {
        ParamValues values = new ParamValues();
        for (Object p : params) {
            // Each element is cast to ParamValue, so an element of any other type throws
            // ClassCastException.
            values.add((ParamValue) p);
        }
        return values;
    }

    /** Writes the rows through the batch endpoint; the update count is the rows written. */
    protected ResultCursor executeDirect() throws Exception {
        // The enum name is lowercased to pick the batch operation, e.g. UPDATE becomes "update".
        String operation = statement.getType().name().toLowerCase();
        TableInfo table = connection.getTable(targetTable.getSourceName());
        RecordSet records = recordsToWrite(table);
        AsanaBatchBuilder builder = new AsanaBatchBuilder();
        builder.setStatement(statement, table.getName());
        // The builder is set up in a fixed sequence: statement and table, then components, then
        // connection, then metadata. All of this happens before any request is built.
        builder.createComponents();
        builder.initialize(connection);
        builder.loadMetadata();
        UrlDefinition definition = new UrlDefinition();
        ArrayList<String> batches = builder.buildBatchRequests(operation, records);
        builder.sendBatches(batches, definition);
        // flushBatch runs only when at least one batch request was built.
        if (!batches.isEmpty()) {
            builder.flushBatch(definition);
        }
        Vector<Object[]> results = new Vector<Object[]>();
        String failure = null;
        int written = 0;
        for (ResponseNode r : builder.getResults()) {
            boolean ok = ConfigUtil.toBoolean(r.get("Success"), false);
            // Each results row holds the success flag as text, the id, a per-row count of "1" or
            // "0", the error message, and "BatchException" for a failed row.
            results.add(new Object[] { String.valueOf(ok), r.get("id"), ok ? "1" : "0", r.get("ErrorMessage"), ok ? null : "BatchException" });
            written += ok ? 1 : 0;
            if (ok && r.get("id") != null && statement.getType() == StatementType.INSERT) {
                // For INSERT each successful id is stored in turn, so the last successful row's id
                // is the one left.
                connection.setLastId(r.get("id"));
            }
            // Keeps the first failure message: once set it is never replaced, and a failed row
            // without its own message gets a fixed text. For rows ok, failed "bad", failed
            // "worse", the error reads "1 of 3 rows were written: bad".
            failure = failure != null || ok ? failure : ConfigUtil.defaultIfEmpty(r.get("ErrorMessage"), "The row could not be written.");
        }
        // Stored before the failure check so that the per-row results are there even when the call
        // throws.
        connection.getTempTableStore().setResults(results);
        if (failure != null) {
            throw Errors.create(ErrorCategory.BULK, "{0} of {1} rows were written: {2}", written, results.size(), failure);
        }
        return new ResultCursor(written);
    }

    /**
     * INSERT: the VALUES rows, or the rows of the source SELECT (by position), named by the
     * insert columns. UPDATE and DELETE: the key columns of the rows the WHERE finds (SET values
     * added for UPDATE).
     */
    private RecordSet recordsToWrite(TableInfo table) throws Exception {
        InsertSpec insert = statement.getInsert();
        List<String> names = new ArrayList<String>();
        Vector<Object[]> rows = new Vector<Object[]>();
        if (insert != null) {
            for (ColumnRef c : insert.getColumns()) {
                names.add(c.getName());
            }
            // No VALUES rows means the source is a SELECT, which is run and whose rows are taken
            // as they are.
            if (insert.getSource().getRows().isEmpty()) {
                ResultCursor source = executeQuery(new Query(insert.getSource()), null);
                // Source columns beyond the listed insert columns are named by the source's own
                // names, matched by position, so INSERT (a) SELECT x, y gives the names a, y.
                for (int i = names.size(); i < source.getColumnCount(); i++) {
                    names.add(source.getColumns()[i].getName());
                }
                rows = source.getRows();
            }
            for (Operand[] row : insert.getSource().getRows()) {
                Object[] values = new Object[row.length];
                for (int i = 0; i < row.length; i++) {
                    // Each VALUES operand is evaluated to its raw value.
                    values[i] = SqlUtil.evaluate(row[i], false).getRawValue();
                }
                rows.add(values);
            }
        } else {
            String operation = statement.getType().name();
            // The endpoint URL templates for this table and operation decide which columns are
            // keys.
            String[] templates = EndpointTable.endpointsFor(table.getName(), operation);
            for (ColumnMeta c : table.getColumnMap()) {
                boolean placeholder = false;
                for (String t : templates) {
                    placeholder |= ConfigUtil.containsText(t, "{" + c.getName() + "}", true);
                }
                boolean deleteBody = statement.getType() == StatementType.DELETE && !ConfigUtil.isEmpty(c.getProperty("other:delete"));
                // A column is a key when a template holds its {name} placeholder and
                // other:urlparam is true. For DELETE only, a column with other:delete set is also
                // a key. && binds before ||.
                if (placeholder && ConfigUtil.toBoolean(c.getProperty("other:urlparam"), false) || deleteBody) {
                    names.add(c.getName());
                }
            }
            Query keys = new Query(new SqlContext());
            keys.type = StatementType.SELECT;
            // A SELECT over the statement's query block (its FROM and WHERE), with the column list
            // replaced by the key names, finds the rows to change. It runs with the statement's
            // parameters.
            keys.queryBlock = (QueryBlock) statement.getQueryBlock().clone();
            keys.queryBlock.getColumns().clear();
            for (String name : names) {
                keys.queryBlock.getColumns().add(new ColumnRef(name));
            }
            ResultCursor found = connection.execute(keys, parameters);
            int keyCount = names.size();
            // SET columns follow the keys, so keyCount marks where the key values end and the SET
            // values start.
            for (int i = 0; i < statement.getSetColumns().size(); i++) {
                names.add(statement.getSetColumns().get(i).getName());
            }
            while (found.next()) {
                Object[] values = new Object[names.size()];
                for (int i = 0; i < values.length; i++) {
                    // Key values come from the found row by column name. SET values are evaluated
                    // for each row and are the same on every row: keys [gid] with SET name = 'x'
                    // give [the row's gid, x].
                    values[i] = i < keyCount ? found.getValue(found.findColumn(names.get(i)))
                            : SqlUtil.evaluate(statement.getSetValues().get(i - keyCount), false).getRawValue();
                }
                rows.add(values);
            }
        }
        ColumnInfo[] columns = new ColumnInfo[names.size()];
        for (int i = 0; i < columns.length; i++) {
            ColumnMeta c = table.getColumn(names.get(i));
            // A name the table does not know, such as a column that exists only in the source, is
            // typed VARCHAR.
            columns[i] = new ColumnInfo(names.get(i), c == null ? java.sql.Types.VARCHAR : c.getSqlType());
        }
        return new RecordSet(columns, rows);
    }
}
