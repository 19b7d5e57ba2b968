/*
 * Answers JDBC metadata calls for the Asana connection in three ways. Tables and columns are
 * delegated to the connection. Procedures, procedure columns, catalogs, schemas and table types
 * are built as rows here. The remaining listings are empty results that still carry their standard
 * columns. Each built result passes through result(), which turns a space-separated column spec
 * into typed columns over in-memory rows. Calls that read the connection run checkOpen first, and
 * errors from the connection are converted with DriverUtils.toSQLException.
 */
package BrataVan;

import cdata.jdbc.asana.AsanaConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Database metadata of the Asana driver. Tables and columns come from the connection runtime;
 * the driver has one catalog, which is also its one schema, so catalog and schema arguments are ignored.
 */
public class AsanaDatabaseMetaData implements DatabaseMetaData {
    // The columns the JDBC javadoc lists for each result: NAME is VARCHAR, NAME:s SMALLINT, NAME:i INTEGER,
    // NAME:l BIGINT, NAME:b BOOLEAN.
    private static final String PRIMARY_KEYS = "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ:s PK_NAME",
        KEYS = "PKTABLE_CAT PKTABLE_SCHEM PKTABLE_NAME PKCOLUMN_NAME FKTABLE_CAT FKTABLE_SCHEM FKTABLE_NAME FKCOLUMN_NAME KEY_SEQ:s UPDATE_RULE:s DELETE_RULE:s FK_NAME PK_NAME DEFERRABILITY:s",
        INDEX_INFO = "TABLE_CAT TABLE_SCHEM TABLE_NAME NON_UNIQUE:b INDEX_QUALIFIER INDEX_NAME TYPE:s ORDINAL_POSITION:s COLUMN_NAME ASC_OR_DESC CARDINALITY:l PAGES:l FILTER_CONDITION",
        PROCEDURES = "PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED1 RESERVED2 RESERVED3 REMARKS PROCEDURE_TYPE:s SPECIFIC_NAME",
        PROCEDURE_COLUMNS = "PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE:s DATA_TYPE:i TYPE_NAME PRECISION:i LENGTH:i SCALE:s RADIX:s NULLABLE:s REMARKS COLUMN_DEF SQL_DATA_TYPE:i SQL_DATETIME_SUB:i CHAR_OCTET_LENGTH:i ORDINAL_POSITION:i IS_NULLABLE SPECIFIC_NAME",
        FUNCTIONS = "FUNCTION_CAT FUNCTION_SCHEM FUNCTION_NAME REMARKS FUNCTION_TYPE:s SPECIFIC_NAME",
        FUNCTION_COLUMNS = "FUNCTION_CAT FUNCTION_SCHEM FUNCTION_NAME COLUMN_NAME COLUMN_TYPE:s DATA_TYPE:i TYPE_NAME PRECISION:i LENGTH:i SCALE:s RADIX:s NULLABLE:s REMARKS CHAR_OCTET_LENGTH:i ORDINAL_POSITION:i IS_NULLABLE SPECIFIC_NAME",
        TYPE_INFO = "TYPE_NAME DATA_TYPE:i PRECISION:i LITERAL_PREFIX LITERAL_SUFFIX CREATE_PARAMS NULLABLE:s CASE_SENSITIVE:b SEARCHABLE:s UNSIGNED_ATTRIBUTE:b FIXED_PREC_SCALE:b AUTO_INCREMENT:b LOCAL_TYPE_NAME MINIMUM_SCALE:s MAXIMUM_SCALE:s SQL_DATA_TYPE:i SQL_DATETIME_SUB:i NUM_PREC_RADIX:i",
        UDTS = "TYPE_CAT TYPE_SCHEM TYPE_NAME CLASS_NAME DATA_TYPE:i REMARKS BASE_TYPE:s",
        ROW_COLUMNS = "SCOPE:s COLUMN_NAME DATA_TYPE:i TYPE_NAME COLUMN_SIZE:i BUFFER_LENGTH:i DECIMAL_DIGITS:s PSEUDO_COLUMN:s",
        COLUMN_PRIVILEGES = "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE",
        TABLE_PRIVILEGES = "TABLE_CAT TABLE_SCHEM TABLE_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE",
        SUPER_TYPES = "TYPE_CAT TYPE_SCHEM TYPE_NAME SUPERTYPE_CAT SUPERTYPE_SCHEM SUPERTYPE_NAME",
        SUPER_TABLES = "TABLE_CAT TABLE_SCHEM TABLE_NAME SUPERTABLE_NAME",
        ATTRIBUTES = "TYPE_CAT TYPE_SCHEM TYPE_NAME ATTR_NAME DATA_TYPE:i ATTR_TYPE_NAME ATTR_SIZE:i DECIMAL_DIGITS:i NUM_PREC_RADIX:i NULLABLE:i REMARKS ATTR_DEF SQL_DATA_TYPE:i SQL_DATETIME_SUB:i CHAR_OCTET_LENGTH:i ORDINAL_POSITION:i IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE SOURCE_DATA_TYPE:s",
        CLIENT_INFO = "NAME MAX_LEN:i DEFAULT_VALUE DESCRIPTION",
        PSEUDO_COLUMNS = "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE:i COLUMN_SIZE:i DECIMAL_DIGITS:i NUM_PREC_RADIX:i COLUMN_USAGE REMARKS CHAR_OCTET_LENGTH:i IS_NULLABLE";

