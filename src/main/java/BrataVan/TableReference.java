package BrataVan;

/**
 * A table reference of an INSERT's source; see TableRef.
 */
public class TableReference extends TableRef {
    /**
     * Holds nothing beyond TableRef; all four parts pass straight through.
     */
    public TableReference(String catalog, String schema, String name, String alias) {
        super(catalog, schema, name, alias);
    }
}
