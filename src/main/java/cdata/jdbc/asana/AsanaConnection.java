/*
 * Implements the JDBC Connection contract on top of DriverConnection. The statement factories
 * return AsanaStatement objects bound to this connection, and most other calls first check the
 * closed flag. Any option other than forward-only, read-only cursors with CLOSE_CURSORS_AT_COMMIT
 * holdability is rejected with the shared not-supported error. Catalog, schema and read-only
 * settings are accepted and dropped. The driver and the URL arrive after construction, through
 * initialize and setUrl, and are used only to build metadata. Client info lives in a local
 * Properties object.
 */
package cdata.jdbc.asana;

import static BrataVan.DriverUtils.notSupported;

import BrataVan.AsanaDatabaseMetaData;
import BrataVan.AsanaDriver;
import BrataVan.AsanaStatement;
import BrataVan.ConnectionInitializer;
import BrataVan.ConnectionSettings;
import BrataVan.DriverConnection;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The JDBC connection of the Asana driver: a thin JDBC face over the connection runtime.
 * The connection is always in auto-commit mode and has no transactions.
 */
public class AsanaConnection extends DriverConnection implements Connection, ConnectionInitializer {
    /**
     * Set by initialize rather than the constructor, so getMetaData passes null if it runs before
     * initialize.
     */
    private AsanaDriver driver;
    private String url;
    /**
     * Volatile, so a close on one thread is seen by checks on other threads; once true it is never
     * reset.
     */
    private volatile boolean closed;
    /**
     * Held only in this object; getClientInfo hands out copies of it.
     */
    private final Properties clientInfo = new Properties();

    public AsanaConnection(ConnectionSettings settings) throws Exception {
        super(settings);
    }

    @Override public void initialize(AsanaDriver driver, Properties info) throws Exception { this.driver = driver; }
    @Override public void setUrl(String url) { this.url = url; }

    /**
     * Guard at the start of most methods. isClosed, isValid, close and the savepoint and other
     * unsupported calls do not use it.
     */
    private void checkOpen() throws SQLException {
        if (closed) throw new SQLException("Connection is closed.");
    }

    /**
     * Checks the open state first, then the result-set type, then the concurrency; any pair other
     * than forward-only and read-only throws.
     */
    private void checkOptions(int type, int c) throws SQLException {
        checkOpen();
        if (type != ResultSet.TYPE_FORWARD_ONLY) throw notSupported("Only TYPE_FORWARD_ONLY result sets are supported.");
        if (c != ResultSet.CONCUR_READ_ONLY) throw notSupported("Only CONCUR_READ_ONLY result sets are supported.");
    }

    /**
     * Does not check the closed flag, so callers run checkOpen or checkOptions before it.
     */
    private static void checkHoldability(int h) throws SQLException {
        if (h != ResultSet.CLOSE_CURSORS_AT_COMMIT) throw notSupported("Only CLOSE_CURSORS_AT_COMMIT holdability is supported.");
    }

    /**
     * Same test as checkOpen, but it throws SQLClientInfoException because that is the only
     * checked exception the setClientInfo methods may declare.
     */
    private void checkClientInfo() throws SQLClientInfoException {
        if (closed) throw new SQLClientInfoException("Connection is closed.", null);
    }

