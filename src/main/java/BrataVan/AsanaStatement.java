package BrataVan;

import cdata.jdbc.asana.AsanaConnection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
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
    private final AsanaConnection connection;
    private final String sql;
    private final List<Object> parameters = new ArrayList<>();
    private final List<String> batchSqls = new ArrayList<>();
    private final List<List<Object>> batchParameters = new ArrayList<>();
    private AsanaResultSet resultSet;
    private long updateCount = -1;
    private long maxRows;
    private int maxFieldSize;
    private int fetchSize;
    private int queryTimeout;
    private boolean poolable;
    private boolean closeOnCompletion;
    private boolean closed;

    /** sql is the statement of prepareStatement(sql), or null for createStatement(). */
    public AsanaStatement(AsanaConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
        this.poolable = sql != null;
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("Statement is closed.");
        }
        if (connection.isClosed()) {
            throw new SQLException("Connection is closed.");
        }
    }

    private void checkNotPrepared(String method) throws SQLException {
        if (sql != null) {
            throw new SQLException(method + "(String) cannot be called on a PreparedStatement.");
        }
    }

    private String preparedSql() throws SQLException {
        if (sql == null) {
            throw new SQLException("The statement has no prepared SQL; pass the SQL to execute.");
        }
        return sql;
    }

    private void closeResultSet() throws SQLException {
        AsanaResultSet current = resultSet;
        resultSet = null;
        if (current != null) {
            current.close();
        }
    }

    /** Runs one statement; true when it produced a result set. */
    private boolean run(String text, List<Object> params) throws SQLException {
        checkOpen();
        if (text == null) {
            throw new SQLException("The SQL statement is null.");
        }
        closeResultSet();
        updateCount = -1;
        ResultCursor cursor;
        try {
            cursor = connection.executeSql(text, params);
        } catch (Exception ex) {
            throw DriverUtils.toSQLException(ex);
        }
        if (cursor == null) {
            updateCount = 0;
            return false;
        }
        if (cursor.getUpdateCount() >= 0) {
            updateCount = cursor.getUpdateCount();
            cursor.close();
            return false;
        }
        resultSet = new AsanaResultSet(this, cursor);
        return true;
    }

    private ResultSet query(String text, List<Object> params) throws SQLException {
        if (!run(text, params)) {
            updateCount = -1;
            throw new SQLException("The statement did not return a result set.");
        }
        return resultSet;
    }

    private long update(String text, List<Object> params) throws SQLException {
        if (run(text, params)) {
            closeResultSet();
            throw new SQLException("The statement returned a result set; use executeQuery or execute.");
        }
        return updateCount;
    }

    private static int toInt(long count) {
        return count > Integer.MAX_VALUE ? Statement.SUCCESS_NO_INFO : (int) count;
    }

    /** Row limit of this statement's result sets, 0 for none. */
    long getRowLimit() {
        return maxRows;
    }

    /** The catalog name for result set metadata. */
    String getCatalogName() {
        return connection.getCatalogName();
    }

    /** Called by a result set of this statement when it closes. */
    void resultSetClosed(AsanaResultSet rs) throws SQLException {
        if (rs == resultSet) {
            resultSet = null;
            if (closeOnCompletion) {
                close();
            }
        }
    }

    // Statement execution

    @Override
    public boolean execute(String sql) throws SQLException {
        checkNotPrepared("execute");
        return run(sql, new ArrayList<>());
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        checkNotPrepared("executeQuery");
        return query(sql, new ArrayList<>());
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        checkNotPrepared("executeUpdate");
        return toInt(update(sql, new ArrayList<>()));
    }

    @Override
    public long executeLargeUpdate(String sql) throws SQLException {
        checkNotPrepared("executeLargeUpdate");
        return update(sql, new ArrayList<>());
    }

    /** Generated keys are not supported, so only NO_GENERATED_KEYS is accepted. */
    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        checkGeneratedKeys(autoGeneratedKeys);
        return execute(sql);
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        checkGeneratedKeys(autoGeneratedKeys);
        return executeUpdate(sql);
    }

    @Override
    public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        checkGeneratedKeys(autoGeneratedKeys);
        return executeLargeUpdate(sql);
    }

    private static void checkGeneratedKeys(int autoGeneratedKeys) throws SQLException {
        if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS) {
            throw DriverUtils.notSupported("Generated keys are not supported.");
        }
    }

    @Override public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw DriverUtils.notSupported("Generated keys are not supported."); }
    @Override public boolean execute(String sql, String[] columnNames) throws SQLException { throw DriverUtils.notSupported("Generated keys are not supported."); }
    @Override public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw DriverUtils.notSupported("Generated keys are not supported."); }
    @Override public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw DriverUtils.notSupported("Generated keys are not supported."); }
    @Override public long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException { throw DriverUtils.notSupported("Generated keys are not supported."); }
    @Override public long executeLargeUpdate(String sql, String[] columnNames) throws SQLException { throw DriverUtils.notSupported("Generated keys are not supported."); }
    @Override public ResultSet getGeneratedKeys() throws SQLException { throw DriverUtils.notSupported("getGeneratedKeys"); }

    // Prepared execution

    @Override
    public boolean execute() throws SQLException {
        return run(preparedSql(), new ArrayList<>(parameters));
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        return query(preparedSql(), new ArrayList<>(parameters));
    }

    @Override
    public int executeUpdate() throws SQLException {
        return toInt(update(preparedSql(), new ArrayList<>(parameters)));
    }

    @Override
    public long executeLargeUpdate() throws SQLException {
        return update(preparedSql(), new ArrayList<>(parameters));
    }

    // Batches

    @Override
    public void addBatch(String sql) throws SQLException {
        checkOpen();
        checkNotPrepared("addBatch");
        if (sql == null) {
            throw new SQLException("The SQL statement is null.");
        }
        batchSqls.add(sql);
        batchParameters.add(new ArrayList<>());
    }

    @Override
    public void addBatch() throws SQLException {
        checkOpen();
        batchSqls.add(preparedSql());
        batchParameters.add(new ArrayList<>(parameters));
    }

    @Override
    public void clearBatch() throws SQLException {
        checkOpen();
        batchSqls.clear();
        batchParameters.clear();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        checkOpen();
        closeResultSet();
        updateCount = -1;
        List<String> sqls = new ArrayList<>(batchSqls);
        List<List<Object>> params = new ArrayList<>(batchParameters);
        batchSqls.clear();
        batchParameters.clear();
        if (sqls.isEmpty()) {
            return new int[0];
        }
        try {
            return connection.executeBatch(sqls, params);
        } catch (BatchUpdateException ex) {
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
        for (int i = 0; i < counts.length; i++) {
            result[i] = counts[i];
        }
        return result;
    }

    // Results

    @Override
    public ResultSet getResultSet() throws SQLException {
        checkOpen();
        return resultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        checkOpen();
        return toInt(updateCount);
    }

    @Override
    public long getLargeUpdateCount() throws SQLException {
        checkOpen();
        return updateCount;
    }

    /** There is never more than one result: closes the current one and returns false. */
    @Override
    public boolean getMoreResults() throws SQLException {
        checkOpen();
        closeResultSet();
        updateCount = -1;
        return false;
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        checkOpen();
        if (current == Statement.KEEP_CURRENT_RESULT) {
            resultSet = null;
            updateCount = -1;
            return false;
        }
        return getMoreResults();
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        return resultSet == null ? null : resultSet.getMetaData();
    }

    @Override public ParameterMetaData getParameterMetaData() throws SQLException { throw DriverUtils.notSupported("getParameterMetaData"); }

    @Override
    public Connection getConnection() throws SQLException {
        checkOpen();
        return connection;
    }

    // Lifecycle

    @Override
    public void close() throws SQLException {
        if (closed) {
            return;
        }
        closed = true;
        batchSqls.clear();
        batchParameters.clear();
        closeResultSet();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        checkOpen();
        closeOnCompletion = true;
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        checkOpen();
        return closeOnCompletion;
    }

    @Override public void cancel() throws SQLException { throw DriverUtils.notSupported("cancel"); }
    @Override public void setCursorName(String name) throws SQLException { throw DriverUtils.notSupported("setCursorName"); }

    // Options

    @Override
    public int getMaxRows() throws SQLException {
        checkOpen();
        return (int) Math.min(maxRows, Integer.MAX_VALUE);
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        setLargeMaxRows(max);
    }

    @Override
    public long getLargeMaxRows() throws SQLException {
        checkOpen();
        return maxRows;
    }

    @Override
    public void setLargeMaxRows(long max) throws SQLException {
        checkOpen();
        if (max < 0) {
            throw new SQLException("The maximum row count is negative.");
        }
        maxRows = max;
    }

    /** Kept and reported, not enforced: values are not truncated. */
    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        checkOpen();
        if (max < 0) {
            throw new SQLException("The maximum field size is negative.");
        }
        maxFieldSize = max;
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        checkOpen();
        return maxFieldSize;
    }

    /** Kept and reported, not enforced by the engine. */
    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        checkOpen();
        if (seconds < 0) {
            throw new SQLException("The query timeout is negative.");
        }
        queryTimeout = seconds;
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        checkOpen();
        return queryTimeout;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        if (rows < 0) {
            throw new SQLException("The fetch size is negative.");
        }
        fetchSize = rows;
    }

    @Override
    public int getFetchSize() throws SQLException {
        checkOpen();
        return fetchSize;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        if (direction != ResultSet.FETCH_FORWARD) {
            throw DriverUtils.notSupported("Only FETCH_FORWARD is supported.");
        }
    }

    @Override
    public int getFetchDirection() throws SQLException {
        checkOpen();
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        checkOpen();
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        checkOpen();
        this.poolable = poolable;
    }

    @Override
    public boolean isPoolable() throws SQLException {
        checkOpen();
        return poolable;
    }

    @Override
    public int getResultSetType() throws SQLException {
        checkOpen();
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        checkOpen();
        return ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        checkOpen();
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    // Parameters

    private void setParameter(int parameterIndex, Object value) throws SQLException {
        checkOpen();
        if (parameterIndex < 1) {
            throw new SQLException("Invalid parameter index " + parameterIndex + ".");
        }
        while (parameters.size() < parameterIndex) {
            parameters.add(null);
        }
        parameters.set(parameterIndex - 1, value);
    }

    /** Maps a Java value onto the value classes the engine works with. */
    private static Object normalize(Object x) {
        if (x instanceof Byte || x instanceof Short) {
            return ((Number) x).intValue();
        }
        if (x instanceof Float) {
            return Double.valueOf(x.toString());
        }
        if (x instanceof BigInteger) {
            return new BigDecimal((BigInteger) x);
        }
        if (x instanceof Character) {
            return x.toString();
        }
        if (x instanceof LocalDate) {
            return Date.valueOf((LocalDate) x);
        }
        if (x instanceof LocalDateTime) {
            return Timestamp.valueOf((LocalDateTime) x);
        }
        if (x instanceof java.util.Date && !(x instanceof Date) && !(x instanceof Time) && !(x instanceof Timestamp)) {
            return new Timestamp(((java.util.Date) x).getTime());
        }
        return x;
    }

    @Override
    public void clearParameters() throws SQLException {
        checkOpen();
        parameters.clear();
    }

    @Override public void setNull(int parameterIndex, int sqlType) throws SQLException { setParameter(parameterIndex, null); }
    @Override public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException { setParameter(parameterIndex, null); }
    @Override public void setBoolean(int parameterIndex, boolean x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setByte(int parameterIndex, byte x) throws SQLException { setParameter(parameterIndex, (int) x); }
    @Override public void setShort(int parameterIndex, short x) throws SQLException { setParameter(parameterIndex, (int) x); }
    @Override public void setInt(int parameterIndex, int x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setLong(int parameterIndex, long x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setFloat(int parameterIndex, float x) throws SQLException { setParameter(parameterIndex, normalize(x)); }
    @Override public void setDouble(int parameterIndex, double x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setString(int parameterIndex, String x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setNString(int parameterIndex, String x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setDate(int parameterIndex, Date x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setTime(int parameterIndex, Time x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { setParameter(parameterIndex, x); }
    @Override public void setObject(int parameterIndex, Object x) throws SQLException { setParameter(parameterIndex, normalize(x)); }

    /** Values bound to a character type are passed as text; otherwise as given. */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        Object value = normalize(x);
        if (value != null && !(value instanceof String)) {
            switch (targetSqlType) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGNVARCHAR:
                    value = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
                    break;
                default:
                    break;
            }
        }
        setParameter(parameterIndex, value);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        setObject(parameterIndex, x, targetSqlType);
    }

    @Override public void setBytes(int parameterIndex, byte[] x) throws SQLException { throw DriverUtils.notSupported("setBytes"); }
    @Override public void setArray(int parameterIndex, Array x) throws SQLException { throw DriverUtils.notSupported("setArray"); }
    @Override public void setRef(int parameterIndex, Ref x) throws SQLException { throw DriverUtils.notSupported("setRef"); }
    @Override public void setURL(int parameterIndex, URL x) throws SQLException { throw DriverUtils.notSupported("setURL"); }
    @Override public void setRowId(int parameterIndex, RowId x) throws SQLException { throw DriverUtils.notSupported("setRowId"); }
    @Override public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException { throw DriverUtils.notSupported("setSQLXML"); }
    @Override public void setBlob(int parameterIndex, Blob x) throws SQLException { throw DriverUtils.notSupported("setBlob"); }
    @Override public void setBlob(int parameterIndex, InputStream x) throws SQLException { throw DriverUtils.notSupported("setBlob"); }
    @Override public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("setBlob"); }
    @Override public void setClob(int parameterIndex, Clob x) throws SQLException { throw DriverUtils.notSupported("setClob"); }
    @Override public void setClob(int parameterIndex, Reader x) throws SQLException { throw DriverUtils.notSupported("setClob"); }
    @Override public void setClob(int parameterIndex, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("setClob"); }
    @Override public void setNClob(int parameterIndex, NClob x) throws SQLException { throw DriverUtils.notSupported("setNClob"); }
    @Override public void setNClob(int parameterIndex, Reader x) throws SQLException { throw DriverUtils.notSupported("setNClob"); }
    @Override public void setNClob(int parameterIndex, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("setNClob"); }
    @Override public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw DriverUtils.notSupported("setAsciiStream"); }
    @Override public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException { throw DriverUtils.notSupported("setAsciiStream"); }
    @Override public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("setAsciiStream"); }
    @Override public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw DriverUtils.notSupported("setBinaryStream"); }
    @Override public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException { throw DriverUtils.notSupported("setBinaryStream"); }
    @Override public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("setBinaryStream"); }
    @Override public void setCharacterStream(int parameterIndex, Reader x) throws SQLException { throw DriverUtils.notSupported("setCharacterStream"); }
    @Override public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException { throw DriverUtils.notSupported("setCharacterStream"); }
    @Override public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("setCharacterStream"); }
    @Override public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException { throw DriverUtils.notSupported("setNCharacterStream"); }
    @Override public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("setNCharacterStream"); }
    @Override @Deprecated public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException { throw DriverUtils.notSupported("setUnicodeStream"); }

    // Wrapper

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface != null && iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface != null && iface.isInstance(this);
    }
}
