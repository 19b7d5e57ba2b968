package BrataVan;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Result set metadata over the cursor's ColumnInfo[]. Column name and label are the same.
 */
class AsanaResultSetMetaData implements ResultSetMetaData {
    private final ColumnInfo[] columns;
    private final String catalogName;

    /** catalogName may be null, in which case "" is reported. */
    AsanaResultSetMetaData(ColumnInfo[] columns, String catalogName) {
        this.columns = columns == null ? new ColumnInfo[0] : columns;
        this.catalogName = catalogName == null ? "" : catalogName;
    }

    private ColumnInfo column(int column) throws SQLException {
        if (column < 1 || column > columns.length) {
            throw new SQLException("Invalid column index " + column + ".");
        }
        return columns[column - 1];
    }

    private static boolean isNumeric(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }

    private static boolean isText(int sqlType) {
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return true;
            default:
                return false;
        }
    }

    /** The class of the values getObject returns for a SQL type. */
    private static String className(int sqlType) {
        if (isText(sqlType)) {
            return String.class.getName();
        }
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return Double.class.getName();
            case Types.DECIMAL:
            case Types.NUMERIC:
                return java.math.BigDecimal.class.getName();
            case Types.DATE:
                return java.sql.Date.class.getName();
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
                return java.sql.Time.class.getName();
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return java.sql.Timestamp.class.getName();
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return byte[].class.getName();
            default:
                return Object.class.getName();
        }
    }

    @Override
    public int getColumnCount() throws SQLException {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        String name = column(column).getName();
        return name == null ? "" : name;
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        return getColumnName(column);
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        return column(column).getSqlType();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        ColumnInfo info = column(column);
        String typeName = info.getTypeName();
        if (typeName == null || typeName.isEmpty()) {
            try {
                typeName = JDBCType.valueOf(info.getSqlType()).getName();
            } catch (IllegalArgumentException ex) {
                typeName = "OTHER";
            }
        }
        return typeName;
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        return className(column(column).getSqlType());
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        return column(column).getSize();
    }

    @Override
    public int getScale(int column) throws SQLException {
        return column(column).getScale();
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        return Math.max(column(column).getSize(), getColumnName(column).length());
    }

    @Override
    public String getTableName(int column) throws SQLException {
        String table = column(column).getTableName();
        return table == null ? "" : table;
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        column(column);
        return catalogName;
    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        column(column);
        return catalogName;
    }

    @Override
    public int isNullable(int column) throws SQLException {
        column(column);
        return ResultSetMetaData.columnNullableUnknown;
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        return isNumeric(column(column).getSqlType());
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        return isText(column(column).getSqlType());
    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        column(column);
        return true;
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        column(column);
        return true;
    }

    @Override
    public boolean isWritable(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        column(column);
        return false;
    }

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
