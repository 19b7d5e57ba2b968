package BrataVan;

/**
 * A column of a table or a result; see ColumnMeta.
 */
public class ColumnInfo extends ColumnMeta {
    public ColumnInfo(String name, int sqlType) {
        // The label equals the name. Table and catalog are null.
        super(null, null, name, name, sqlType, defaultSize(sqlType));
    }

    /**
     * A schema column: key flag, name, schema type name, key of its value in a response row,
     * read-only flag, label and description.
     */
    public ColumnInfo(boolean key, String name, String typeName, String internalName, boolean readOnly, String label, String description) {
        // The size is the default for whatever SQL type the type name maps to.
        super(null, null, name, label, TypeInfo.sqlTypeFor(typeName), defaultSize(TypeInfo.sqlTypeFor(typeName)));
        // Flags are stored as the strings "true" or "false".
        setProperty("key", String.valueOf(key));
        setProperty("readonly", String.valueOf(readOnly));
        setProperty("other:internalname", internalName);
        setProperty("desc", description);
    }
}
