/*
 * Wraps another Metadata. getColumns results are cached per table, while queries pass straight
 * through to the inner metadata. load fills the cache for every table the root session lists.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Metadata that keeps the columns of each table once read.
 */
public class MetadataCache extends Metadata {
    private final SessionContext session;
    private final Metadata inner;
    private final Hashtable<String, ColumnMeta[]> columns = new Hashtable<String, ColumnMeta[]>();

    public MetadataCache(SessionContext session, Metadata inner) {
        this.session = session;
        this.inner = inner;
    }

    public ColumnMeta[] getColumns(String catalog, String schema, String table, ArrayList<ColumnFilter> filters) throws Exception {
        // The key is only the lower-cased table name, so lookups ignore case. Catalog, schema and
        // filters are not part of the key, so the first call for a table decides what is cached.
        // String.valueOf turns a null table into the key "null".
        String key = String.valueOf(table).toLowerCase();
        if (!columns.containsKey(key)) {
            columns.put(key, inner.getColumns(catalog, schema, table, filters));
        }
        return columns.get(key);
    }

    public Cursor executeQuery(QueryPlan plan, String catalogPattern, String tablePattern) throws Exception {
        return inner.executeQuery(plan, catalogPattern, tablePattern);
    }

    /** Reads the columns of every table. */
    @Override
    public void load() throws Exception {
        // Passes no filters, so each table is cached as the inner metadata returns it for a call
        // with no filters.
        for (TableInfo t : session.getRootSession().getTables(null, null, null)) {
            getColumns(null, null, t.getName(), null);
        }
    }
}
