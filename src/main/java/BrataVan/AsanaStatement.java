/*
 * Implements both plain and prepared JDBC statements over a connection that runs SQL text with a
 * list of parameter values and returns a cursor. Every execute path goes through run, which closes
 * the previous result set, resets the update count, and then either records an update count or
 * wraps the cursor in the single current result set; query and update then reject the kind of
 * outcome they did not expect. Whether SQL was given at construction decides which methods are
 * legal: the String-taking methods need none, and the no-argument ones need it. Bound parameters
 * and batch entries are copied when handed to the connection, so later setter calls cannot change
 * the list the connection received.
 */
package BrataVan;

import static BrataVan.DriverUtils.notSupported;

import cdata.jdbc.asana.AsanaConnection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Statement and prepared statement of the Asana driver. A statement made by createStatement()
 * has no SQL of its own; one made by prepareStatement(sql) keeps the SQL and its parameters.
 */
public class AsanaStatement implements PreparedStatement {
    private static final String NO_KEYS = "Generated keys are not supported.";
    private final AsanaConnection connection;
    private final String sql;
    /**
     * A value set for JDBC index i sits at position i - 1; positions skipped by setting a higher
     * index first hold null.
     */
    private final List<Object> parameters = new ArrayList<>();
    /**
     * batchSqls and batchParameters are parallel: entry n of each forms one batch statement, and
     * they are only appended to or cleared together.
     */
    private final List<String> batchSqls = new ArrayList<>();
    private final List<List<Object>> batchParameters = new ArrayList<>();
    /**
     * The current result set of the latest execution, or null; replaced on every run.
     */
    private AsanaResultSet resultSet;
    /**
     * -1 means the current result is a result set or there is none; 0 or more is an update count.
     */
    private long updateCount = -1;
    /**
     * 0 means no limit; the value is reported to result sets through getRowLimit.
     */
    private long maxRows;
    private int maxFieldSize, fetchSize, queryTimeout;
    private boolean poolable, closeOnCompletion, closed;

    /** sql is the statement of prepareStatement(sql), or null for createStatement(). */
    public AsanaStatement(AsanaConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
        // Prepared statements start poolable and plain ones do not; setPoolable can change either.
        this.poolable = sql != null;
    }

    private void checkOpen() throws SQLException {
        if (closed) throw new SQLException("Statement is closed.");
        // The connection is checked too, so a statement whose connection has closed fails here
        // even though its own closed flag is still false.
        if (connection.isClosed()) throw new SQLException("Connection is closed.");
    }

    /** The SQL-taking methods of Statement are not for a prepared statement; returns no parameters. */
    private List<Object> unprepared(String method) throws SQLException {
        // Returns a fresh empty list, so SQL passed as text always runs without parameters, even
        // if setters were called on this statement.
        if (sql != null) throw new SQLException(method + "(String) cannot be called on a PreparedStatement.");
        return new ArrayList<>();
    }

    private String preparedSql() throws SQLException {
        if (sql == null) throw new SQLException("The statement has no prepared SQL; pass the SQL to execute.");
        return sql;
    }

    private static void checkGeneratedKeys(int k) throws SQLException {
        if (k != NO_GENERATED_KEYS) throw notSupported(NO_KEYS);
    }

    private static void checkNotNegative(long value, String what) throws SQLException {
        if (value < 0) throw new SQLException("The " + what + " is negative.");
    }

    private void closeResultSet() throws SQLException {
        // The field is cleared before close, so if the result set reports back through
        // resultSetClosed while closing, it finds no match and closeOnCompletion does not fire.
        AsanaResultSet current = resultSet;
        resultSet = null;
        if (current != null) current.close();
    }

