/*
 * Executes INSERT statements. It either runs them directly (mode 0) or reads rows from the
 * statement's source query and writes each row to the target table. prepare validates and
 * normalizes the statement, resolves the target table and records the execution mode;
 * determineBatchMode supplies the mode choices. execute then dispatches on that mode. Mode 1
 * stages rows in a temp table and flushes them with an INSERT ... SELECT. Mode 3 queues
 * parameterized inserts in driver batches. Any other mode inserts one row at a time. Bulk sources
 * are rejected by the row-reading paths.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class InsertExecutor extends DataModifyExecutor {
    /**
     * Read from the BatchSize setting, defaulting to -1. Zero or negative values never trigger a
     * mid-stream flush, so modes 1 and 3 send every row in one flush at the end.
     */
    private int batchSize;

    @Override
    public void initialize() {
        super.initialize();
        this.batchSize = this.connection.getInt("BatchSize", -1);
    }

    @Override
    public ResultCursor execute() throws Exception {
        // Mode 0 skips opening the source cursor entirely.
        if (executionMode == 0) {
            return this.executeDirect();
        }
        ResultCursor resultSet = null;
        try {
            resultSet = this.openSourceResults();
            // mode 1 stages rows in a temp table, mode 3 uses driver batches, others insert row by row
            if (executionMode == 1) return this.executeBatchInsert(resultSet);
            if (executionMode == 3) return this.executeDriverBatches(resultSet);
            return this.executeInsertRows(resultSet, null);
        } finally {
            // The source cursor is closed on every path, including exceptions thrown by the batch
            // helpers.
            if (resultSet != null) resultSet.close();
        }
    }

    @Override
    public void prepare() throws Exception {
        // On a passthrough connection nothing is validated or resolved, and executionMode keeps
        // whatever value it already had.
        if (!connection.isPassthrough()) {
            this.initializeStatement();
            // A changed statement can name a different target, so the target table is resolved
            // again before validation.
            if (this.normalize()) {
                this.targetTable = this.resolveTargetTable();
            }
            if (!this.connection.getValidation().isSkipped() && this.validateTarget) {
                this.validateTargetTable();
            }

            String[] columnsToValidate = this.connection.getStringArray(PropertyKey.ValidateInsertColumns, null);
            if (!this.connection.getValidation().isSkipped() && columnsToValidate != null && columnsToValidate.length > 0) {
                this.validateInsertColumns(this.statement.getInsert(), this.getColumns(this.getTarget()), columnsToValidate);
            }

            InsertSpec insert = this.statement.getInsert();
            // An explicit column list must have one value per column: three columns with two
            // values throws a STMT error, while an empty column list skips the check.
            if (insert.getColumns().size() > 0 && insert.getColumns().size() != insert.getSource().getValues().size()) {
                throw Errors.create(ErrorCategory.STMT, "Column count does not match value count.");
            }

            // The mode is chosen last, after normalization may have filled in the column list.
            this.executionMode = this.resolveExecutionMode();
        }
    }

    /**
     * Runs the normalizer, rewrites, normalization options and the base class in that order, ORing
     * their change flags so that any single change makes the method return true.
     */
    @Override
    public boolean normalize() throws Exception {
        if (!connection.isPassthrough()) {
            StatementNormalizer normalizer = new StatementNormalizer(this.connection);
            // Target columns are handed to the normalizer only when AllowNormalizeBitAsBool is on.
            if (this.connection.getBooleanSetting("AllowNormalizeBitAsBool", false)) normalizer.setColumns(this.getColumns(this.getTarget()));

            if (normalizer.normalize(statement)) {
                this.updateStatement(statement);
            }
        }

        boolean changed = this.applyRewrites();
        // Uses the statement's NormalizationOptions property when present, otherwise the defaults.
        NormalizationOptions options = NormalizationOptions.of(hasNormalizationOptions() ? (String[]) properties.get(PropertyKey.NormalizationOptions) : NormalizationOptions.DEFAULTS);
        this.applyNormalization(statement, options);
        changed |= options.isModified();
        changed |= super.normalize();

        if (this.statement.getType() == StatementType.INSERT) {
            InsertSpec insert = this.statement.getInsert();
            // When neither insert-select nor a bulk source applies and the INSERT names no
            // columns, every insertable target column is written out explicitly.
            if (!(this.supportsInsertSelect() || this.isBulkInsert() || insert.getColumns().size() != 0)) {
                changed |= this.addSelectColumns(insert);
            }
        }

        return changed;
    }

    @Override
    protected boolean isBulkInsert() {
        return this.hasBulkSource();
    }

    @Override
    protected TableReference getTableInfo() {
        // Returns the source's table reference only when that source is a bulk source; every other
        // case yields null.
        if (this.statement != null && this.statement.getInsert() != null && this.statement.getInsert().getSource() != null) {
            SourceQuery source = this.statement.getInsert().getSource();
            String name = source.getTableName();
            if (name != null) {
                if (SqlUtil.isBulkSource(name)) {
                    return source.getTableReference();
                }
            }
        }

        return null;
    }

    @Override
    protected boolean isInsertSelectMode() {
        return !this.hasBulkSource() && this.supportsInsertSelect();
    }

    @Override
    protected int determineBatchMode(ExecutionOptions mode, ParsedQuery query) throws Exception {
        // Example: with SupportInsertSelect false and BatchOperationMode "general" (compared
        // without case) the result is 3. With another mode, temp-table support gives 1 and its
        // absence gives 2.
        if (this.supportsInsertSelect()) return 0;
        if (TextUtil.equalsIgnoreCase("General", this.connection.getString(PropertyKey.BatchOperationMode))) return 3;
        else return this.canUseTempTable() ? 1 : 2;
    }

    @Override
    protected String buildInsertSelectSql(OperandList<ColumnRef> insertCols, ColumnInfo[] sourceCols) throws Exception {
        SqlWriter sqlWriter = SqlWriter.getInstance();
        String cols = sqlWriter.formatColumns(insertCols);
        StringBuilder selBuf = new StringBuilder();

        for (int i = 0; i < sourceCols.length; i++) {
            if (i > 0) {
                selBuf.append(", ");
            }
            ColumnInfo meta = sourceCols[i];
            selBuf.append("[").append(!TextUtil.isNullOrEmpty(meta.getAlias()) ? meta.getAlias() : meta.getName()).append("]");
        }

        String selCols = selBuf.toString();
        // The builder is cleared and reused for the full statement, since the select list is
        // already saved in selCols.
        selBuf.setLength(0);
        selBuf.append("INSERT INTO ").append(sqlWriter.formatTable(this.targetTable)).append(TextUtil.isNullOrEmpty(cols)
                ? "" : " (" + cols + ") ").append("SELECT ").append(selCols).append(" FROM " + sqlWriter.formatTable(SqlUtil.getTempTable(this.targetTable)));
        return selBuf.toString();
    }

    @Override
    protected boolean addSelectColumns(InsertSpec insert) throws Exception {
        OperandList cols = new OperandList<>();
        ColumnInfo[] nativeMeta = this.getColumns(this.getTarget());

        for (int i = 0; i < nativeMeta.length; i++) {
            ColumnInfo meta = nativeMeta[i];
            if (this.isInsertable(meta)) {
                String name = meta.getName();
                cols.add(new ColumnName(name));
            }
        }

        insert.setColumns(cols);
        return true;
    }

    private boolean hasBulkSource() {
        if (this.statement != null && this.statement.getInsert() != null && this.statement.getInsert().getSource() != null) {
            String name = this.statement.getInsert().getSource().getTableName();
            if (name != null) {
                return SqlUtil.isBulkSource(name);
            }
        }

        return false;
    }

    private ResultCursor openSourceResults() throws Exception {
        if (this.hasBulkSource()) {
            // Bulk sources are refused here because they have no source query to run row by row.
            throw new DriverException("Insert", "The bulk operation should be executed directly!");
        } else {
            SourceQuery source = this.statement.getInsert().getSource();
            return this.executeQuery(new Query(source), this.parameters);
        }
    }

    /**
     * Creates a temp table shaped like the source result and inserts each source row into it,
     * formatted with the bulk formatter. Each time batchSize rows are staged, the insert-select is
     * run and the staged rows are cleared. The insert-select is parsed on the first flush and
     * reused after that.
     */
    private ResultCursor executeBatchInsert(ResultCursor resultSet) throws Exception {
        OperandList<ColumnRef> insertCols = this.statement.getInsert().getColumns();
        TempTableStore tableMgr = this.connection.getTempTableStore();

        try {
            ColumnInfo[] meta = resultSet.getColumns();
            tableMgr.createTable(this.targetTable, meta);
            ValueFormatter formatter = this.connection.getBulkFormatter();
            HashMap<String, Integer> columnIndexes = this.buildColumnIndexMap(meta);
            List<Object> params = new ArrayList();
            Query pstmt = null;
            int totalInserted = 0;
            int batchedRows = 0;

            while (resultSet.next()) {
                // Cleared per row, so after the loop params holds the raw values of the last row
                // read, which is what the single-row case below needs.
                params.clear();
                DataRow row = DataRows.create();
                row.setMutable(true);
                Vector<Object> formattedRow = new Vector();

                Object value;
                for (int i = 0; i < resultSet.getColumnCount(); i++) {
                    value = resultSet.getValue(i);
                    params.add(value);
                    formattedRow.add(formatter.format(value));
                }

                // Row lookups use the lower-cased column names built by buildColumnIndexMap.
                row.setColumnIndex(columnIndexes);
                row.setValues(formattedRow);
                tableMgr.insertRow(this.targetTable, row);
                batchedRows++;

                // When batchSize is zero or negative this never matches, so all rows stay staged
                // until the end.
                if (this.batchSize > 0 && this.batchSize == batchedRows) {
                    batchedRows = 0;
                    if (pstmt == null) {
                        String sql = this.buildInsertSelectSql(insertCols, meta);
                        pstmt = Query.parse(sql);
                    }

                    totalInserted += this.executeBulkInsert(pstmt, tableMgr);
                }
            }

            if (batchedRows > 0) {
                // a single leftover row is inserted directly unless bulk mode is forced
                boolean forceBulk = TextUtil.equalsIgnoreCase(this.connection.getString(this.insertModeKey), "BULK");
                // Example: batchSize 100 with 201 rows flushes twice, leaving one row. Unless the
                // insert mode setting is BULK, the temp table is dropped and that row goes through
                // executeInsertRows. The cursor is already exhausted there, so only the saved
                // partial row is written.
                if (batchedRows == 1 && !forceBulk) {
                    tableMgr.dropTable(this.targetTable);
                    this.executeInsertRows(resultSet, params);
                    // The single row counts as one insert whatever update count executeInsertRows
                    // reports.
                    ++totalInserted;
                } else {
                    if (pstmt == null) {
                        String sql = this.buildInsertSelectSql(insertCols, meta);
                        pstmt = Query.parse(sql);
                    }

                    totalInserted += this.executeBulkInsert(pstmt, tableMgr);
                }
            }

            return (new ResultBuilder(this.connection, null)).setUpdateCount(totalInserted).build();
        } finally {
            // The temp table is dropped and the store closed even when a flush throws.
            tableMgr.dropTable(this.targetTable);
            tableMgr.close();
        }
    }

    /**
     * Runs the staged insert-select and totals the rows the results table reports. The first
     * failed result row ends the count with a BULK error carrying its status code, or
     * "BatchException" when that is empty.
     */
    private int executeBulkInsert(Query pstmt, TempTableStore tableMgr) throws Exception {
        this.prepareBulkExecution();

        try {
            this.executeQuery(pstmt, null);
        } finally {
            // The staging table is emptied even if the insert-select throws, so the next batch
            // never re-sends these rows.
            tableMgr.clearTable(this.targetTable);
        }

        TableReader rs = tableMgr.openTable(TempTableStore.RESULTS_TABLE);
        int nrow = 0;
        int successColumn = rs.findColumn("Success");
        int affectedRowsColumn = rs.findColumn("AffectedRows");
        int errorMessageColumn = rs.findColumn("ErrorMessage");
        int errorCodeColumn = rs.findColumn("ErrorStatusCode");

        while (rs.next()) {
            int nr = TextUtil.toInt(rs.getString(affectedRowsColumn), 1);
            boolean success = TextUtil.toBoolean(rs.getString(successColumn), false);
            if (!success) {
                String exCode = TextUtil.defaultIfEmpty(rs.getString(errorCodeColumn), "BatchException");
                String exMsg = rs.getString(errorMessageColumn);
                exMsg = TextUtil.isNullOrEmpty(exMsg) ? "An unknown exception occurred." : exMsg;
                ErrorInfo errorInfo = (new ErrorInfo.Builder()).category(ErrorCategory.BULK).message(exMsg).property("exception.code", exCode).build();
                throw Errors.fromError(errorInfo);
            }

            // A negative affected count counts as one row, and an unparsable one defaults to 1
            // through toInt. For example, results "5" and "-1" add up to 6.
            nrow += nr >= 0 ? nr : 1;
        }

        // Cleared only after every result row succeeded.
        tableMgr.clearTable(TempTableStore.RESULTS_TABLE);
        return nrow;
    }

    private ResultCursor executeDriverBatches(ResultCursor resultSet) throws Exception {
        BatchCommand stmtControl = this.connection.createBatch(this.statement.getText());
        OperandList<ColumnRef> insertCols = this.statement.getInsert().getColumns();
        ColumnInfo[] meta = resultSet.getColumns();
        int count = meta.length;
        StringBuilder insertBuf = new StringBuilder();
        SqlWriter sqlWriter = SqlWriter.getInstance();
        insertBuf.append(SqlHelper.toKeyword(this.statement.getType())).append(" INTO ").append(this.targetTable.getQualifiedName()).append(insertCols.size() == 0 ? "" : " (" + sqlWriter.formatColumns(insertCols) + ")").append(" VALUES (");

        for (int i = 0; i < count; ++i) {
            if (i != 0) insertBuf.append(", ");
            insertBuf.append("@p" + i);
        }

        insertBuf.append(")");
        Query pstmt = Query.parse(insertBuf.toString());
        int n = 0;
        int batchedRows = 0;
        ValueFormatter formatter = this.connection.getParameterFormatter();

        try {
            while (resultSet.next()) {
                ParameterList params = new ParameterList(count);

                for (int i = 0; i < count; ++i) {
                    Object value = resultSet.getValue(i);
                    int type = meta[i].getDataType();
                    // Each value is converted to the source column's data type and native type
                    // before binding.
                    params.add(new Parameter("@p" + i, type, formatter.convert(value, type, meta[i].getNativeType())));
                }

                if (this.preparedCommand == null) {
                    this.preparedCommand = this.getProvider().getCommandBuilder().build(this.connection, pstmt).getCommandText();
                }

                stmtControl.addBatch(this.preparedCommand, pstmt, params);
                ++batchedRows;
                if (releaseParameters) {
                    params.clear();
                }

                // A full batch is executed and counted, and queuing continues on a fresh batch
                // command.
                if (this.batchSize > 0 && this.batchSize == batchedRows) {
                    n += this.collectBatchResults(stmtControl);
                    batchedRows = 0;
                    // The flushed command is closed; later rows go to a new one.
                    stmtControl = this.connection.createBatch(this.statement.getText());
                }
            }

            if (batchedRows > 0) {
                n += this.collectBatchResults(stmtControl);
            }
        } finally {
            stmtControl.close();
        }

        return (new ResultBuilder(this.connection, null)).setUpdateCount(n).build();
    }

    /**
     * Executes the batch and sums the per-item update counts. The first item that reports an error
     * is rethrown, a null result array counts as zero, and the batch is closed either way.
     */
    private int collectBatchResults(BatchCommand stmtControl) throws Exception {
        int n = 0;

        try {
            int[] batchResults = stmtControl.executeBatch();
            if (batchResults != null) {
                for (int i = 0; i < batchResults.length; ++i) {
                    Exception e = stmtControl.getError(i);
                    if (e == null) {
                        n += batchResults[i];
                    } else {
                        throw e;
                    }
                }
            }
        } finally {
            stmtControl.close();
        }

        return n;
    }

    private ResultCursor executeInsertRows(ResultCursor resultSet, List<Object> partialRow) throws Exception {
        OperandList<ColumnRef> insertCols = this.statement.getInsert().getColumns();
        ColumnInfo[] meta = resultSet.getColumns();
        int count = meta.length;
        StringBuilder insertBuf = new StringBuilder();
        SqlWriter sqlWriter = SqlWriter.getInstance();
        insertBuf.append(SqlHelper.toKeyword(this.statement.getType())).append(" INTO ").append(this.targetTable.getQualifiedName()).append(insertCols.size() == 0 ? "" : " (" + sqlWriter.formatColumns(insertCols) + ")").append(" VALUES (");

        for (int i = 0; i < count; ++i) {
            if (i != 0) insertBuf.append(", ");
            insertBuf.append("@p" + i);
        }

        insertBuf.append(")");
        int n = 0;
        ValueFormatter formatter = this.connection.getParameterFormatter();

        ResultCursor result;
        while (resultSet.next()) {
            ParameterList params = new ParameterList(count);

            for (int i = 0; i < count; ++i) {
                Object value = resultSet.getValue(i);
                int type = meta[i].getDataType();
                params.add(new Parameter("@p" + i, type, formatter.convert(value, type, meta[i].getNativeType())));
            }

            // Reset per row so the finally block never closes the previous row's cursor a second
            // time.
            result = null;

            try {
                Query pstmt = Query.parse(insertBuf.toString());
                result = this.executeQuery(pstmt, params);
                n += result.getUpdateCount();
            } finally {
                if (result != null) {
                    result.close();
                }
            }
        }

        if (partialRow != null) {
            ParameterList params = new ParameterList(count);

            for (int i = 0; i < count; ++i) {
                Object value = partialRow.get(i);
                // partialRow holds raw source values, converted with the formatter like the rows above.
                params.add(new Parameter("@p" + i, meta[i].getDataType(), formatter.convert(value, meta[i].getDataType(), meta[i].getNativeType())));
            }

            result = null;

            try {
                Query pstmt = Query.parse(insertBuf.toString());
                result = this.executeQuery(pstmt, params);
                n += result.getUpdateCount();
            } finally {
                if (result != null) {
                    result.close();
                }
            }
        }

        return (new ResultBuilder(this.connection, null)).setUpdateCount(n).build();
    }

    private HashMap buildColumnIndexMap(ColumnInfo[] meta) throws DriverException {
        // Keys are lower-cased column names mapped to their position. A null array gives an empty
        // map, and duplicate names keep the last position.
        HashMap<String, Integer> map = new HashMap();
        if (meta != null) {
            for (int i = 0; i < meta.length; ++i) {
                map.put(meta[i].getName().toLowerCase(), i);
            }
        }

        return map;
    }

    private boolean supportsInsertSelect() {
        // Off unless the connection sets SupportInsertSelect.
        return this.connection.getBoolean(PropertyKey.SupportInsertSelect, false);
    }
}
