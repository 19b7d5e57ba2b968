package BrataVan;

/**
 * A field name split into its namespace prefix (null when none) and local name.
 */
public class FieldMetadata {
    /**
     * Null means the name carries no namespace prefix.
     */
    public final String namespace;
    public final String name;

    public FieldMetadata(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }
}