    // Statements; generated keys are not supported, the request is ignored (getGeneratedKeys says so).

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Rejects null SQL before the statement is built; createStatement, by contrast, passes
        // null as its SQL.
        checkOpen();
        if (sql == null) throw new SQLException("The SQL statement is null.");
        return new AsanaStatement(this, sql);
    }

    @Override public Statement createStatement() throws SQLException { checkOpen(); return new AsanaStatement(this, null); }
    @Override public Statement createStatement(int type, int c) throws SQLException { checkOptions(type, c); return new AsanaStatement(this, null); }
    /**
     * The holdability check runs after checkOptions, so a closed connection reports that it is
     * closed before any option error.
     */
    @Override public Statement createStatement(int type, int c, int h) throws SQLException { checkOptions(type, c); checkHoldability(h); return new AsanaStatement(this, null); }
    @Override public PreparedStatement prepareStatement(String sql, int type, int c) throws SQLException { checkOptions(type, c); return prepareStatement(sql); }
    @Override public PreparedStatement prepareStatement(String sql, int type, int c, int h) throws SQLException { checkOptions(type, c); checkHoldability(h); return prepareStatement(sql); }
    @Override public PreparedStatement prepareStatement(String sql, int k) throws SQLException { return prepareStatement(sql); }
    @Override public PreparedStatement prepareStatement(String sql, int[] c) throws SQLException { return prepareStatement(sql); }
    @Override public PreparedStatement prepareStatement(String sql, String[] c) throws SQLException { return prepareStatement(sql); }
    @Override public CallableStatement prepareCall(String sql) throws SQLException { throw notSupported("prepareCall"); }
    @Override public CallableStatement prepareCall(String sql, int type, int c) throws SQLException { throw notSupported("prepareCall"); }
    @Override public CallableStatement prepareCall(String sql, int type, int c, int h) throws SQLException { throw notSupported("prepareCall"); }
    /**
     * Returns the SQL unchanged; no translation is done.
     */
    @Override public String nativeSQL(String sql) throws SQLException { checkOpen(); return sql; }

    // Metadata and state

    @Override
    public void close() throws SQLException {
        // The flag is set before closeConnection runs. A second close does nothing, and so does a
        // retry after closeConnection throws.
        if (!closed) {
            closed = true;
            closeConnection();
        }
    }

    @Override
    public boolean isValid(int t) throws SQLException {
        // Only a negative timeout is an error. The timeout is otherwise unused and no request is
        // made, so the answer only says whether close has run.
        if (t < 0) throw new SQLException("The timeout is negative.");
        return !closed;
    }

    /**
     * Each call builds a new metadata object from this connection, the URL and the driver given at
     * setup.
     */
    @Override public DatabaseMetaData getMetaData() throws SQLException { checkOpen(); return new AsanaDatabaseMetaData(this, url, driver); }
    @Override public boolean isClosed() throws SQLException { return closed; }
    /**
     * Passing true is accepted as a no-op; only false throws.
     */
    @Override public void setAutoCommit(boolean a) throws SQLException { checkOpen(); if (!a) throw notSupported("Transactions are not supported; auto-commit is always on."); }
    @Override public boolean getAutoCommit() throws SQLException { checkOpen(); return true; }
    /**
     * commit and rollback throw even on an open connection, as JDBC requires while auto-commit is
     * on.
     */
    @Override public void commit() throws SQLException { checkOpen(); throw new SQLException("Cannot commit: the connection is in auto-commit mode."); }
    @Override public void rollback() throws SQLException { checkOpen(); throw new SQLException("Cannot roll back: the connection is in auto-commit mode."); }
    /**
     * The savepoint calls throw at once, without checking whether the connection is closed.
     */
    @Override public void rollback(Savepoint p) throws SQLException { throw notSupported("rollback(Savepoint)"); }
    @Override public Savepoint setSavepoint() throws SQLException { throw notSupported("setSavepoint"); }
    @Override public Savepoint setSavepoint(String name) throws SQLException { throw notSupported("setSavepoint"); }
    @Override public void releaseSavepoint(Savepoint p) throws SQLException { throw notSupported("releaseSavepoint"); }
    /** Read-only mode is a hint in JDBC; it is accepted and ignored, as are catalog and schema. */
    @Override public void setReadOnly(boolean r) throws SQLException { checkOpen(); }
    @Override public boolean isReadOnly() throws SQLException { checkOpen(); return false; }
    @Override public void setCatalog(String c) throws SQLException { checkOpen(); }
    /**
     * getCatalog and getSchema both report the runtime's catalog name, whatever setCatalog or
     * setSchema were given.
     */
    @Override public String getCatalog() throws SQLException { checkOpen(); return getCatalogName(); }
    @Override public void setSchema(String s) throws SQLException { checkOpen(); }
    @Override public String getSchema() throws SQLException { checkOpen(); return getCatalogName(); }
    /** Only TRANSACTION_NONE (the default, which sqlline sets on connect) is accepted. */
    @Override public void setTransactionIsolation(int l) throws SQLException { checkOpen(); if (l != TRANSACTION_NONE) throw notSupported("Transactions are not supported."); }
    @Override public int getTransactionIsolation() throws SQLException { checkOpen(); return TRANSACTION_NONE; }
    /**
     * No warnings are ever collected, so an open connection always returns null.
     */
    @Override public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
    @Override public void clearWarnings() throws SQLException { checkOpen(); }
    /**
     * The setter only validates; the one value it accepts is the one getHoldability already
     * reports.
     */
    @Override public void setHoldability(int h) throws SQLException { checkOpen(); checkHoldability(h); }
    @Override public int getHoldability() throws SQLException { checkOpen(); return ResultSet.CLOSE_CURSORS_AT_COMMIT; }

    // Client info

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        checkClientInfo();
        // A null name is ignored silently. A null value removes the entry, since Properties cannot
        // store null.
        if (name == null) return;
        if (value == null) clientInfo.remove(name);
        else clientInfo.setProperty(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        checkClientInfo();
        // Replaces the entries rather than merging: the old ones are dropped first, and a null
        // argument just empties the map.
        clientInfo.clear();
        if (properties != null) {
            // stringPropertyNames includes the defaults of the given Properties, so inherited
            // entries are copied as plain entries.
            for (String name : properties.stringPropertyNames()) clientInfo.setProperty(name, properties.getProperty(name));
        }
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        checkOpen();
        // Returns a copy, so callers cannot change the stored entries through it.
        Properties copy = new Properties();
        copy.putAll(clientInfo);
        return copy;
    }

    /**
     * A null name gives null rather than an error.
     */
    @Override public String getClientInfo(String name) throws SQLException { checkOpen(); return name == null ? null : clientInfo.getProperty(name); }

    // Not supported

    @Override public Map<String, Class<?>> getTypeMap() throws SQLException { throw notSupported("getTypeMap"); }
    @Override public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw notSupported("setTypeMap"); }
    @Override public Clob createClob() throws SQLException { throw notSupported("createClob"); }
    @Override public Blob createBlob() throws SQLException { throw notSupported("createBlob"); }
    @Override public NClob createNClob() throws SQLException { throw notSupported("createNClob"); }
    @Override public SQLXML createSQLXML() throws SQLException { throw notSupported("createSQLXML"); }
    @Override public Array createArrayOf(String name, Object[] e) throws SQLException { throw notSupported("createArrayOf"); }
    @Override public Struct createStruct(String name, Object[] e) throws SQLException { throw notSupported("createStruct"); }
    /**
     * abort and the network-timeout methods throw as well, so callers that reach them during
     * cleanup must catch the exception.
     */
    @Override public void abort(Executor e) throws SQLException { throw notSupported("abort"); }
    @Override public void setNetworkTimeout(Executor e, int n) throws SQLException { throw notSupported("setNetworkTimeout"); }
    @Override public int getNetworkTimeout() throws SQLException { throw notSupported("getNetworkTimeout"); }
    /**
     * Succeeds only for a type this object already is, and returns this same object cast to it. A
     * null iface makes isWrapperFor false, so the exception is thrown.
     */
    @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("Not a wrapper for " + iface); }
    @Override public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface != null && iface.isInstance(this); }
}
