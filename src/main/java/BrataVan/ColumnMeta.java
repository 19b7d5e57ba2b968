/*
 * Describes one column for the read and write paths. The SQL type is stored once and returned by
 * getSqlType, getType and getDataType, and the size follows the type through defaultSize. Schema
 * attributes sit in one ValueMap that both getProperty and getAttribute read.
 */
package BrataVan;

/**
 * A column: table, name, label, SQL type, size and scale, and its schema attributes
 * (other:internalname, other:filtername, ...), whose names ignore case.
 */
public class ColumnMeta implements ColumnDef {
    private String table;
    private String name;
    private String alias;
    private int sqlType;
    private int size;
    private int scale;
    private final ValueMap properties = new ValueMap();

    public ColumnMeta(String table, String catalog, String name, String alias, int sqlType, int size) {
        this.table = table;
        this.name = name;
        this.alias = alias;
        this.sqlType = sqlType;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * A column with no table reads as the empty string, never null.
     */
    public String getTableName() {
        return table == null ? "" : table;
    }

    public void setTableName(String table) {
        this.table = table;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getType() {
        return sqlType;
    }

    public int getDataType() {
        return sqlType;
    }

    /** Sets the type from a schema type name such as string, long or datetime. */
    public void setDataType(String typeName) {
        // Setting the type resets the size, so a size passed to the constructor is lost; a name
        // that maps to VARCHAR gives size 2000.
        sqlType = TypeInfo.sqlTypeFor(typeName);
        size = defaultSize(sqlType);
    }

    public String getTypeName() {
        return TypeInfo.typeName(sqlType);
    }

    public String getNativeType() {
        return getTypeName();
    }

    public int getSize() {
        return size;
    }

    public int getScale() {
        return scale;
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public String getAttribute(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, String value) {
        properties.set(key, value);
    }

    /**
     * Types not listed, such as BIGINT or DOUBLE, fall to 19.
     */
    static int defaultSize(int sqlType) {
        switch (sqlType) {
            case java.sql.Types.VARCHAR: return 2000;
            case java.sql.Types.TIMESTAMP: return 23;
            case java.sql.Types.DATE: return 10;
            case java.sql.Types.BOOLEAN: return 1;
            case java.sql.Types.INTEGER: return 10;
            default: return 19;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
