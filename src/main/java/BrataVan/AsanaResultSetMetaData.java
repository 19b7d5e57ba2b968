/*
 * Answers JDBC column questions for a result set from an array of column descriptions. Each method
 * that takes a column index checks it through column(c), which turns the 1-based JDBC index into
 * an array position. The SQL type code of each column drives the derived answers: the Java value
 * class, signedness, case sensitivity and, when no type name is stored, the type name. Null
 * constructor arguments are replaced by an empty array and an empty catalog name, so later calls
 * never see null for either.
 */
package BrataVan;

import static java.sql.Types.*;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Result set metadata over the cursor's ColumnInfo[]. Column name and label are the same.
 */
class AsanaResultSetMetaData implements ResultSetMetaData {
    /**
     * Held in column order; JDBC index c maps to columns[c - 1].
     */
    private final ColumnInfo[] columns;
    private final String catalogName;

    /** catalogName may be null, in which case "" is reported. */
    AsanaResultSetMetaData(ColumnInfo[] columns, String catalogName) {
        // An empty array makes getColumnCount return 0 and makes every index invalid.
        this.columns = columns == null ? new ColumnInfo[0] : columns;
        this.catalogName = catalogName == null ? "" : catalogName;
    }

    private ColumnInfo column(int c) throws SQLException {
        // Rejects 0, negatives and any index past the end; e.g. with 3 columns, c = 4 throws and c
        // = 3 reads columns[2].
        if (c < 1 || c > columns.length) throw new SQLException("Invalid column index " + c + ".");
        return columns[c - 1];
    }

    private int type(int c) throws SQLException {
        return column(c).getSqlType();
    }

    private static boolean isNumeric(int t) {
        // Decides isSigned; BIT, BOOLEAN and every non-number type are reported unsigned.
        return t == TINYINT || t == SMALLINT || t == INTEGER || t == BIGINT || t == REAL || t == FLOAT || t == DOUBLE || t == DECIMAL || t == NUMERIC;
    }

    private static boolean isText(int t) {
        // Decides isCaseSensitive, and makes valueClass report String for every type listed here.
        return t == CHAR || t == VARCHAR || t == LONGVARCHAR || t == NCHAR || t == NVARCHAR || t == LONGNVARCHAR || t == CLOB || t == NCLOB;
    }

    /** The class of the values getObject returns for a SQL type. */
    private static Class<?> valueClass(int t) {
        // Text types are settled before the switch, so CLOB and NCLOB report String rather than
        // reaching the Object default.
        if (isText(t)) return String.class;
        switch (t) {
            case BIT: case BOOLEAN: return Boolean.class;
            // All three small integer types report Integer, so a TINYINT column is described as an
            // Integer column.
            case TINYINT: case SMALLINT: case INTEGER: return Integer.class;
            case BIGINT: return Long.class;
            case REAL: case FLOAT: case DOUBLE: return Double.class;
            case DECIMAL: case NUMERIC: return java.math.BigDecimal.class;
            case DATE: return java.sql.Date.class;
            case TIME: case TIME_WITH_TIMEZONE: return java.sql.Time.class;
            case TIMESTAMP: case TIMESTAMP_WITH_TIMEZONE: return java.sql.Timestamp.class;
            case BINARY: case VARBINARY: case LONGVARBINARY: return byte[].class;
            // OTHER and any code not listed above report Object.
            default: return Object.class;
        }
    }

    @Override
    public String getColumnTypeName(int c) throws SQLException {
        // A stored non-empty type name takes precedence over the name derived from the type code.
        String typeName = column(c).getTypeName();
        if (typeName != null && !typeName.isEmpty()) return typeName;
        try {
            // JDBCType.valueOf(int) throws IllegalArgumentException for a code outside the enum;
            // that case is caught below and reported as "OTHER".
            return JDBCType.valueOf(type(c)).getName();
        } catch (IllegalArgumentException ex) {
            return "OTHER";
        }
    }

    @Override public int getColumnCount() throws SQLException { return columns.length; }
    @Override public String getColumnName(int c) throws SQLException { String name = column(c).getName(); return name == null ? "" : name; }
    @Override public String getColumnLabel(int c) throws SQLException { return getColumnName(c); }
    @Override public int getColumnType(int c) throws SQLException { return type(c); }
    @Override public String getColumnClassName(int c) throws SQLException { return valueClass(type(c)).getName(); }
    @Override public int getPrecision(int c) throws SQLException { return column(c).getSize(); }
    @Override public int getScale(int c) throws SQLException { return column(c).getScale(); }
    /**
     * The width is the larger of the stored size and the name length; e.g. size 4 and name
     * "status" give 6.
     */
    @Override public int getColumnDisplaySize(int c) throws SQLException { return Math.max(column(c).getSize(), getColumnName(c).length()); }
    @Override public String getTableName(int c) throws SQLException { String table = column(c).getTableName(); return table == null ? "" : table; }
    /**
     * column(c) runs only to validate the index; every column reports the same catalog name.
     */
    @Override public String getCatalogName(int c) throws SQLException { column(c); return catalogName; }
    @Override public String getSchemaName(int c) throws SQLException { column(c); return catalogName; }
    /**
     * Nullability is always reported as unknown, whatever the column description holds.
     */
    @Override public int isNullable(int c) throws SQLException { column(c); return columnNullableUnknown; }
    @Override public boolean isSigned(int c) throws SQLException { return isNumeric(type(c)); }
    @Override public boolean isCaseSensitive(int c) throws SQLException { return isText(type(c)); }
    @Override public boolean isSearchable(int c) throws SQLException { column(c); return true; }
    @Override public boolean isAutoIncrement(int c) throws SQLException { column(c); return false; }
    @Override public boolean isCurrency(int c) throws SQLException { column(c); return false; }
    @Override public boolean isReadOnly(int c) throws SQLException { column(c); return true; }
    @Override public boolean isWritable(int c) throws SQLException { column(c); return false; }
    @Override public boolean isDefinitelyWritable(int c) throws SQLException { column(c); return false; }
    @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("Not a wrapper for " + iface); }
    @Override public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface != null && iface.isInstance(this); }
}