    /** Runs one statement; true when it produced a result set. */
    private boolean run(String text, List<Object> params) throws SQLException {
        // Checks run before the old result set is closed, so a call on a closed statement or with
        // null SQL leaves the previous result untouched.
        checkOpen();
        if (text == null) throw new SQLException("The SQL statement is null.");
        closeResultSet();
        updateCount = -1;
        ResultCursor cursor;
        try {
            // Any exception from the connection, checked or not, is converted to a SQLException by
            // DriverUtils.toSQLException.
            cursor = connection.executeSql(text, params);
        } catch (Exception ex) {
            throw DriverUtils.toSQLException(ex);
        }
        // A null cursor counts as a statement that changed nothing: update count 0 and no result
        // set.
        if (cursor == null) {
            updateCount = 0;
            return false;
        }
        // A cursor with a non-negative update count carries no rows, so it is closed at once and
        // only its count is kept; e.g. a count of 5 leaves updateCount 5 and run returns false.
        if (cursor.getUpdateCount() >= 0) {
            updateCount = cursor.getUpdateCount();
            cursor.close();
            return false;
        }
        // This is the only path that leaves a result set open; it remains current until the next
        // execution, getMoreResults or close.
        resultSet = new AsanaResultSet(this, cursor);
        return true;
    }

    private ResultSet query(String text, List<Object> params) throws SQLException {
        if (!run(text, params)) {
            // The count is reset, so a failed executeQuery leaves neither an update count nor a
            // result set behind.
            updateCount = -1;
            throw new SQLException("The statement did not return a result set.");
        }
        return resultSet;
    }

    private long update(String text, List<Object> params) throws SQLException {
        if (run(text, params)) {
            // The unwanted result set is closed before throwing, so it does not stay open as the
            // current result.
            closeResultSet();
            throw new SQLException("The statement returned a result set; use executeQuery or execute.");
        }
        return updateCount;
    }

    /**
     * Counts above Integer.MAX_VALUE become SUCCESS_NO_INFO instead of wrapping to a negative int;
     * -1 passes through unchanged.
     */
    private static int toInt(long count) { return count > Integer.MAX_VALUE ? SUCCESS_NO_INFO : (int) count; }

    /** Row limit of this statement's result sets, 0 for none. */
    long getRowLimit() { return maxRows; }

    String getCatalogName() { return connection.getCatalogName(); }

    /** Called by a result set of this statement when it closes. */
    void resultSetClosed(AsanaResultSet rs) throws SQLException {
        // Only the current result set counts; one already replaced by a later execution is
        // ignored, so closeOnCompletion fires only when the latest results close.
        if (rs == resultSet) {
            resultSet = null;
            if (closeOnCompletion) close();
        }
    }

    // Execution; generated keys are not supported, so only NO_GENERATED_KEYS is accepted.

    @Override public boolean execute(String sql) throws SQLException { return run(sql, unprepared("execute")); }
    @Override public ResultSet executeQuery(String sql) throws SQLException { return query(sql, unprepared("executeQuery")); }
    @Override public int executeUpdate(String sql) throws SQLException { return toInt(update(sql, unprepared("executeUpdate"))); }
    @Override public long executeLargeUpdate(String sql) throws SQLException { return update(sql, unprepared("executeLargeUpdate")); }
    /**
     * When k is NO_GENERATED_KEYS, these delegate to the one-argument forms; any other value fails
     * before anything runs.
     */
    @Override public boolean execute(String sql, int k) throws SQLException { checkGeneratedKeys(k); return execute(sql); }
    @Override public int executeUpdate(String sql, int k) throws SQLException { checkGeneratedKeys(k); return executeUpdate(sql); }
    @Override public long executeLargeUpdate(String sql, int k) throws SQLException { checkGeneratedKeys(k); return executeLargeUpdate(sql); }
    @Override public boolean execute(String sql, int[] c) throws SQLException { throw notSupported(NO_KEYS); }
    @Override public boolean execute(String sql, String[] c) throws SQLException { throw notSupported(NO_KEYS); }
    @Override public int executeUpdate(String sql, int[] c) throws SQLException { throw notSupported(NO_KEYS); }
    @Override public int executeUpdate(String sql, String[] c) throws SQLException { throw notSupported(NO_KEYS); }
    @Override public long executeLargeUpdate(String sql, int[] c) throws SQLException { throw notSupported(NO_KEYS); }
    @Override public long executeLargeUpdate(String sql, String[] c) throws SQLException { throw notSupported(NO_KEYS); }
    @Override public ResultSet getGeneratedKeys() throws SQLException { throw notSupported("getGeneratedKeys"); }
    /**
     * The copy gives the connection a snapshot of the bindings as they are at this call.
     */
    @Override public boolean execute() throws SQLException { return run(preparedSql(), new ArrayList<>(parameters)); }
    @Override public ResultSet executeQuery() throws SQLException { return query(preparedSql(), new ArrayList<>(parameters)); }
    /**
     * Going through executeLargeUpdate means a count above the int range comes back as
     * SUCCESS_NO_INFO.
     */
    @Override public int executeUpdate() throws SQLException { return toInt(executeLargeUpdate()); }
    @Override public long executeLargeUpdate() throws SQLException { return update(preparedSql(), new ArrayList<>(parameters)); }

