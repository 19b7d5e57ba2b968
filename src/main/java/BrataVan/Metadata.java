package BrataVan;

import java.util.ArrayList;

/**
 * The tables and columns a session can query.
 */
public abstract class Metadata {
    /**
     * Callers such as MetadataCache.load pass null for catalog, schema and filters.
     */
    public abstract ColumnMeta[] getColumns(String catalog, String schema, String table, ArrayList<ColumnFilter> filters) throws Exception;

    public abstract Cursor executeQuery(QueryPlan plan, String catalogPattern, String tablePattern) throws Exception;

    /** Reads everything in advance; the plain metadata reads on demand. */
    public void load() throws Exception {
    }
}
