package BrataVan;

import java.sql.Types;

/**
 * The data types of the schemas (xs:type names) and their SQL types.
 */
public class TypeInfo {
    /**
     * NAMES and TYPES are parallel: entry i of one pairs with entry i of the other, so both must
     * change together.
     */
    private static final String[] NAMES = { "string", "int", "integer", "long", "double", "float", "decimal", "boolean", "bool", "date", "datetime", "time" };
    private static final int[] TYPES = { Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DOUBLE, Types.DECIMAL,
        Types.BOOLEAN, Types.BOOLEAN, Types.DATE, Types.TIMESTAMP, Types.TIME };

    /** The SQL type of a schema type name; unknown names are text. */
    public static int sqlTypeFor(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                // Matching ignores case, so INT and Integer both give INTEGER.
                return TYPES[i];
            }
        }
        // A null name also ends up here and gives VARCHAR.
        return Types.VARCHAR;
    }

    public static String typeName(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER: return "INTEGER";
            case Types.BIGINT: return "BIGINT";
            case Types.DOUBLE: return "DOUBLE";
            case Types.DECIMAL: return "DECIMAL";
            case Types.BOOLEAN: return "BOOLEAN";
            case Types.DATE: return "DATE";
            case Types.TIMESTAMP: return "TIMESTAMP";
            case Types.TIME: return "TIME";
            // Any type not listed, FLOAT and REAL among them, is named VARCHAR.
            default: return "VARCHAR";
        }
    }

    /** The value type that values of a SQL type compare as. */
    public static ValueType valueTypeFor(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER: case Types.BIGINT: case Types.DOUBLE: case Types.DECIMAL: return ValueType.NUMBER;
            case Types.BOOLEAN: return ValueType.BOOLEAN;
            case Types.DATE: case Types.TIMESTAMP: case Types.TIME: return ValueType.DATE;
            // Types not listed, text among them, compare as STRING.
            default: return ValueType.STRING;
        }
    }
}