    // Batches

    @Override
    public void addBatch(String sql) throws SQLException {
        checkOpen();
        // unprepared runs before the null check, so a prepared statement fails with the
        // PreparedStatement message even when sql is null.
        List<Object> none = unprepared("addBatch");
        if (sql == null) throw new SQLException("The SQL statement is null.");
        batchSqls.add(sql);
        batchParameters.add(none);
    }

    @Override
    public void addBatch() throws SQLException {
        checkOpen();
        batchSqls.add(preparedSql());
        // Each call queues a copy of the current bindings, so the same SQL can be queued with
        // different values; e.g. setInt(1, 1), addBatch(), setInt(1, 2), addBatch() queues two
        // entries with 1 and 2.
        batchParameters.add(new ArrayList<>(parameters));
    }

    @Override
    public void clearBatch() throws SQLException {
        checkOpen();
        // close calls clearBatches directly instead of this method because checkOpen would throw
        // once the statement or connection is closed.
        clearBatches();
    }

    private void clearBatches() {
        batchSqls.clear();
        batchParameters.clear();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        checkOpen();
        closeResultSet();
        updateCount = -1;
        // The queue is copied and emptied before execution, so it is empty afterwards even when
        // the batch fails.
        List<String> sqls = new ArrayList<>(batchSqls);
        List<List<Object>> params = new ArrayList<>(batchParameters);
        clearBatches();
        // An empty batch returns an empty array without calling the connection.
        if (sqls.isEmpty()) return new int[0];
        try {
            return connection.executeBatch(sqls, params);
        } catch (BatchUpdateException ex) {
            // A BatchUpdateException from the connection passes through with its own counts; any
            // other failure is wrapped with an empty counts array, keeping the converted
            // exception's message, SQL state and error code.
            throw ex;
        } catch (Exception ex) {
            SQLException e = DriverUtils.toSQLException(ex);
            throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), new int[0], e);
        }
    }

    @Override
    public long[] executeLargeBatch() throws SQLException {
        int[] counts = executeBatch();
        long[] result = new long[counts.length];
        // Each count widens unchanged, so SUCCESS_NO_INFO and EXECUTE_FAILED keep their values.
        for (int i = 0; i < counts.length; i++) result[i] = counts[i];
        return result;
    }

    // Results; there is never more than one.

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        checkOpen();
        // Any mode other than KEEP_CURRENT_RESULT behaves like getMoreResults() and closes the
        // current result set.
        if (current != KEEP_CURRENT_RESULT) return getMoreResults();
        // With KEEP_CURRENT_RESULT the result set stays open but is no longer tracked as current,
        // so a later execution or close of this statement does not close it.
        resultSet = null;
        updateCount = -1;
        return false;
    }

    /**
     * There is never a second result, so this closes the current one and always returns false.
     */
    @Override public boolean getMoreResults() throws SQLException { checkOpen(); closeResultSet(); updateCount = -1; return false; }
    @Override public ResultSet getResultSet() throws SQLException { checkOpen(); return resultSet; }
    @Override public int getUpdateCount() throws SQLException { checkOpen(); return toInt(updateCount); }
    @Override public long getLargeUpdateCount() throws SQLException { checkOpen(); return updateCount; }
    /**
     * Returns null when the latest execution produced no result set.
     */
    @Override public ResultSetMetaData getMetaData() throws SQLException { checkOpen(); return resultSet == null ? null : resultSet.getMetaData(); }
    @Override public ParameterMetaData getParameterMetaData() throws SQLException { throw notSupported("getParameterMetaData"); }
    @Override public Connection getConnection() throws SQLException { checkOpen(); return connection; }

    // Lifecycle and options; max field size and query timeout are kept and reported, not enforced.

    @Override
    public void close() throws SQLException {
        // A repeat call does nothing, and without checkOpen, close also works after the connection
        // has closed.
        if (closed) return;
        closed = true;
        clearBatches();
        closeResultSet();
    }

    @Override public boolean isClosed() throws SQLException { return closed; }
    @Override public void closeOnCompletion() throws SQLException { checkOpen(); closeOnCompletion = true; }
    @Override public boolean isCloseOnCompletion() throws SQLException { checkOpen(); return closeOnCompletion; }
    @Override public void cancel() throws SQLException { throw notSupported("cancel"); }
    @Override public void setCursorName(String name) throws SQLException { throw notSupported("setCursorName"); }
    /**
     * Large limits set through setLargeMaxRows are clamped; e.g. 3000000000 is reported as
     * 2147483647 instead of overflowing.
     */
    @Override public int getMaxRows() throws SQLException { checkOpen(); return (int) Math.min(maxRows, Integer.MAX_VALUE); }
    @Override public void setMaxRows(int n) throws SQLException { setLargeMaxRows(n); }
    @Override public long getLargeMaxRows() throws SQLException { checkOpen(); return maxRows; }
    @Override public void setLargeMaxRows(long n) throws SQLException { checkOpen(); checkNotNegative(n, "maximum row count"); maxRows = n; }
    @Override public void setMaxFieldSize(int n) throws SQLException { checkOpen(); checkNotNegative(n, "maximum field size"); maxFieldSize = n; }
    @Override public int getMaxFieldSize() throws SQLException { checkOpen(); return maxFieldSize; }
    @Override public void setQueryTimeout(int n) throws SQLException { checkOpen(); checkNotNegative(n, "query timeout"); queryTimeout = n; }
    @Override public int getQueryTimeout() throws SQLException { checkOpen(); return queryTimeout; }
    @Override public void setFetchSize(int n) throws SQLException { checkOpen(); checkNotNegative(n, "fetch size"); fetchSize = n; }
    @Override public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
    @Override public void setFetchDirection(int d) throws SQLException { checkOpen(); if (d != ResultSet.FETCH_FORWARD) throw notSupported("Only FETCH_FORWARD is supported."); }
    @Override public int getFetchDirection() throws SQLException { checkOpen(); return ResultSet.FETCH_FORWARD; }
    /**
     * The flag is accepted and ignored; SQL text reaches the connection unchanged.
     */
    @Override public void setEscapeProcessing(boolean e) throws SQLException { checkOpen(); }
    @Override public void setPoolable(boolean poolable) throws SQLException { checkOpen(); this.poolable = poolable; }
    @Override public boolean isPoolable() throws SQLException { checkOpen(); return poolable; }
    @Override public int getResultSetType() throws SQLException { checkOpen(); return ResultSet.TYPE_FORWARD_ONLY; }
    @Override public int getResultSetConcurrency() throws SQLException { checkOpen(); return ResultSet.CONCUR_READ_ONLY; }
    @Override public int getResultSetHoldability() throws SQLException { checkOpen(); return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
    @Override public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
    @Override public void clearWarnings() throws SQLException { checkOpen(); }
    @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("Not a wrapper for " + iface); }
    @Override public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface != null && iface.isInstance(this); }

    // Parameters

    private void set(int i, Object value) throws SQLException {
        checkOpen();
        if (i < 1) throw new SQLException("Invalid parameter index " + i + ".");
        while (parameters.size() < i) parameters.add(null);
        parameters.set(i - 1, value);
    }

    /** Maps a Java value onto the value classes the engine works with. */
    private static Object normalize(Object x) {
        // Byte and Short become Integer; e.g. (byte) 7 is bound as the Integer 7.
        if (x instanceof Byte || x instanceof Short) return ((Number) x).intValue();
        // Float goes through its decimal text, so 0.1f becomes the Double 0.1 rather than the
        // widened 0.10000000149011612.
        if (x instanceof Float) return Double.valueOf(x.toString());
        if (x instanceof BigInteger) return new BigDecimal((BigInteger) x);
        if (x instanceof Character) return x.toString();
        if (x instanceof LocalDate) return Date.valueOf((LocalDate) x);
        if (x instanceof LocalDateTime) return Timestamp.valueOf((LocalDateTime) x);
        // Only a plain java.util.Date becomes a Timestamp with the same millisecond value; the
        // java.sql subclasses are kept as they are.
        if (x instanceof java.util.Date && !(x instanceof Date) && !(x instanceof Time) && !(x instanceof Timestamp)) {
            return new Timestamp(((java.util.Date) x).getTime());
        }
        // Anything else, including null, passes through unchanged.
        return x;
    }

    /** Values bound to a character type are passed as text; otherwise as given. */
    @Override
    public void setObject(int i, Object x, int type) throws SQLException {
        Object value = normalize(x);
        // Only these six character codes force text; CLOB, NCLOB and other types keep the
        // normalized value.
        boolean text = type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR
                || type == Types.NCHAR || type == Types.NVARCHAR || type == Types.LONGNVARCHAR;
        if (text && value != null && !(value instanceof String)) {
            // toPlainString avoids exponent notation; e.g. new BigDecimal("1E+3") is bound as
            // "1000" rather than "1E+3".
            value = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        }
        set(i, value);
    }

    /**
     * The scale or length argument n is ignored.
     */
    @Override public void setObject(int i, Object x, int type, int n) throws SQLException { setObject(i, x, type); }
    @Override public void setObject(int i, Object x) throws SQLException { set(i, normalize(x)); }
    @Override public void clearParameters() throws SQLException { checkOpen(); parameters.clear(); }
    /**
     * The SQL type is not kept; every null is stored as a plain null.
     */
    @Override public void setNull(int i, int type) throws SQLException { set(i, null); }
    @Override public void setNull(int i, int type, String name) throws SQLException { set(i, null); }
    @Override public void setBoolean(int i, boolean x) throws SQLException { set(i, x); }
    /**
     * Byte and short widen to int directly, the same result normalize would give.
     */
    @Override public void setByte(int i, byte x) throws SQLException { set(i, (int) x); }
    @Override public void setShort(int i, short x) throws SQLException { set(i, (int) x); }
    @Override public void setInt(int i, int x) throws SQLException { set(i, x); }
    @Override public void setLong(int i, long x) throws SQLException { set(i, x); }
    @Override public void setFloat(int i, float x) throws SQLException { set(i, normalize(x)); }
    @Override public void setDouble(int i, double x) throws SQLException { set(i, x); }
    @Override public void setBigDecimal(int i, BigDecimal x) throws SQLException { set(i, x); }
    @Override public void setString(int i, String x) throws SQLException { set(i, x); }
    @Override public void setNString(int i, String x) throws SQLException { set(i, x); }
    @Override public void setDate(int i, Date x) throws SQLException { set(i, x); }
    /**
     * The Calendar argument is ignored and the value is stored as given.
     */
    @Override public void setDate(int i, Date x, Calendar c) throws SQLException { set(i, x); }
    @Override public void setTime(int i, Time x) throws SQLException { set(i, x); }
    @Override public void setTime(int i, Time x, Calendar c) throws SQLException { set(i, x); }
    @Override public void setTimestamp(int i, Timestamp x) throws SQLException { set(i, x); }
    @Override public void setTimestamp(int i, Timestamp x, Calendar c) throws SQLException { set(i, x); }
    @Override public void setBytes(int i, byte[] x) throws SQLException { throw notSupported("setBytes"); }
    @Override public void setArray(int i, Array x) throws SQLException { throw notSupported("setArray"); }
    @Override public void setRef(int i, Ref x) throws SQLException { throw notSupported("setRef"); }
    @Override public void setURL(int i, URL x) throws SQLException { throw notSupported("setURL"); }
    @Override public void setRowId(int i, RowId x) throws SQLException { throw notSupported("setRowId"); }
    @Override public void setSQLXML(int i, SQLXML x) throws SQLException { throw notSupported("setSQLXML"); }
    @Override public void setBlob(int i, Blob x) throws SQLException { throw notSupported("setBlob"); }
    @Override public void setBlob(int i, InputStream x) throws SQLException { throw notSupported("setBlob"); }
    @Override public void setBlob(int i, InputStream x, long n) throws SQLException { throw notSupported("setBlob"); }
    @Override public void setClob(int i, Clob x) throws SQLException { throw notSupported("setClob"); }
    @Override public void setClob(int i, Reader x) throws SQLException { throw notSupported("setClob"); }
    @Override public void setClob(int i, Reader x, long n) throws SQLException { throw notSupported("setClob"); }
    @Override public void setNClob(int i, NClob x) throws SQLException { throw notSupported("setNClob"); }
    @Override public void setNClob(int i, Reader x) throws SQLException { throw notSupported("setNClob"); }
    @Override public void setNClob(int i, Reader x, long n) throws SQLException { throw notSupported("setNClob"); }
    @Override public void setAsciiStream(int i, InputStream x) throws SQLException { throw notSupported("setAsciiStream"); }
    @Override public void setAsciiStream(int i, InputStream x, int n) throws SQLException { throw notSupported("setAsciiStream"); }
    @Override public void setAsciiStream(int i, InputStream x, long n) throws SQLException { throw notSupported("setAsciiStream"); }
    @Override public void setBinaryStream(int i, InputStream x) throws SQLException { throw notSupported("setBinaryStream"); }
    @Override public void setBinaryStream(int i, InputStream x, int n) throws SQLException { throw notSupported("setBinaryStream"); }
    @Override public void setBinaryStream(int i, InputStream x, long n) throws SQLException { throw notSupported("setBinaryStream"); }
    @Override public void setCharacterStream(int i, Reader x) throws SQLException { throw notSupported("setCharacterStream"); }
    @Override public void setCharacterStream(int i, Reader x, int n) throws SQLException { throw notSupported("setCharacterStream"); }
    @Override public void setCharacterStream(int i, Reader x, long n) throws SQLException { throw notSupported("setCharacterStream"); }
    @Override public void setNCharacterStream(int i, Reader x) throws SQLException { throw notSupported("setNCharacterStream"); }
    @Override public void setNCharacterStream(int i, Reader x, long n) throws SQLException { throw notSupported("setNCharacterStream"); }
    @Override @Deprecated public void setUnicodeStream(int i, InputStream x, int n) throws SQLException { throw notSupported("setUnicodeStream"); }
}
