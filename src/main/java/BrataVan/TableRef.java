package BrataVan;

/**
 * A table named in a statement: [catalog.][schema.]name, with an optional alias.
 */
public class TableRef {
    private String catalog;
    private String schema;
    private String name;
    private String alias;

    public TableRef(String catalog, String schema, String name, String alias) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same field as getName.
     */
    public String getTable() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /** The name the statement refers to the table by: the alias, else the name. */
    public String getIdentifier() {
        return alias != null ? alias : name;
    }

    /** The table name as the source knows it (the name without a #TEMP suffix). */
    public String getSourceName() {
        // Cuts exactly TEMP_SUFFIX's length off the end, so it relies on isBulkSource meaning the
        // name ends with that suffix: Tasks#TEMP gives Tasks.
        return SqlUtil.isBulkSource(name) ? name.substring(0, name.length() - SqlUtil.TEMP_SUFFIX.length()) : name;
    }

    public String getQualifiedName() {
        // Each part is bracketed, and a null catalog or schema is left out, so a name alone gives
        // [Tasks].
        return (catalog != null ? "[" + catalog + "]." : "") + (schema != null ? "[" + schema + "]." : "") + "[" + name + "]";
    }

    /** The table a reference stands for; a plain table is its own root. */
    public TableRef getRoot() {
        return this;
    }

    @Override
    public String toString() {
        return getQualifiedName();
    }
}
