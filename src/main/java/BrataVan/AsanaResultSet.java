package BrataVan;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Map;

/**
 * Forward-only, read-only result set over a ResultCursor. Values are converted between the
 * cursor's value classes (String, Integer, Long, Double, BigDecimal, Boolean, Date, Timestamp).
 */
class AsanaResultSet implements ResultSet {
    /** ISO date-time: 'T' or a space between date and time, optional fraction and offset. */
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().appendLiteral('T').optionalEnd()
            .optionalStart().appendLiteral(' ').optionalEnd()
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HH", "Z").optionalEnd()
            .toFormatter();

    private final AsanaStatement statement;
    private final ResultCursor cursor;
    private final ColumnInfo[] columns;
    private final long maxRows;
    private AsanaResultSetMetaData metaData;
    private long row;
    private boolean afterLast;
    private boolean wasNull;
    private boolean closed;
    private int fetchSize;

    /** statement is null for DatabaseMetaData results. */
    AsanaResultSet(AsanaStatement statement, ResultCursor cursor) {
        this.statement = statement;
        this.cursor = cursor;
        ColumnInfo[] cols = cursor.getColumns();
        this.columns = cols == null ? new ColumnInfo[0] : cols;
        this.maxRows = statement == null ? 0 : statement.getRowLimit();
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("ResultSet is closed.");
        }
    }

    /** The value of a 1-based column of the current row; sets wasNull. */
    private Object value(int columnIndex) throws SQLException {
        checkOpen();
        if (row == 0 || afterLast) {
            throw new SQLException("No current row.");
        }
        if (columnIndex < 1 || columnIndex > columns.length) {
            throw new SQLException("Invalid column index " + columnIndex + ".");
        }
        Object value = cursor.getValue(columnIndex - 1);
        wasNull = value == null;
        return value;
    }

    private static SQLException cannotConvert(Object value, String target) {
        return new SQLException("Cannot convert value '" + value + "' to " + target + ".", "22018");
    }

    // Conversions

    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    private static boolean toBoolean(Object value) throws SQLException {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).signum() != 0;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.equalsIgnoreCase("true") || s.equals("1")) {
                return true;
            }
            if (s.equalsIgnoreCase("false") || s.equals("0")) {
                return false;
            }
        }
        throw cannotConvert(value, "BOOLEAN");
    }

    private static BigDecimal toBigDecimal(Object value, String target) throws SQLException {
        if (value == null) {
            return null;
        }
        try {
            if (value instanceof BigDecimal) {
                return (BigDecimal) value;
            }
            if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                return BigDecimal.valueOf(((Number) value).longValue());
            }
            if (value instanceof BigInteger) {
                return new BigDecimal((BigInteger) value);
            }
            if (value instanceof Number) {
                return new BigDecimal(value.toString());
            }
            if (value instanceof Boolean) {
                return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
            }
            if (value instanceof String) {
                return new BigDecimal(((String) value).trim());
            }
        } catch (NumberFormatException ex) {
            throw cannotConvert(value, target);
        }
        throw cannotConvert(value, target);
    }

    /** Whole number within [min, max]; fractions are truncated. */
    private static long toLong(Object value, long min, long max, String target) throws SQLException {
        if (value == null) {
            return 0;
        }
        long result;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            result = ((Number) value).longValue();
        } else {
            BigDecimal d = toBigDecimal(value, target).setScale(0, RoundingMode.DOWN);
            if (d.compareTo(BigDecimal.valueOf(min)) < 0 || d.compareTo(BigDecimal.valueOf(max)) > 0) {
                throw new SQLException("Value '" + value + "' is out of range for " + target + ".", "22003");
            }
            result = d.longValue();
        }
        if (result < min || result > max) {
            throw new SQLException("Value '" + value + "' is out of range for " + target + ".", "22003");
        }
        return result;
    }

    private static double toDouble(Object value, String target) throws SQLException {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException ex) {
                throw cannotConvert(value, target);
            }
        }
        throw cannotConvert(value, target);
    }

    /** Parses ISO date or date-time text; offsets are converted to the JVM time zone. */
    private static Timestamp parseTimestamp(String text, String target) throws SQLException {
        String s = text.trim();
        try {
            if (s.length() == 10) {
                return Timestamp.valueOf(LocalDate.parse(s).atStartOfDay());
            }
            TemporalAccessor t = DATE_TIME.parseBest(s, OffsetDateTime::from, LocalDateTime::from);
            if (t instanceof OffsetDateTime) {
                return Timestamp.from(((OffsetDateTime) t).toInstant());
            }
            return Timestamp.valueOf((LocalDateTime) t);
        } catch (DateTimeParseException ex) {
            throw cannotConvert(text, target);
        }
    }

    private static Timestamp toTimestamp(Object value) throws SQLException {
        if (value == null) {
            return null;
        }
        if (value instanceof Timestamp) {
            return (Timestamp) value;
        }
        if (value instanceof Date) {
            return Timestamp.valueOf(((Date) value).toLocalDate().atStartOfDay());
        }
        if (value instanceof String) {
            return parseTimestamp((String) value, "TIMESTAMP");
        }
        throw cannotConvert(value, "TIMESTAMP");
    }

    private static Date toDate(Object value) throws SQLException {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Timestamp) {
            return Date.valueOf(((Timestamp) value).toLocalDateTime().toLocalDate());
        }
        if (value instanceof String) {
            return Date.valueOf(parseTimestamp((String) value, "DATE").toLocalDateTime().toLocalDate());
        }
        throw cannotConvert(value, "DATE");
    }

    private static Time toTime(Object value) throws SQLException {
        if (value == null) {
            return null;
        }
        if (value instanceof Time) {
            return (Time) value;
        }
        if (value instanceof Timestamp) {
            return Time.valueOf(((Timestamp) value).toLocalDateTime().toLocalTime());
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.length() >= 3 && s.charAt(2) == ':') {
                try {
                    return Time.valueOf(LocalTime.parse(s));
                } catch (DateTimeParseException ex) {
                    throw cannotConvert(value, "TIME");
                }
            }
            return Time.valueOf(parseTimestamp(s, "TIME").toLocalDateTime().toLocalTime());
        }
        throw cannotConvert(value, "TIME");
    }

    // Cursor movement

    @Override
    public boolean next() throws SQLException {
        checkOpen();
        if (afterLast) {
            return false;
        }
        if (maxRows > 0 && row >= maxRows) {
            row = 0;
            afterLast = true;
            return false;
        }
        boolean more;
        try {
            more = cursor.next();
        } catch (Exception ex) {
            throw DriverUtils.toSQLException(ex);
        }
        if (more) {
            row++;
        } else {
            row = 0;
            afterLast = true;
        }
        return more;
    }

    @Override
    public void close() throws SQLException {
        if (closed) {
            return;
        }
        closed = true;
        cursor.close();
        if (statement != null) {
            statement.resultSetClosed(this);
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public int getRow() throws SQLException {
        checkOpen();
        return afterLast ? 0 : (int) Math.min(row, Integer.MAX_VALUE);
    }

    /** True until next() has been called, even for an empty result. */
    @Override
    public boolean isBeforeFirst() throws SQLException {
        checkOpen();
        return row == 0 && !afterLast;
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        checkOpen();
        return afterLast;
    }

    @Override
    public boolean isFirst() throws SQLException {
        checkOpen();
        return row == 1 && !afterLast;
    }

    @Override
    public boolean wasNull() throws SQLException {
        checkOpen();
        return wasNull;
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        checkOpen();
        if (columnLabel != null) {
            for (int i = 0; i < columns.length; i++) {
                if (columnLabel.equalsIgnoreCase(columns[i].getName())) {
                    return i + 1;
                }
            }
        }
        throw new SQLException("Column '" + columnLabel + "' not found.", "42S22");
    }

    // Getters by index

    @Override
    public String getString(int columnIndex) throws SQLException {
        return toText(value(columnIndex));
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        return toBoolean(value(columnIndex));
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return (byte) toLong(value(columnIndex), Byte.MIN_VALUE, Byte.MAX_VALUE, "TINYINT");
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return (short) toLong(value(columnIndex), Short.MIN_VALUE, Short.MAX_VALUE, "SMALLINT");
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        return (int) toLong(value(columnIndex), Integer.MIN_VALUE, Integer.MAX_VALUE, "INTEGER");
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return toLong(value(columnIndex), Long.MIN_VALUE, Long.MAX_VALUE, "BIGINT");
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return (float) toDouble(value(columnIndex), "REAL");
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        return toDouble(value(columnIndex), "DOUBLE");
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return toBigDecimal(value(columnIndex), "DECIMAL");
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal d = getBigDecimal(columnIndex);
        return d == null ? null : d.setScale(scale, RoundingMode.HALF_UP);
    }

    /** The UTF-8 bytes of the value's text. */
    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return toDate(value(columnIndex));
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return getDate(columnIndex);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return toTime(value(columnIndex));
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return getTime(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return toTimestamp(value(columnIndex));
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return getTimestamp(columnIndex);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return value(columnIndex);
    }

    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        if (map != null && !map.isEmpty()) {
            throw DriverUtils.notSupported("getObject with a type map");
        }
        return getObject(columnIndex);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        if (type == null) {
            throw new SQLException("The target type is null.");
        }
        Object value = value(columnIndex);
        if (value == null) {
            return null;
        }
        Object result;
        if (type == String.class) {
            result = toText(value);
        } else if (type == Boolean.class || type == boolean.class) {
            result = toBoolean(value);
        } else if (type == Byte.class || type == byte.class) {
            result = (byte) toLong(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "TINYINT");
        } else if (type == Short.class || type == short.class) {
            result = (short) toLong(value, Short.MIN_VALUE, Short.MAX_VALUE, "SMALLINT");
        } else if (type == Integer.class || type == int.class) {
            result = (int) toLong(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "INTEGER");
        } else if (type == Long.class || type == long.class) {
            result = toLong(value, Long.MIN_VALUE, Long.MAX_VALUE, "BIGINT");
        } else if (type == Float.class || type == float.class) {
            result = (float) toDouble(value, "REAL");
        } else if (type == Double.class || type == double.class) {
            result = toDouble(value, "DOUBLE");
        } else if (type == BigDecimal.class) {
            result = toBigDecimal(value, "DECIMAL");
        } else if (type == BigInteger.class) {
            result = toBigDecimal(value, "DECIMAL").setScale(0, RoundingMode.DOWN).toBigInteger();
        } else if (type == Date.class) {
            result = toDate(value);
        } else if (type == Time.class) {
            result = toTime(value);
        } else if (type == Timestamp.class || type == java.util.Date.class) {
            result = toTimestamp(value);
        } else if (type == LocalDate.class) {
            result = toDate(value).toLocalDate();
        } else if (type == LocalTime.class) {
            result = toTime(value).toLocalTime();
        } else if (type == LocalDateTime.class) {
            result = toTimestamp(value).toLocalDateTime();
        } else if (type == Instant.class) {
            result = toTimestamp(value).toInstant();
        } else if (type == byte[].class) {
            result = toText(value).getBytes(StandardCharsets.UTF_8);
        } else if (type.isInstance(value)) {
            result = value;
        } else {
            throw cannotConvert(value, type.getName());
        }
        return (T) result;
    }

    // Getters by label

    @Override public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
    @Override public String getNString(String columnLabel) throws SQLException { return getNString(findColumn(columnLabel)); }
    @Override public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
    @Override public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
    @Override public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
    @Override public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
    @Override public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
    @Override public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
    @Override public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
    @Override public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
    @Override @Deprecated public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { return getBigDecimal(findColumn(columnLabel), scale); }
    @Override public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
    @Override public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
    @Override public Date getDate(String columnLabel, Calendar cal) throws SQLException { return getDate(findColumn(columnLabel), cal); }
    @Override public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
    @Override public Time getTime(String columnLabel, Calendar cal) throws SQLException { return getTime(findColumn(columnLabel), cal); }
    @Override public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
    @Override public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { return getTimestamp(findColumn(columnLabel), cal); }
    @Override public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
    @Override public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(columnLabel), map); }
    @Override public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { return getObject(findColumn(columnLabel), type); }

    // Result set properties

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        if (metaData == null) {
            metaData = new AsanaResultSetMetaData(columns, statement == null ? null : statement.getCatalogName());
        }
        return metaData;
    }

    @Override
    public Statement getStatement() throws SQLException {
        checkOpen();
        return statement;
    }

    @Override
    public int getType() throws SQLException {
        checkOpen();
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException {
        checkOpen();
        return ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() throws SQLException {
        checkOpen();
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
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
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    /** The result set is read-only, so rows are never updated, inserted or deleted. */
    @Override
    public boolean rowUpdated() throws SQLException {
        checkOpen();
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        checkOpen();
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        checkOpen();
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

    // Not supported: scrolling, updates, LOBs and streams

    @Override public Array getArray(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getArray"); }
    @Override public Array getArray(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getArray"); }
    @Override public Blob getBlob(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getBlob"); }
    @Override public Blob getBlob(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getBlob"); }
    @Override public Clob getClob(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getClob"); }
    @Override public Clob getClob(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getClob"); }
    @Override public InputStream getAsciiStream(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getAsciiStream"); }
    @Override public InputStream getAsciiStream(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getAsciiStream"); }
    @Override public InputStream getBinaryStream(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getBinaryStream"); }
    @Override public InputStream getBinaryStream(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getBinaryStream"); }
    @Override @Deprecated public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getUnicodeStream"); }
    @Override @Deprecated public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getUnicodeStream"); }
    @Override public NClob getNClob(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getNClob"); }
    @Override public NClob getNClob(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getNClob"); }
    @Override public Reader getCharacterStream(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getCharacterStream"); }
    @Override public Reader getCharacterStream(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getCharacterStream"); }
    @Override public Reader getNCharacterStream(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getNCharacterStream"); }
    @Override public Reader getNCharacterStream(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getNCharacterStream"); }
    @Override public Ref getRef(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getRef"); }
    @Override public Ref getRef(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getRef"); }
    @Override public RowId getRowId(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getRowId"); }
    @Override public RowId getRowId(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getRowId"); }
    @Override public SQLXML getSQLXML(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getSQLXML"); }
    @Override public SQLXML getSQLXML(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getSQLXML"); }
    @Override public String getCursorName() throws SQLException { throw DriverUtils.notSupported("getCursorName"); }
    @Override public URL getURL(String columnLabel) throws SQLException { throw DriverUtils.notSupported("getURL"); }
    @Override public URL getURL(int columnIndex) throws SQLException { throw DriverUtils.notSupported("getURL"); }
    @Override public boolean absolute(int row) throws SQLException { throw DriverUtils.notSupported("absolute"); }
    @Override public boolean first() throws SQLException { throw DriverUtils.notSupported("first"); }
    @Override public boolean isLast() throws SQLException { throw DriverUtils.notSupported("isLast"); }
    @Override public boolean last() throws SQLException { throw DriverUtils.notSupported("last"); }
    @Override public boolean previous() throws SQLException { throw DriverUtils.notSupported("previous"); }
    @Override public boolean relative(int rows) throws SQLException { throw DriverUtils.notSupported("relative"); }
    @Override public void afterLast() throws SQLException { throw DriverUtils.notSupported("afterLast"); }
    @Override public void beforeFirst() throws SQLException { throw DriverUtils.notSupported("beforeFirst"); }
    @Override public void cancelRowUpdates() throws SQLException { throw DriverUtils.notSupported("cancelRowUpdates"); }
    @Override public void deleteRow() throws SQLException { throw DriverUtils.notSupported("deleteRow"); }
    @Override public void insertRow() throws SQLException { throw DriverUtils.notSupported("insertRow"); }
    @Override public void moveToCurrentRow() throws SQLException { throw DriverUtils.notSupported("moveToCurrentRow"); }
    @Override public void moveToInsertRow() throws SQLException { throw DriverUtils.notSupported("moveToInsertRow"); }
    @Override public void refreshRow() throws SQLException { throw DriverUtils.notSupported("refreshRow"); }
    @Override public void updateArray(String columnLabel, Array x) throws SQLException { throw DriverUtils.notSupported("updateArray"); }
    @Override public void updateArray(int columnIndex, Array x) throws SQLException { throw DriverUtils.notSupported("updateArray"); }
    @Override public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw DriverUtils.notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw DriverUtils.notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw DriverUtils.notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw DriverUtils.notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("updateAsciiStream"); }
    @Override public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw DriverUtils.notSupported("updateBigDecimal"); }
    @Override public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw DriverUtils.notSupported("updateBigDecimal"); }
    @Override public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw DriverUtils.notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw DriverUtils.notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw DriverUtils.notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw DriverUtils.notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("updateBinaryStream"); }
    @Override public void updateBlob(String columnLabel, Blob x) throws SQLException { throw DriverUtils.notSupported("updateBlob"); }
    @Override public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw DriverUtils.notSupported("updateBlob"); }
    @Override public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("updateBlob"); }
    @Override public void updateBlob(int columnIndex, Blob x) throws SQLException { throw DriverUtils.notSupported("updateBlob"); }
    @Override public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw DriverUtils.notSupported("updateBlob"); }
    @Override public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw DriverUtils.notSupported("updateBlob"); }
    @Override public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw DriverUtils.notSupported("updateBoolean"); }
    @Override public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw DriverUtils.notSupported("updateBoolean"); }
    @Override public void updateByte(String columnLabel, byte x) throws SQLException { throw DriverUtils.notSupported("updateByte"); }
    @Override public void updateByte(int columnIndex, byte x) throws SQLException { throw DriverUtils.notSupported("updateByte"); }
    @Override public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw DriverUtils.notSupported("updateBytes"); }
    @Override public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw DriverUtils.notSupported("updateBytes"); }
    @Override public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw DriverUtils.notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw DriverUtils.notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw DriverUtils.notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw DriverUtils.notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("updateCharacterStream"); }
    @Override public void updateClob(String columnLabel, Clob x) throws SQLException { throw DriverUtils.notSupported("updateClob"); }
    @Override public void updateClob(String columnLabel, Reader x) throws SQLException { throw DriverUtils.notSupported("updateClob"); }
    @Override public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("updateClob"); }
    @Override public void updateClob(int columnIndex, Clob x) throws SQLException { throw DriverUtils.notSupported("updateClob"); }
    @Override public void updateClob(int columnIndex, Reader x) throws SQLException { throw DriverUtils.notSupported("updateClob"); }
    @Override public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("updateClob"); }
    @Override public void updateDate(String columnLabel, Date x) throws SQLException { throw DriverUtils.notSupported("updateDate"); }
    @Override public void updateDate(int columnIndex, Date x) throws SQLException { throw DriverUtils.notSupported("updateDate"); }
    @Override public void updateDouble(String columnLabel, double x) throws SQLException { throw DriverUtils.notSupported("updateDouble"); }
    @Override public void updateDouble(int columnIndex, double x) throws SQLException { throw DriverUtils.notSupported("updateDouble"); }
    @Override public void updateFloat(String columnLabel, float x) throws SQLException { throw DriverUtils.notSupported("updateFloat"); }
    @Override public void updateFloat(int columnIndex, float x) throws SQLException { throw DriverUtils.notSupported("updateFloat"); }
    @Override public void updateInt(String columnLabel, int x) throws SQLException { throw DriverUtils.notSupported("updateInt"); }
    @Override public void updateInt(int columnIndex, int x) throws SQLException { throw DriverUtils.notSupported("updateInt"); }
    @Override public void updateLong(String columnLabel, long x) throws SQLException { throw DriverUtils.notSupported("updateLong"); }
    @Override public void updateLong(int columnIndex, long x) throws SQLException { throw DriverUtils.notSupported("updateLong"); }
    @Override public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw DriverUtils.notSupported("updateNCharacterStream"); }
    @Override public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("updateNCharacterStream"); }
    @Override public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw DriverUtils.notSupported("updateNCharacterStream"); }
    @Override public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("updateNCharacterStream"); }
    @Override public void updateNClob(String columnLabel, NClob x) throws SQLException { throw DriverUtils.notSupported("updateNClob"); }
    @Override public void updateNClob(String columnLabel, Reader x) throws SQLException { throw DriverUtils.notSupported("updateNClob"); }
    @Override public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("updateNClob"); }
    @Override public void updateNClob(int columnIndex, NClob x) throws SQLException { throw DriverUtils.notSupported("updateNClob"); }
    @Override public void updateNClob(int columnIndex, Reader x) throws SQLException { throw DriverUtils.notSupported("updateNClob"); }
    @Override public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw DriverUtils.notSupported("updateNClob"); }
    @Override public void updateNString(String columnLabel, String x) throws SQLException { throw DriverUtils.notSupported("updateNString"); }
    @Override public void updateNString(int columnIndex, String x) throws SQLException { throw DriverUtils.notSupported("updateNString"); }
    @Override public void updateNull(String columnLabel) throws SQLException { throw DriverUtils.notSupported("updateNull"); }
    @Override public void updateNull(int columnIndex) throws SQLException { throw DriverUtils.notSupported("updateNull"); }
    @Override public void updateObject(String columnLabel, Object x) throws SQLException { throw DriverUtils.notSupported("updateObject"); }
    @Override public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw DriverUtils.notSupported("updateObject"); }
    @Override public void updateObject(int columnIndex, Object x) throws SQLException { throw DriverUtils.notSupported("updateObject"); }
    @Override public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw DriverUtils.notSupported("updateObject"); }
    @Override public void updateRef(String columnLabel, Ref x) throws SQLException { throw DriverUtils.notSupported("updateRef"); }
    @Override public void updateRef(int columnIndex, Ref x) throws SQLException { throw DriverUtils.notSupported("updateRef"); }
    @Override public void updateRow() throws SQLException { throw DriverUtils.notSupported("updateRow"); }
    @Override public void updateRowId(String columnLabel, RowId x) throws SQLException { throw DriverUtils.notSupported("updateRowId"); }
    @Override public void updateRowId(int columnIndex, RowId x) throws SQLException { throw DriverUtils.notSupported("updateRowId"); }
    @Override public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw DriverUtils.notSupported("updateSQLXML"); }
    @Override public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw DriverUtils.notSupported("updateSQLXML"); }
    @Override public void updateShort(String columnLabel, short x) throws SQLException { throw DriverUtils.notSupported("updateShort"); }
    @Override public void updateShort(int columnIndex, short x) throws SQLException { throw DriverUtils.notSupported("updateShort"); }
    @Override public void updateString(String columnLabel, String x) throws SQLException { throw DriverUtils.notSupported("updateString"); }
    @Override public void updateString(int columnIndex, String x) throws SQLException { throw DriverUtils.notSupported("updateString"); }
    @Override public void updateTime(String columnLabel, Time x) throws SQLException { throw DriverUtils.notSupported("updateTime"); }
    @Override public void updateTime(int columnIndex, Time x) throws SQLException { throw DriverUtils.notSupported("updateTime"); }
    @Override public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw DriverUtils.notSupported("updateTimestamp"); }
    @Override public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw DriverUtils.notSupported("updateTimestamp"); }
}
