/*
 * Exposes the rows of a ResultCursor through the JDBC ResultSet interface. next() advances the
 * cursor and counts rows, stopping early at the owning statement's row limit. Each typed getter
 * goes through value(), which checks that the set is open, that there is a current row and that
 * the column index is valid, then records wasNull and hands the raw value to a static conversion
 * helper. The helpers turn text, numbers, booleans and date-time values into the requested type,
 * failing with SQLState 22018 for unconvertible values and 22003 for out-of-range integers. Label
 * getters resolve the name through findColumn and delegate to the index getters. close() closes
 * the cursor and then notifies the owning statement when there is one.
 */
package BrataVan;

import static BrataVan.DriverUtils.notSupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.sql.Statement;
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
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().appendLiteral('T').optionalEnd().optionalStart().appendLiteral(' ').optionalEnd()
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HH", "Z").optionalEnd().toFormatter();

    /**
     * Owning statement, or null. When present it supplies the row limit and the catalog name, and
     * it is told when this set closes.
     */
    private final AsanaStatement statement;
    private final ResultCursor cursor;
    private final ColumnInfo[] columns;
    /**
     * Row cap taken from the statement. Zero or a negative value means next() stops only when the
     * cursor runs out.
     */
    private final long maxRows;
    /**
     * Built on the first getMetaData() call and reused afterwards.
     */
    private AsanaResultSetMetaData metaData;
    /**
     * Count of rows read so far, so 1 on the first row. It drops back to 0 once next() returns
     * false. Together with afterLast it separates before-first (0, false) from after-last (0,
     * true).
     */
    private long row;
    /**
     * wasNull records whether the last value read by value() was null. closed makes checkOpen
     * throw on later calls.
     */
    private boolean afterLast, wasNull, closed;
    /**
     * Stored by setFetchSize and only read back by getFetchSize; no read in this class depends on
     * it.
     */
    private int fetchSize;

    /** statement is null for DatabaseMetaData results. */
    AsanaResultSet(AsanaStatement statement, ResultCursor cursor) {
        this.statement = statement;
        this.cursor = cursor;
        ColumnInfo[] cols = cursor.getColumns();
        // A cursor without columns gives an empty array, so value() rejects every index and
        // findColumn rejects every label.
        this.columns = cols == null ? new ColumnInfo[0] : cols;
        // Results without a statement get 0, meaning no row cap.
        this.maxRows = statement == null ? 0 : statement.getRowLimit();
    }

    private void checkOpen() throws SQLException {
        // Called first by most public methods; isClosed, close, unwrap, isWrapperFor and the
        // unsupported methods do not call it.
        if (closed) throw new SQLException("ResultSet is closed.");
    }

    /** The value of a 1-based column of the current row; sets wasNull. */
    private Object value(int i) throws SQLException {
        checkOpen();
        // row is 0 both before the first next() and after next() has returned false, so both cases
        // end up here.
        if (row == 0 || afterLast) throw new SQLException("No current row.");
        // i is 1-based as JDBC requires, while the cursor is 0-based, hence i - 1 below.
        if (i < 1 || i > columns.length) throw new SQLException("Invalid column index " + i + ".");
        Object value = cursor.getValue(i - 1);
        // Set on every successful read, so wasNull() describes the most recent getter call,
        // including getters by label.
        wasNull = value == null;
        return value;
    }

    private static SQLException cannotConvert(Object value, String target) {
        // 22018 is the SQLState for an invalid character value for cast. The message shows the
        // value through its toString.
        return new SQLException("Cannot convert value '" + value + "' to " + target + ".", "22018");
    }

    // Conversions; a null value gives null, false or 0.

    private static String toText(Object v) {
        // toPlainString avoids exponent notation, so a BigDecimal 1E+3 is returned as 1000. Other
        // types use their own toString.
        return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
    }

    private static boolean toBoolean(Object v) throws SQLException {
        if (v == null) return false;
        if (v instanceof Boolean) return (Boolean) v;
        // signum ignores scale, so 0.00 counts as zero.
        if (v instanceof BigDecimal) return ((BigDecimal) v).signum() != 0;
        // Floating types are compared as double, so 0.5 gives true; other Number types are read
        // through longValue.
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue() != 0;
        if (v instanceof Number) return ((Number) v).longValue() != 0;
        // Text is trimmed and accepts only true or false in any letter case, or 1 and 0. Text such
        // as yes, and any type not handled above, fails with 22018.
        if (v instanceof String) {
            String s = ((String) v).trim();
            if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
            if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        }
        throw cannotConvert(v, "BOOLEAN");
    }

    private static boolean isIntegral(Object v) {
        // These are the boxed types whose longValue() is exact. BigInteger is not included, so it
        // goes through BigDecimal instead.
        return v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte;
    }

    private static BigDecimal toBigDecimal(Object v, String target) throws SQLException {
        try {
            // A BigDecimal is returned as it is, and null stays null.
            if (v == null || v instanceof BigDecimal) return (BigDecimal) v;
            if (isIntegral(v)) return BigDecimal.valueOf(((Number) v).longValue());
            if (v instanceof BigInteger) return new BigDecimal((BigInteger) v);
            // Remaining Number types go through their decimal text, so Double 0.1 becomes exactly
            // 0.1 rather than its binary expansion. NaN or Infinity text fails to parse and ends
            // in 22018.
            if (v instanceof Number) return new BigDecimal(v.toString());
            if (v instanceof Boolean) return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
            // Text is trimmed first. The BigDecimal constructor accepts forms like 1.5e3 but
            // rejects grouping commas such as 1,000.
            if (v instanceof String) return new BigDecimal(((String) v).trim());
        } catch (NumberFormatException ex) {
            // reported below
        }
        throw cannotConvert(v, target);
    }

    /** A whole number that fits a signed integer of the given bytes (1, 2, 4 or 8); fractions are truncated. */
    private static long toLong(Object v, int bytes) throws SQLException {
        if (v == null) return 0;
        // The name appears only in error messages; any byte count other than 1, 2 or 4 is labelled
        // BIGINT.
        String target = bytes == 1 ? "TINYINT" : bytes == 2 ? "SMALLINT" : bytes == 4 ? "INTEGER" : "BIGINT";
        // For 1 byte, max = (1 << 7) - 1 = 127 and min = -128. For 4 bytes they are 2147483647 and
        // -2147483648. The 8-byte case takes Long.MAX_VALUE directly.
        long max = bytes == 8 ? Long.MAX_VALUE : (1L << (8 * bytes - 1)) - 1, min = -max - 1;
        // Integral boxes are range-checked as long. Everything else becomes a BigDecimal truncated
        // toward zero, so text 3.9 gives 3 and -3.9 gives -3, and a Double 1e20 reaches the range
        // check intact.
        BigDecimal d = isIntegral(v) ? null : toBigDecimal(v, target).setScale(0, RoundingMode.DOWN);
        // Comparing as BigDecimal means a huge value is compared without being narrowed first. For
        // example, Integer 300 read as TINYINT fails with SQLState 22003 because 300 > 127.
        if (d != null ? d.compareTo(BigDecimal.valueOf(min)) < 0 || d.compareTo(BigDecimal.valueOf(max)) > 0
                : ((Number) v).longValue() < min || ((Number) v).longValue() > max) {
            throw new SQLException("Value '" + v + "' is out of range for " + target + ".", "22003");
        }
        // The range check above means the callers' casts to byte, short or int keep the value
        // unchanged.
        return d != null ? d.longValue() : ((Number) v).longValue();
    }

    private static double toDouble(Object v, String target) throws SQLException {
        if (v == null) return 0;
        // Any Number is converted with doubleValue, so a large Long or BigDecimal can lose digits
        // here without an error.
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            // Text is trimmed. Double.parseDouble also accepts NaN and Infinity, which the
            // BigDecimal path rejects.
            if (v instanceof String) return Double.parseDouble(((String) v).trim());
        } catch (NumberFormatException ex) {
            // reported below
        }
        throw cannotConvert(v, target);
    }

    /**
     * The conversion behind getTimestamp, getDate and getTime: ISO date or date-time text (offsets are
     * converted to the JVM time zone), a Timestamp, or a Date (at the start of its day).
     */
    private static Timestamp toTimestamp(Object v, String target) throws SQLException {
        if (v == null || v instanceof Timestamp) return (Timestamp) v;
        // A java.sql.Date becomes local midnight of its day.
        if (v instanceof Date) return Timestamp.valueOf(((Date) v).toLocalDate().atStartOfDay());
        // Anything else, including a Time or a number, fails with 22018.
        if (!(v instanceof String)) throw cannotConvert(v, target);
        String s = ((String) v).trim();
        try {
            // Text of exactly ten characters is read as a bare ISO date and mapped to local
            // midnight. DATE_TIME requires a time part, so it would reject such text.
            if (s.length() == 10) return Timestamp.valueOf(LocalDate.parse(s).atStartOfDay());
            // parseBest tries OffsetDateTime first and falls back to LocalDateTime when the text
            // has no offset, so the result's type shows whether an offset was present.
            TemporalAccessor t = DATE_TIME.parseBest(s, OffsetDateTime::from, LocalDateTime::from);
            // With an offset the instant is kept, so the Timestamp shows the JVM zone's wall time;
            // for example, 10:00 at +02:00 is the instant 08:00 UTC. Without an offset the wall
            // time is used as it is in the JVM zone.
            return t instanceof OffsetDateTime ? Timestamp.from(((OffsetDateTime) t).toInstant()) : Timestamp.valueOf((LocalDateTime) t);
        } catch (DateTimeParseException ex) {
            // This also catches LocalDate.parse, so a malformed ten-character text also gives
            // 22018.
            throw cannotConvert(v, target);
        }
    }

    private static Date toDate(Object v) throws SQLException {
        if (v == null || v instanceof Date) return (Date) v;
        // The time of day is dropped. Date-time text with an offset can land on a different day
        // once shifted into the JVM zone.
        return Date.valueOf(toTimestamp(v, "DATE").toLocalDateTime().toLocalDate());
    }

    /** Also takes time-of-day text ("hh:mm:ss"); a Date has no time. */
    private static Time toTime(Object v) throws SQLException {
        if (v == null || v instanceof Time) return (Time) v;
        // A java.sql.Date is rejected here rather than being read as midnight.
        if (v instanceof Date) throw cannotConvert(v, "TIME");
        if (v instanceof String) {
            String s = ((String) v).trim();
            // Text with a colon at index 2, such as 08:15 or 08:15:30.5, is read as a time of day.
            // Any other text is treated as date or date-time text.
            if (s.length() >= 3 && s.charAt(2) == ':') {
                try {
                    return Time.valueOf(LocalTime.parse(s));
                } catch (DateTimeParseException ex) {
                    throw cannotConvert(v, "TIME");
                }
            }
            // Keeps the trimmed text; toTimestamp trims it again.
            v = s;
        }
        // Takes the local time part of the timestamp, so a bare ten-character date gives 00:00:00.
        return Time.valueOf(toTimestamp(v, "TIME").toLocalDateTime().toLocalTime());
    }

    /** getObject(column, type) for a non-null value. */
    private static Object convert(Object v, Class<?> type) throws SQLException {
        // Each target class maps to the same helper its typed getter uses, so getObject(i,
        // Integer.class) and getInt(i) apply the same ranges and errors.
        if (type == String.class) return toText(v);
        if (type == Boolean.class || type == boolean.class) return toBoolean(v);
        if (type == Byte.class || type == byte.class) return (byte) toLong(v, 1);
        if (type == Short.class || type == short.class) return (short) toLong(v, 2);
        if (type == Integer.class || type == int.class) return (int) toLong(v, 4);
        if (type == Long.class || type == long.class) return toLong(v, 8);
        if (type == Float.class || type == float.class) return (float) toDouble(v, "REAL");
        if (type == Double.class || type == double.class) return toDouble(v, "DOUBLE");
        if (type == BigDecimal.class) return toBigDecimal(v, "DECIMAL");
        // BigInteger is truncated toward zero, so 7.9 becomes 7 and -7.9 becomes -7.
        if (type == BigInteger.class) return toBigDecimal(v, "DECIMAL").setScale(0, RoundingMode.DOWN).toBigInteger();
        if (type == Date.class) return toDate(v);
        if (type == Time.class) return toTime(v);
        // A request for java.util.Date is answered with a Timestamp, which is a subclass of it.
        if (type == Timestamp.class || type == java.util.Date.class) return toTimestamp(v, "TIMESTAMP");
        if (type == LocalDate.class) return toDate(v).toLocalDate();
        if (type == LocalTime.class) return toTime(v).toLocalTime();
        if (type == LocalDateTime.class) return toTimestamp(v, "TIMESTAMP").toLocalDateTime();
        if (type == Instant.class) return toTimestamp(v, "TIMESTAMP").toInstant();
        // Gives the UTF-8 bytes of the text form, the same result as getBytes.
        if (type == byte[].class) return toText(v).getBytes(StandardCharsets.UTF_8);
        // Any other class is accepted only when the raw value is already an instance of it, for
        // example Object.class or Number.class for an Integer value.
        if (type.isInstance(v)) return v;
        throw cannotConvert(v, type.getName());
    }

    // Cursor

    @Override
    public boolean next() throws SQLException {
        checkOpen();
        // Once the end has been reached, later calls return false without touching the cursor.
        if (afterLast) return false;
        boolean more = false;
        // With maxRows 2, the third call skips the cursor, leaves more false and marks the set
        // after-last even if the cursor still has rows.
        if (maxRows <= 0 || row < maxRows) {
            try {
                more = cursor.next();
            } catch (Exception ex) {
                // Any exception from the cursor, checked or unchecked, is passed to
                // DriverUtils.toSQLException and rethrown.
                throw DriverUtils.toSQLException(ex);
            }
        }
        // row counts up on success and drops to 0 at the end, so getRow() and value() both see no
        // current row.
        row = more ? row + 1 : 0;
        afterLast = !more;
        return more;
    }

    @Override
    public void close() throws SQLException {
        // A repeated close does nothing, so the cursor is closed and the statement notified at
        // most once.
        if (closed) return;
        // Set before cursor.close(), so the set counts as closed even if closing the cursor
        // throws. In that case the statement is not notified.
        closed = true;
        cursor.close();
        // Skipped when there is no owning statement.
        if (statement != null) statement.resultSetClosed(this);
    }

    @Override
    public int findColumn(String l) throws SQLException {
        checkOpen();
        // Names are compared ignoring case and the first match wins, so with duplicate names the
        // leftmost column is returned. A null label skips the loop and falls through to the error.
        for (int i = 0; l != null && i < columns.length; i++) {
            if (l.equalsIgnoreCase(columns[i].getName())) return i + 1;
        }
        // 42S22 is the SQLState for a column that was not found.
        throw new SQLException("Column '" + l + "' not found.", "42S22");
    }

    @Override public boolean isClosed() throws SQLException { return closed; }
    /**
     * row is a long, so it is capped at Integer.MAX_VALUE for the int return type; after the end
     * it reports 0.
     */
    @Override public int getRow() throws SQLException { checkOpen(); return afterLast ? 0 : (int) Math.min(row, Integer.MAX_VALUE); }
    /** True until next() has been called, even for an empty result. */
    @Override public boolean isBeforeFirst() throws SQLException { checkOpen(); return row == 0 && !afterLast; }
    @Override public boolean isAfterLast() throws SQLException { checkOpen(); return afterLast; }
    /**
     * True only while on the first row; before the first next() and after the end, row is 0.
     */
    @Override public boolean isFirst() throws SQLException { checkOpen(); return row == 1 && !afterLast; }
    /**
     * Reflects the last value() call, whichever getter made it.
     */
    @Override public boolean wasNull() throws SQLException { checkOpen(); return wasNull; }

    // Getters

    @Override public String getString(int i) throws SQLException { return toText(value(i)); }
    @Override public String getNString(int i) throws SQLException { return getString(i); }
    @Override public boolean getBoolean(int i) throws SQLException { return toBoolean(value(i)); }
    /**
     * toLong has already checked the range for this byte count, so these narrowing casts keep the
     * value.
     */
    @Override public byte getByte(int i) throws SQLException { return (byte) toLong(value(i), 1); }
    @Override public short getShort(int i) throws SQLException { return (short) toLong(value(i), 2); }
    @Override public int getInt(int i) throws SQLException { return (int) toLong(value(i), 4); }
    @Override public long getLong(int i) throws SQLException { return toLong(value(i), 8); }
    /**
     * The double is narrowed to float, so a value beyond float range becomes infinity rather than
     * an error.
     */
    @Override public float getFloat(int i) throws SQLException { return (float) toDouble(value(i), "REAL"); }
    @Override public double getDouble(int i) throws SQLException { return toDouble(value(i), "DOUBLE"); }
    /**
     * Unlike the primitive getters, a null value gives null here. The result keeps the scale of
     * the stored BigDecimal or of its text.
     */
    @Override public BigDecimal getBigDecimal(int i) throws SQLException { return toBigDecimal(value(i), "DECIMAL"); }
    /** The UTF-8 bytes of the value's text. */
    @Override public byte[] getBytes(int i) throws SQLException { String s = getString(i); return s == null ? null : s.getBytes(StandardCharsets.UTF_8); }
    @Override public Date getDate(int i) throws SQLException { return toDate(value(i)); }
    /**
     * The Calendar is not read, so the result equals getDate(i). The Time and Timestamp overloads
     * below behave the same way.
     */
    @Override public Date getDate(int i, Calendar c) throws SQLException { return getDate(i); }
    @Override public Time getTime(int i) throws SQLException { return toTime(value(i)); }
    @Override public Time getTime(int i, Calendar c) throws SQLException { return getTime(i); }
    @Override public Timestamp getTimestamp(int i) throws SQLException { return toTimestamp(value(i), "TIMESTAMP"); }
    @Override public Timestamp getTimestamp(int i, Calendar c) throws SQLException { return getTimestamp(i); }
    /**
     * Returns the raw cursor value without conversion; wasNull is still updated.
     */
    @Override public Object getObject(int i) throws SQLException { return value(i); }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
        BigDecimal d = getBigDecimal(i);
        // Rounds HALF_UP, so 2.345 at scale 2 gives 2.35 and 2.344 gives 2.34.
        return d == null ? null : d.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public Object getObject(int i, Map<String, Class<?>> map) throws SQLException {
        // A null or empty map counts as no map, and the raw value is returned.
        if (map != null && !map.isEmpty()) throw notSupported("getObject with a type map");
        return getObject(i);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getObject(int i, Class<T> type) throws SQLException {
        // Checked before value(), so a null type fails even on a closed set or when there is no
        // current row.
        if (type == null) throw new SQLException("The target type is null.");
        Object v = value(i);
        // A null value gives null for every target, including primitive classes such as int.class,
        // instead of 0 or false.
        return v == null ? null : (T) convert(v, type);
    }

    /**
     * Each label getter resolves the name with findColumn first. The checks therefore run in this
     * order: closed set, then unknown label (42S22), then no current row.
     */
    @Override public String getString(String l) throws SQLException { return getString(findColumn(l)); }
    @Override public String getNString(String l) throws SQLException { return getNString(findColumn(l)); }
    @Override public boolean getBoolean(String l) throws SQLException { return getBoolean(findColumn(l)); }
    @Override public byte getByte(String l) throws SQLException { return getByte(findColumn(l)); }
    @Override public short getShort(String l) throws SQLException { return getShort(findColumn(l)); }
    @Override public int getInt(String l) throws SQLException { return getInt(findColumn(l)); }
    @Override public long getLong(String l) throws SQLException { return getLong(findColumn(l)); }
    @Override public float getFloat(String l) throws SQLException { return getFloat(findColumn(l)); }
    @Override public double getDouble(String l) throws SQLException { return getDouble(findColumn(l)); }
    @Override public BigDecimal getBigDecimal(String l) throws SQLException { return getBigDecimal(findColumn(l)); }
    @Override @Deprecated public BigDecimal getBigDecimal(String l, int scale) throws SQLException { return getBigDecimal(findColumn(l), scale); }
    @Override public byte[] getBytes(String l) throws SQLException { return getBytes(findColumn(l)); }
    @Override public Date getDate(String l) throws SQLException { return getDate(findColumn(l)); }
    @Override public Date getDate(String l, Calendar c) throws SQLException { return getDate(findColumn(l), c); }
    @Override public Time getTime(String l) throws SQLException { return getTime(findColumn(l)); }
    @Override public Time getTime(String l, Calendar c) throws SQLException { return getTime(findColumn(l), c); }
    @Override public Timestamp getTimestamp(String l) throws SQLException { return getTimestamp(findColumn(l)); }
    @Override public Timestamp getTimestamp(String l, Calendar c) throws SQLException { return getTimestamp(findColumn(l), c); }
    @Override public Object getObject(String l) throws SQLException { return getObject(findColumn(l)); }
    @Override public Object getObject(String l, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(l), map); }
    @Override public <T> T getObject(String l, Class<T> type) throws SQLException { return getObject(findColumn(l), type); }

    // Properties

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        // Created once and cached. The catalog name is null when there is no statement.
        if (metaData == null) metaData = new AsanaResultSetMetaData(columns, statement == null ? null : statement.getCatalogName());
        return metaData;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        // Zero is accepted; only negative sizes are rejected.
        if (rows < 0) throw new SQLException("The fetch size is negative.");
        fetchSize = rows;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        // FETCH_FORWARD is accepted and changes nothing; any other direction throws.
        if (direction != FETCH_FORWARD) throw notSupported("Only FETCH_FORWARD is supported.");
    }

    @Override public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
    @Override public int getFetchDirection() throws SQLException { checkOpen(); return FETCH_FORWARD; }
    /**
     * Null for results built without a statement.
     */
    @Override public Statement getStatement() throws SQLException { checkOpen(); return statement; }
    @Override public int getType() throws SQLException { checkOpen(); return TYPE_FORWARD_ONLY; }
    @Override public int getConcurrency() throws SQLException { checkOpen(); return CONCUR_READ_ONLY; }
    @Override public int getHoldability() throws SQLException { checkOpen(); return CLOSE_CURSORS_AT_COMMIT; }
    /**
     * No warnings are collected, so this returns null.
     */
    @Override public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
    @Override public void clearWarnings() throws SQLException { checkOpen(); }
    @Override public boolean rowUpdated() throws SQLException { checkOpen(); return false; }
    @Override public boolean rowInserted() throws SQLException { checkOpen(); return false; }
    @Override public boolean rowDeleted() throws SQLException { checkOpen(); return false; }
    /**
     * Succeeds only for types this object already is, and returns this object itself.
     */
    @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("Not a wrapper for " + iface); }
    /**
     * A null iface gives false rather than an exception.
     */
    @Override public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface != null && iface.isInstance(this); }

    // Not supported: scrolling, updates, LOBs and streams

    @Override public Array getArray(String l) throws SQLException { throw notSupported("getArray"); }
    /**
     * Each method from here to the end throws the exception built by notSupported, named after the
     * method. Reading is possible only forward, through next() and the getters above.
     */
    @Override public Array getArray(int i) throws SQLException { throw notSupported("getArray"); }
    @Override public Blob getBlob(String l) throws SQLException { throw notSupported("getBlob"); }
    @Override public Blob getBlob(int i) throws SQLException { throw notSupported("getBlob"); }
    @Override public Clob getClob(String l) throws SQLException { throw notSupported("getClob"); }
    @Override public Clob getClob(int i) throws SQLException { throw notSupported("getClob"); }
    @Override public InputStream getAsciiStream(String l) throws SQLException { throw notSupported("getAsciiStream"); }
    @Override public InputStream getAsciiStream(int i) throws SQLException { throw notSupported("getAsciiStream"); }
    @Override public InputStream getBinaryStream(String l) throws SQLException { throw notSupported("getBinaryStream"); }
    @Override public InputStream getBinaryStream(int i) throws SQLException { throw notSupported("getBinaryStream"); }
    @Override @Deprecated public InputStream getUnicodeStream(String l) throws SQLException { throw notSupported("getUnicodeStream"); }
    @Override @Deprecated public InputStream getUnicodeStream(int i) throws SQLException { throw notSupported("getUnicodeStream"); }
    @Override public NClob getNClob(String l) throws SQLException { throw notSupported("getNClob"); }
    @Override public NClob getNClob(int i) throws SQLException { throw notSupported("getNClob"); }
    @Override public Reader getCharacterStream(String l) throws SQLException { throw notSupported("getCharacterStream"); }
    @Override public Reader getCharacterStream(int i) throws SQLException { throw notSupported("getCharacterStream"); }
    @Override public Reader getNCharacterStream(String l) throws SQLException { throw notSupported("getNCharacterStream"); }
    @Override public Reader getNCharacterStream(int i) throws SQLException { throw notSupported("getNCharacterStream"); }
    @Override public Ref getRef(String l) throws SQLException { throw notSupported("getRef"); }
    @Override public Ref getRef(int i) throws SQLException { throw notSupported("getRef"); }
    @Override public RowId getRowId(String l) throws SQLException { throw notSupported("getRowId"); }
    @Override public RowId getRowId(int i) throws SQLException { throw notSupported("getRowId"); }
    @Override public SQLXML getSQLXML(String l) throws SQLException { throw notSupported("getSQLXML"); }
    @Override public SQLXML getSQLXML(int i) throws SQLException { throw notSupported("getSQLXML"); }
    @Override public String getCursorName() throws SQLException { throw notSupported("getCursorName"); }
    @Override public URL getURL(String l) throws SQLException { throw notSupported("getURL"); }
    @Override public URL getURL(int i) throws SQLException { throw notSupported("getURL"); }
    /**
     * Positioning methods all fail, so next() is the only way to move.
     */
    @Override public boolean absolute(int row) throws SQLException { throw notSupported("absolute"); }
    @Override public boolean first() throws SQLException { throw notSupported("first"); }
    @Override public boolean isLast() throws SQLException { throw notSupported("isLast"); }
    @Override public boolean last() throws SQLException { throw notSupported("last"); }
    @Override public boolean previous() throws SQLException { throw notSupported("previous"); }
    @Override public boolean relative(int rows) throws SQLException { throw notSupported("relative"); }
    @Override public void afterLast() throws SQLException { throw notSupported("afterLast"); }
    @Override public void beforeFirst() throws SQLException { throw notSupported("beforeFirst"); }
    /**
     * Row-changing methods fail, consistent with the CONCUR_READ_ONLY reported by
     * getConcurrency().
     */
    @Override public void cancelRowUpdates() throws SQLException { throw notSupported("cancelRowUpdates"); }
    @Override public void deleteRow() throws SQLException { throw notSupported("deleteRow"); }
    @Override public void insertRow() throws SQLException { throw notSupported("insertRow"); }
    @Override public void moveToCurrentRow() throws SQLException { throw notSupported("moveToCurrentRow"); }
    @Override public void moveToInsertRow() throws SQLException { throw notSupported("moveToInsertRow"); }
    @Override public void refreshRow() throws SQLException { throw notSupported("refreshRow"); }
    @Override public void updateRow() throws SQLException { throw notSupported("updateRow"); }
    @Override public void updateArray(String l, Array x) throws SQLException { throw notSupported("updateArray"); }
    @Override public void updateArray(int i, Array x) throws SQLException { throw notSupported("updateArray"); }
    @Override public void updateAsciiStream(String l, InputStream x) throws SQLException { throw notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(String l, InputStream x, int n) throws SQLException { throw notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(String l, InputStream x, long n) throws SQLException { throw notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(int i, InputStream x) throws SQLException { throw notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(int i, InputStream x, int n) throws SQLException { throw notSupported("updateAsciiStream"); }
    @Override public void updateAsciiStream(int i, InputStream x, long n) throws SQLException { throw notSupported("updateAsciiStream"); }
    @Override public void updateBigDecimal(String l, BigDecimal x) throws SQLException { throw notSupported("updateBigDecimal"); }
    @Override public void updateBigDecimal(int i, BigDecimal x) throws SQLException { throw notSupported("updateBigDecimal"); }
    @Override public void updateBinaryStream(String l, InputStream x) throws SQLException { throw notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(String l, InputStream x, int n) throws SQLException { throw notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(String l, InputStream x, long n) throws SQLException { throw notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(int i, InputStream x) throws SQLException { throw notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(int i, InputStream x, int n) throws SQLException { throw notSupported("updateBinaryStream"); }
    @Override public void updateBinaryStream(int i, InputStream x, long n) throws SQLException { throw notSupported("updateBinaryStream"); }
    @Override public void updateBlob(String l, Blob x) throws SQLException { throw notSupported("updateBlob"); }
    @Override public void updateBlob(String l, InputStream x) throws SQLException { throw notSupported("updateBlob"); }
    @Override public void updateBlob(String l, InputStream x, long n) throws SQLException { throw notSupported("updateBlob"); }
    @Override public void updateBlob(int i, Blob x) throws SQLException { throw notSupported("updateBlob"); }
    @Override public void updateBlob(int i, InputStream x) throws SQLException { throw notSupported("updateBlob"); }
    @Override public void updateBlob(int i, InputStream x, long n) throws SQLException { throw notSupported("updateBlob"); }
    @Override public void updateBoolean(String l, boolean x) throws SQLException { throw notSupported("updateBoolean"); }
    @Override public void updateBoolean(int i, boolean x) throws SQLException { throw notSupported("updateBoolean"); }
    @Override public void updateByte(String l, byte x) throws SQLException { throw notSupported("updateByte"); }
    @Override public void updateByte(int i, byte x) throws SQLException { throw notSupported("updateByte"); }
    @Override public void updateBytes(String l, byte[] x) throws SQLException { throw notSupported("updateBytes"); }
    @Override public void updateBytes(int i, byte[] x) throws SQLException { throw notSupported("updateBytes"); }
    @Override public void updateCharacterStream(String l, Reader x) throws SQLException { throw notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(String l, Reader x, int n) throws SQLException { throw notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(String l, Reader x, long n) throws SQLException { throw notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(int i, Reader x) throws SQLException { throw notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(int i, Reader x, int n) throws SQLException { throw notSupported("updateCharacterStream"); }
    @Override public void updateCharacterStream(int i, Reader x, long n) throws SQLException { throw notSupported("updateCharacterStream"); }
    @Override public void updateClob(String l, Clob x) throws SQLException { throw notSupported("updateClob"); }
    @Override public void updateClob(String l, Reader x) throws SQLException { throw notSupported("updateClob"); }
    @Override public void updateClob(String l, Reader x, long n) throws SQLException { throw notSupported("updateClob"); }
    @Override public void updateClob(int i, Clob x) throws SQLException { throw notSupported("updateClob"); }
    @Override public void updateClob(int i, Reader x) throws SQLException { throw notSupported("updateClob"); }
    @Override public void updateClob(int i, Reader x, long n) throws SQLException { throw notSupported("updateClob"); }
    @Override public void updateDate(String l, Date x) throws SQLException { throw notSupported("updateDate"); }
    @Override public void updateDate(int i, Date x) throws SQLException { throw notSupported("updateDate"); }
    @Override public void updateDouble(String l, double x) throws SQLException { throw notSupported("updateDouble"); }
    @Override public void updateDouble(int i, double x) throws SQLException { throw notSupported("updateDouble"); }
    @Override public void updateFloat(String l, float x) throws SQLException { throw notSupported("updateFloat"); }
    @Override public void updateFloat(int i, float x) throws SQLException { throw notSupported("updateFloat"); }
    @Override public void updateInt(String l, int x) throws SQLException { throw notSupported("updateInt"); }
    @Override public void updateInt(int i, int x) throws SQLException { throw notSupported("updateInt"); }
    @Override public void updateLong(String l, long x) throws SQLException { throw notSupported("updateLong"); }
    @Override public void updateLong(int i, long x) throws SQLException { throw notSupported("updateLong"); }
    @Override public void updateNCharacterStream(String l, Reader x) throws SQLException { throw notSupported("updateNCharacterStream"); }
    @Override public void updateNCharacterStream(String l, Reader x, long n) throws SQLException { throw notSupported("updateNCharacterStream"); }
    @Override public void updateNCharacterStream(int i, Reader x) throws SQLException { throw notSupported("updateNCharacterStream"); }
    @Override public void updateNCharacterStream(int i, Reader x, long n) throws SQLException { throw notSupported("updateNCharacterStream"); }
    @Override public void updateNClob(String l, NClob x) throws SQLException { throw notSupported("updateNClob"); }
    @Override public void updateNClob(String l, Reader x) throws SQLException { throw notSupported("updateNClob"); }
    @Override public void updateNClob(String l, Reader x, long n) throws SQLException { throw notSupported("updateNClob"); }
    @Override public void updateNClob(int i, NClob x) throws SQLException { throw notSupported("updateNClob"); }
    @Override public void updateNClob(int i, Reader x) throws SQLException { throw notSupported("updateNClob"); }
    @Override public void updateNClob(int i, Reader x, long n) throws SQLException { throw notSupported("updateNClob"); }
    @Override public void updateNString(String l, String x) throws SQLException { throw notSupported("updateNString"); }
    @Override public void updateNString(int i, String x) throws SQLException { throw notSupported("updateNString"); }
    @Override public void updateNull(String l) throws SQLException { throw notSupported("updateNull"); }
    @Override public void updateNull(int i) throws SQLException { throw notSupported("updateNull"); }
    @Override public void updateObject(String l, Object x) throws SQLException { throw notSupported("updateObject"); }
    @Override public void updateObject(String l, Object x, int n) throws SQLException { throw notSupported("updateObject"); }
    @Override public void updateObject(int i, Object x) throws SQLException { throw notSupported("updateObject"); }
    @Override public void updateObject(int i, Object x, int n) throws SQLException { throw notSupported("updateObject"); }
    @Override public void updateRef(String l, Ref x) throws SQLException { throw notSupported("updateRef"); }
    @Override public void updateRef(int i, Ref x) throws SQLException { throw notSupported("updateRef"); }
    @Override public void updateRowId(String l, RowId x) throws SQLException { throw notSupported("updateRowId"); }
    @Override public void updateRowId(int i, RowId x) throws SQLException { throw notSupported("updateRowId"); }
    @Override public void updateSQLXML(String l, SQLXML x) throws SQLException { throw notSupported("updateSQLXML"); }
    @Override public void updateSQLXML(int i, SQLXML x) throws SQLException { throw notSupported("updateSQLXML"); }
    @Override public void updateShort(String l, short x) throws SQLException { throw notSupported("updateShort"); }
    @Override public void updateShort(int i, short x) throws SQLException { throw notSupported("updateShort"); }
    @Override public void updateString(String l, String x) throws SQLException { throw notSupported("updateString"); }
    @Override public void updateString(int i, String x) throws SQLException { throw notSupported("updateString"); }
    @Override public void updateTime(String l, Time x) throws SQLException { throw notSupported("updateTime"); }
    @Override public void updateTime(int i, Time x) throws SQLException { throw notSupported("updateTime"); }
    @Override public void updateTimestamp(String l, Timestamp x) throws SQLException { throw notSupported("updateTimestamp"); }
    @Override public void updateTimestamp(int i, Timestamp x) throws SQLException { throw notSupported("updateTimestamp"); }
}