    /**
     * Source of tables, columns, procedure scripts and the single catalog name; its closed state
     * gates every call that goes through checkOpen.
     */
    private final AsanaConnection connection;
    /**
     * Reported unchanged by getURL.
     */
    private final String url;
    private final int driverMajorVersion;
    private final int driverMinorVersion;

    /** driver may be null before the connection is initialized; the version is then 26.0. */
    public AsanaDatabaseMetaData(AsanaConnection connection, String url, AsanaDriver driver) {
        this.connection = connection;
        this.url = url;
        this.driverMajorVersion = driver == null ? 26 : driver.getMajorVersion();
        this.driverMinorVersion = driver == null ? 0 : driver.getMinorVersion();
    }

    private void checkOpen() throws SQLException {
        // Callers run this before their try blocks, so this exception reaches the caller as is
        // instead of going through DriverUtils.toSQLException.
        if (connection.isClosed()) throw new SQLException("Connection is closed.");
    }

    /** A result of the given rows and columns (see the column lists above). */
    private static ResultSet result(Vector<Object[]> rows, String columns) {
        // Each spec is NAME or NAME:code, and the order of names is the column order, so every row
        // array must hold its values in that same order.
        String[] specs = columns.split(" ");
        ColumnInfo[] infos = new ColumnInfo[specs.length];
        for (int i = 0; i < specs.length; i++) {
            String[] parts = specs[i].split(":");
            // Any suffix other than s, i or l falls through to BOOLEAN, so "NON_UNIQUE:b" becomes
            // BOOLEAN and so would any unlisted letter.
            JDBCType type = parts.length == 1 ? JDBCType.VARCHAR : parts[1].equals("s") ? JDBCType.SMALLINT
                    : parts[1].equals("i") ? JDBCType.INTEGER : parts[1].equals("l") ? JDBCType.BIGINT : JDBCType.BOOLEAN;
            // getVendorTypeNumber gives the java.sql.Types code, e.g. 4 for INTEGER, which becomes
            // the column's SQL type.
            infos[i] = new ColumnInfo(parts[0], type.getVendorTypeNumber());
        }
        return new AsanaResultSet(null, new ResultCursor(infos, rows));
    }

    private static ResultSet empty(String columns) {
        // No checkOpen here, so the empty listings answer even on a closed connection, still with
        // the column shape callers expect.
        return result(new Vector<>(), columns);
    }

    /** A result of the given rows after checking the connection; rows whose first value is null are left out. */
    private ResultSet rows(String columns, Object[]... rows) throws SQLException {
        checkOpen();
        Vector<Object[]> list = new Vector<>();
        for (Object[] row : rows) {
            // getSchemas and getCatalogs depend on this filter: putting null first turns a
            // non-matching or missing name into an empty result.
            if (row[0] != null) list.add(row);
        }
        return result(list, columns);
    }

