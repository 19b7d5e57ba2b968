package BrataVan;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The connection runtime as the JDBC classes use it: runs SQL text, batches and metadata queries.
 */
public class DriverConnection extends Session {
    /** A connection needs the OAuthAccessToken that its requests carry. */
    public DriverConnection(ConnectionSettings settings) throws Exception {
        super(settings);
        // Checked after the session is built; a missing or empty OAuthAccessToken stops the
        // connection with an Auth error.
        if (ConfigUtil.isEmpty(settings.get("oauthaccesstoken"))) {
            throw new DriverException("Auth", "The OAuthAccessToken connection property is required.");
        }
    }

    /** Parses and runs one statement; '?' markers take the parameters in order. */
    public ResultCursor executeSql(String sql, List<Object> parameters) throws Exception {
        // Each call parses the text again and runs in a fresh ExecutionContext.
        return new Statement(this, SqlParser.parseStatement(sql), bind(parameters)).execute(new ExecutionContext(this));
    }

    private static ParamValues bind(List<Object> parameters) {
        ParamValues values = new ParamValues();
        if (parameters != null) {
            for (Object p : parameters) {
                // Parameters get no name, so they bind by position only; a null list binds none.
                values.add(new ParamValue(null, p));
            }
        }
        return values;
    }

    /** Runs the statements one after another as a BatchStatement and returns their update counts. */
    public int[] executeBatch(List<String> sqls, List<List<Object>> parameters) throws Exception {
        Statement[] members = new Statement[sqls.size()];
        for (int i = 0; i < members.length; i++) {
            // parameters needs an entry for each statement; a null entry binds no values.
            members[i] = new Statement(this, SqlParser.parseStatement(sqls.get(i)), bind(parameters.get(i)));
        }
        BatchStatement batch = new BatchStatement(this, members);
        // Checked before any member runs, so a batch holding a row-returning statement runs
        // nothing.
        if ((batch.flags() & Statement.RETURNS_ROWS) != 0) {
            throw Errors.create(ErrorCategory.STMT, "A batch may not hold a statement that returns rows.");
        }
        int[] counts = new int[members.length];
        int i = 0;
        try {
            while (batch.next()) {
                // Counts follow statement order; a failing statement ends the loop, and its error
                // propagates after the batch is closed.
                counts[i++] = batch.execute(new ExecutionContext(this)).getUpdateCount();
            }
        } finally {
            batch.close();
        }
        return counts;
    }

    /** DatabaseMetaData.getTables: the rows of sys_tables for a table name pattern and types. */
    public ResultCursor getTables(String tableNamePattern, String[] types) throws Exception {
        // The table name pattern is applied by the system table query; the types are filtered
        // here.
        ResultCursor all = systemTable("SELECT * FROM sys_tables", tableNamePattern);
        if (types == null) {
            return all;
        }
        Vector<Object[]> rows = new Vector<Object[]>();
        for (Object[] row : all.getRows()) {
            for (String type : types) {
                // Column 3 holds the table type, compared ignoring case; null entries in types are
                // skipped.
                if (type != null && type.equalsIgnoreCase((String) row[3])) {
                    rows.add(row);
                }
            }
        }
        return new ResultCursor(all.getColumns(), rows);
    }

    /** DatabaseMetaData.getColumns: the rows of sys_tablecolumns for the patterns. */
    public ResultCursor getColumns(String tableNamePattern, String columnNamePattern) throws Exception {
        ResultCursor all = systemTable("SELECT * FROM sys_tablecolumns", tableNamePattern);
        Vector<Object[]> rows = new Vector<Object[]>();
        for (Object[] row : all.getRows()) {
            // Column 3 holds the column name, matched as a LIKE pattern; a null pattern keeps
            // every column.
            if (columnNamePattern == null || RelationalExpression.like((String) row[3], columnNamePattern, false)) {
                rows.add(row);
            }
        }
        return new ResultCursor(all.getColumns(), rows);
    }

    private ResultCursor systemTable(String sql, String tableNamePattern) throws Exception {
        XasanaQueryTransformer transformer = new XasanaQueryTransformer(false);
        transformer.setSession(this);
        transformer.setStatement(SqlParser.parseStatement(sql));
        // Only the table name pattern is passed on; the rows come from the cursor opened after
        // execute().
        transformer.setPatterns(null, tableNamePattern);
        transformer.execute();
        return transformer.openCursor();
    }

    public String getCatalogName() {
        return PlainMetadata.CATALOG;
    }

    /** Releases what the connection holds: its #TEMP tables and the values kept between statements. */
    public void closeConnection() {
        // Drops only this connection's cached values and #TEMP tables.
        getCache().clear();
        getTempTableStore().clear();
    }
}
