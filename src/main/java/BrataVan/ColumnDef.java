package BrataVan;

/**
 * A column as the write path reads it: name, SQL type and attributes.
 */
public interface ColumnDef {
    String getName();

    int getSqlType();

    /**
     * Takes schema attribute names such as other:internalname.
     */
    String getAttribute(String name);
}