    /** JDBC LIKE pattern match ('%' and '_'), case-insensitive; null matches everything. */
    private static boolean like(String value, String pattern) {
        // The null pattern is tested first, so it matches even a null value; with any other
        // pattern a null value never matches.
        if (pattern == null) return true;
        if (value == null) return false;
        StringBuilder regex = new StringBuilder();
        // Each other character is quoted on its own, so regex symbols such as '.' or '(' match
        // literally. There is no escape character, so '%' and '_' are always wildcards: "a_b" also
        // matches "axb".
        for (char c : pattern.toCharArray()) regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        // matches() requires the whole value to fit, so "Task" does not match "Tasks" without a
        // trailing '%'. DOTALL lets '%' span line breaks, and an empty pattern matches only an
        // empty value.
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        checkOpen();
        try {
            // Catalog and schema pattern are not passed on; the table name pattern and types go to
            // the connection, and any failure there becomes an SQLException.
            return new AsanaResultSet(null, connection.getTables(tableNamePattern, types));
        } catch (Exception ex) {
            throw DriverUtils.toSQLException(ex);
        }
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        checkOpen();
        try {
            // Catalog and schema pattern are not passed on; both name patterns are left to the
            // connection to apply.
            return new AsanaResultSet(null, connection.getColumns(tableNamePattern, columnNamePattern));
        } catch (Exception ex) {
            throw DriverUtils.toSQLException(ex);
        }
    }

    /** The procedures EXEC runs, from their scripts; each returns a result. */
    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        checkOpen();
        Vector<Object[]> rows = new Vector<>();
        try {
            for (String name : connection.getProcedureNames()) {
                // The catalog name fills both PROCEDURE_CAT and PROCEDURE_SCHEM. The three
                // reserved columns and REMARKS are null, and SPECIFIC_NAME repeats the name. These
                // rows go straight to result(), without the null-first filter of rows().
                if (like(name, procedureNamePattern)) rows.add(new Object[] {connection.getCatalogName(), connection.getCatalogName(), name, null, null, null, null, procedureReturnsResult, name});
            }
        } catch (Exception ex) {
            throw DriverUtils.toSQLException(ex);
        }
        return result(rows, PROCEDURES);
    }

    /** The inputs and outputs of the procedures, from their scripts. */
    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        checkOpen();
        Vector<Object[]> rows = new Vector<>();
        try {
            for (String name : connection.getProcedureNames()) {
                if (!like(name, procedureNamePattern)) continue;
                // Counts every column of the procedure, including those the column pattern skips,
                // so ORDINAL_POSITION is the place in the full list. With columns A, B, C and
                // pattern "C", the one row has position 3.
                int position = 0;
                for (ColumnMeta c : connection.getProcedureColumns(null, null, name)) {
                    // toBoolean is given false as its default; this one flag drives both NULLABLE
                    // and IS_NULLABLE in the row below.
                    boolean required = ConfigUtil.toBoolean(c.getProperty("required"), false);
                    position++;
                    // Only a direction equal to "output" (case-sensitive) marks an out column; any
                    // other value, or none, gives an in column. Size fills both PRECISION and
                    // LENGTH, RADIX is always 10, and SQL_DATA_TYPE repeats DATA_TYPE.
                    if (like(c.getName(), columnNamePattern)) rows.add(new Object[] {connection.getCatalogName(), connection.getCatalogName(), name, c.getName(),
                        "output".equals(c.getProperty("direction")) ? procedureColumnOut : procedureColumnIn, c.getSqlType(), c.getTypeName(), c.getSize(), c.getSize(),
                        c.getScale(), 10, required ? procedureNoNulls : procedureNullable, c.getProperty("desc"), null, c.getSqlType(), null, null, position,
                        required ? "NO" : "YES", name});
                }
            }
        } catch (Exception ex) {
            // A failure while listing names or columns becomes an SQLException, and rows gathered
            // so far are discarded.
            throw DriverUtils.toSQLException(ex);
        }
        return result(rows, PROCEDURE_COLUMNS);
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        checkOpen();
        String name = connection.getCatalogName();
        // The catalog argument is compared whole and case-insensitively, while schemaPattern is a
        // LIKE pattern; a null catalog name fails the match outright.
        boolean match = name != null && (catalog == null || catalog.equalsIgnoreCase(name)) && like(name, schemaPattern);
        // A failed match puts null first, so rows() drops the row and the result is empty: catalog
        // "Other" against a name "Main" gives no rows.
        return rows("TABLE_SCHEM TABLE_CATALOG", new Object[] {match ? name : null, name});
    }

    /**
     * With both filters null, the one schema is listed whenever the catalog name is not null.
     */
    @Override public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }
    /**
     * A null catalog name gives an empty result through the null-first filter in rows().
     */
    @Override public ResultSet getCatalogs() throws SQLException { checkOpen(); return rows("TABLE_CAT", new Object[] {connection.getCatalogName()}); }
    /**
     * Goes through rows(), so unlike the empty listings below it fails on a closed connection.
     */
    @Override public ResultSet getTableTypes() throws SQLException { return rows("TABLE_TYPE", new Object[] {"TABLE"}, new Object[] {"VIEW"}); }

    // Always empty

    @Override public ResultSet getPrimaryKeys(String a, String b, String c) throws SQLException { return empty(PRIMARY_KEYS); }
    /**
     * Imported, exported and cross-reference keys share one column list, so all three results have
     * the same shape.
     */
    @Override public ResultSet getImportedKeys(String a, String b, String c) throws SQLException { return empty(KEYS); }
    @Override public ResultSet getExportedKeys(String a, String b, String c) throws SQLException { return empty(KEYS); }
    @Override public ResultSet getCrossReference(String a, String b, String c, String d, String e, String f) throws SQLException { return empty(KEYS); }
    @Override public ResultSet getIndexInfo(String a, String b, String c, boolean d, boolean e) throws SQLException { return empty(INDEX_INFO); }
    @Override public ResultSet getFunctions(String a, String b, String c) throws SQLException { return empty(FUNCTIONS); }
    @Override public ResultSet getFunctionColumns(String a, String b, String c, String d) throws SQLException { return empty(FUNCTION_COLUMNS); }
    @Override public ResultSet getTypeInfo() throws SQLException { return empty(TYPE_INFO); }
    @Override public ResultSet getUDTs(String a, String b, String c, int[] d) throws SQLException { return empty(UDTS); }
    /**
     * Best-row and version-column results share the ROW_COLUMNS list.
     */
    @Override public ResultSet getBestRowIdentifier(String a, String b, String c, int d, boolean e) throws SQLException { return empty(ROW_COLUMNS); }
    @Override public ResultSet getVersionColumns(String a, String b, String c) throws SQLException { return empty(ROW_COLUMNS); }
    @Override public ResultSet getColumnPrivileges(String a, String b, String c, String d) throws SQLException { return empty(COLUMN_PRIVILEGES); }
    @Override public ResultSet getTablePrivileges(String a, String b, String c) throws SQLException { return empty(TABLE_PRIVILEGES); }
    @Override public ResultSet getSuperTypes(String a, String b, String c) throws SQLException { return empty(SUPER_TYPES); }
    @Override public ResultSet getSuperTables(String a, String b, String c) throws SQLException { return empty(SUPER_TABLES); }
    @Override public ResultSet getAttributes(String a, String b, String c, String d) throws SQLException { return empty(ATTRIBUTES); }
    @Override public ResultSet getClientInfoProperties() throws SQLException { return empty(CLIENT_INFO); }
    @Override public ResultSet getPseudoColumns(String a, String b, String c, String d) throws SQLException { return empty(PSEUDO_COLUMNS); }

    // Other

    @Override public Connection getConnection() throws SQLException { return connection; }
    @Override public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
    /**
     * Only a type this object is an instance of can be unwrapped, and the result is this object
     * itself. A null or other interface throws with the interface in the message.
     */
    @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("Not a wrapper for " + iface); }
    /**
     * A null interface is answered false rather than throwing.
     */
    @Override public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface != null && iface.isInstance(this); }

    // Capabilities: no transactions, joins, unions, GROUP BY or subqueries; forward-only,
    // read-only result sets; batch updates. Anything unknown is answered plainly (false, 0, "").

    @Override public boolean allProceduresAreCallable() throws SQLException { return false; }
    @Override public boolean allTablesAreSelectable() throws SQLException { return true; }
    @Override public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
    @Override public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
    @Override public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
    @Override public boolean deletesAreDetected(int type) throws SQLException { return false; }
    @Override public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
    @Override public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
    @Override public String getCatalogSeparator() throws SQLException { return ""; }
    @Override public String getCatalogTerm() throws SQLException { return "catalog"; }
    /**
     * The database version is fixed at 1.0 and does not follow the driver version.
     */
    @Override public int getDatabaseMajorVersion() throws SQLException { return 1; }
    @Override public int getDatabaseMinorVersion() throws SQLException { return 0; }
    @Override public String getDatabaseProductName() throws SQLException { return "Asana"; }
    @Override public String getDatabaseProductVersion() throws SQLException { return "1.0"; }
    /**
     * Agrees with supportsTransactionIsolationLevel, which accepts only this level, and with
     * supportsTransactions answering false.
     */
    @Override public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
    @Override public int getDriverMajorVersion() { return driverMajorVersion; }
    @Override public int getDriverMinorVersion() { return driverMinorVersion; }
    @Override public String getDriverName() throws SQLException { return "Asana JDBC Driver"; }
    /**
     * Joins the two parts with a dot; e.g. major 3 and minor 1 give "3.1".
     */
    @Override public String getDriverVersion() throws SQLException { return driverMajorVersion + "." + driverMinorVersion; }
    @Override public String getExtraNameCharacters() throws SQLException { return ""; }
    @Override public String getIdentifierQuoteString() throws SQLException { return "\""; }
    @Override public int getJDBCMajorVersion() throws SQLException { return 4; }
    @Override public int getJDBCMinorVersion() throws SQLException { return 2; }
    /**
     * A zero from these getMax answers means, under JDBC, that there is no limit or the limit is
     * not known.
     */
    @Override public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
    @Override public int getMaxCatalogNameLength() throws SQLException { return 0; }
    @Override public int getMaxCharLiteralLength() throws SQLException { return 0; }
    @Override public int getMaxColumnNameLength() throws SQLException { return 0; }
    @Override public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
    @Override public int getMaxColumnsInIndex() throws SQLException { return 0; }
    @Override public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
    @Override public int getMaxColumnsInSelect() throws SQLException { return 0; }
    @Override public int getMaxColumnsInTable() throws SQLException { return 0; }
    @Override public int getMaxConnections() throws SQLException { return 0; }
    @Override public int getMaxCursorNameLength() throws SQLException { return 0; }
    @Override public int getMaxIndexLength() throws SQLException { return 0; }
    @Override public int getMaxProcedureNameLength() throws SQLException { return 0; }
    @Override public int getMaxRowSize() throws SQLException { return 0; }
    @Override public int getMaxSchemaNameLength() throws SQLException { return 0; }
    @Override public int getMaxStatementLength() throws SQLException { return 0; }
    @Override public int getMaxStatements() throws SQLException { return 0; }
    @Override public int getMaxTableNameLength() throws SQLException { return 0; }
    @Override public int getMaxTablesInSelect() throws SQLException { return 0; }
    @Override public int getMaxUserNameLength() throws SQLException { return 0; }
    @Override public String getNumericFunctions() throws SQLException { return ""; }
    @Override public String getProcedureTerm() throws SQLException { return "procedure"; }
    /**
     * Agrees with supportsResultSetHoldability, which accepts only this value.
     */
    @Override public int getResultSetHoldability() throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
    @Override public String getSQLKeywords() throws SQLException { return ""; }
    @Override public int getSQLStateType() throws SQLException { return DatabaseMetaData.sqlStateSQL; }
    @Override public String getSchemaTerm() throws SQLException { return "schema"; }
    /**
     * Empty because like() has no escape character, so '%' and '_' in metadata patterns are always
     * wildcards.
     */
    @Override public String getSearchStringEscape() throws SQLException { return ""; }
    @Override public String getStringFunctions() throws SQLException { return ""; }
    @Override public String getSystemFunctions() throws SQLException { return ""; }
    @Override public String getTimeDateFunctions() throws SQLException { return ""; }
    @Override public String getURL() throws SQLException { return url; }
    @Override public String getUserName() throws SQLException { return null; }
    @Override public boolean insertsAreDetected(int type) throws SQLException { return false; }
    @Override public boolean isCatalogAtStart() throws SQLException { return false; }
    /**
     * Refers to the database as a whole; result sets stay read-only, as
     * supportsResultSetConcurrency shows.
     */
    @Override public boolean isReadOnly() throws SQLException { return false; }
    @Override public boolean locatorsUpdateCopy() throws SQLException { return false; }
    @Override public boolean nullPlusNonNullIsNull() throws SQLException { return false; }
    /**
     * All four null-ordering answers are false, so callers are told nothing about where nulls
     * sort.
     */
    @Override public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
    @Override public boolean nullsAreSortedAtStart() throws SQLException { return false; }
    @Override public boolean nullsAreSortedHigh() throws SQLException { return false; }
    @Override public boolean nullsAreSortedLow() throws SQLException { return false; }
    @Override public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
    @Override public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
    @Override public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
    @Override public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
    @Override public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
    @Override public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
    @Override public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
    @Override public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
    @Override public boolean storesMixedCaseIdentifiers() throws SQLException { return false; }
    @Override public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return false; }
    @Override public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
    @Override public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
    @Override public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
    @Override public boolean supportsANSI92FullSQL() throws SQLException { return false; }
    @Override public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
    @Override public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
    @Override public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
    @Override public boolean supportsBatchUpdates() throws SQLException { return true; }
    @Override public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
    @Override public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
    @Override public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
    @Override public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
    @Override public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
    @Override public boolean supportsColumnAliasing() throws SQLException { return false; }
    @Override public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }
    @Override public boolean supportsConvert() throws SQLException { return false; }
    @Override public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
    @Override public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
    @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
    @Override public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
    @Override public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
    @Override public boolean supportsExpressionsInOrderBy() throws SQLException { return false; }
    @Override public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
    @Override public boolean supportsFullOuterJoins() throws SQLException { return false; }
    @Override public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
    @Override public boolean supportsGroupBy() throws SQLException { return false; }
    @Override public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
    @Override public boolean supportsGroupByUnrelated() throws SQLException { return false; }
    @Override public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
    @Override public boolean supportsLikeEscapeClause() throws SQLException { return false; }
    @Override public boolean supportsLimitedOuterJoins() throws SQLException { return false; }
    @Override public boolean supportsMinimumSQLGrammar() throws SQLException { return false; }
    @Override public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
    @Override public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
    @Override public boolean supportsMultipleOpenResults() throws SQLException { return false; }
    @Override public boolean supportsMultipleResultSets() throws SQLException { return false; }
    @Override public boolean supportsMultipleTransactions() throws SQLException { return false; }
    @Override public boolean supportsNamedParameters() throws SQLException { return false; }
    @Override public boolean supportsNonNullableColumns() throws SQLException { return false; }
    @Override public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
    @Override public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
    @Override public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return false; }
    @Override public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return false; }
    @Override public boolean supportsOrderByUnrelated() throws SQLException { return false; }
    @Override public boolean supportsOuterJoins() throws SQLException { return false; }
    @Override public boolean supportsPositionedDelete() throws SQLException { return false; }
    @Override public boolean supportsPositionedUpdate() throws SQLException { return false; }
    /**
     * True only for the pair TYPE_FORWARD_ONLY with CONCUR_READ_ONLY; a scrollable or updatable
     * request answers false.
     */
    @Override public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
    @Override public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
    /**
     * Accepts only forward-only results, matching the concurrency check above.
     */
    @Override public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY; }
    @Override public boolean supportsSavepoints() throws SQLException { return false; }
    @Override public boolean supportsSchemasInDataManipulation() throws SQLException { return false; }
    @Override public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
    @Override public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
    @Override public boolean supportsSchemasInProcedureCalls() throws SQLException { return false; }
    @Override public boolean supportsSchemasInTableDefinitions() throws SQLException { return false; }
    @Override public boolean supportsSelectForUpdate() throws SQLException { return false; }
    @Override public boolean supportsStatementPooling() throws SQLException { return false; }
    @Override public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
    /**
     * Reported true alongside getProcedures and getProcedureColumns, which list the procedures the
     * connection provides.
     */
    @Override public boolean supportsStoredProcedures() throws SQLException { return true; }
    @Override public boolean supportsSubqueriesInComparisons() throws SQLException { return false; }
    @Override public boolean supportsSubqueriesInExists() throws SQLException { return false; }
    @Override public boolean supportsSubqueriesInIns() throws SQLException { return false; }
    @Override public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
    @Override public boolean supportsTableCorrelationNames() throws SQLException { return false; }
    /**
     * Accepts only TRANSACTION_NONE, the same level getDefaultTransactionIsolation reports.
     */
    @Override public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return level == Connection.TRANSACTION_NONE; }
    @Override public boolean supportsTransactions() throws SQLException { return false; }
    @Override public boolean supportsUnion() throws SQLException { return false; }
    @Override public boolean supportsUnionAll() throws SQLException { return false; }
    /**
     * With updatesAreDetected, insertsAreDetected and deletesAreDetected all false for every type,
     * rowUpdated, rowInserted and rowDeleted are not reported to detect changes.
     */
    @Override public boolean updatesAreDetected(int type) throws SQLException { return false; }
    @Override public boolean usesLocalFilePerTable() throws SQLException { return false; }
    @Override public boolean usesLocalFiles() throws SQLException { return false; }
}
