package BrataVan;

import java.util.Hashtable;

/**
 * The tables of SchemaCatalog with the columns of their scripts, read once per script location.
 */
public class ResourceCatalog {
    /**
     * Shared by all connections and keyed by location and lowercase table name. Nothing here
     * removes entries.
     */
    private static final Hashtable<String, ResourceInfo> TABLES = new Hashtable<String, ResourceInfo>();

    /** The SchemaCatalog row of a table by its public name (ignoring case), or null. */
    static String[] findRow(String name) throws ScriptException {
        // This is a linear scan, and the first row whose public name matches wins.
        for (String[] row : SchemaCatalog.forAsana().getRows()) {
            if (PlainMetadata.publicName(row).equalsIgnoreCase(name)) {
                return row;
            }
        }
        return null;
    }

    /** The table of that name, with its columns when asked; an unknown name is an error. */
    public static ResourceInfo lookup(ConnectionSettings settings, String name, boolean loadColumns) throws ProviderException {
        try {
            return find(settings, name, loadColumns);
        } catch (ScriptException ex) {
            throw ProviderException.wrap(ex);
        }
    }

    private static ResourceInfo find(ConnectionSettings settings, String name, boolean loadColumns) throws ScriptException {
        String[] row = findRow(name);
        if (row == null) {
            throw Errors.create("Metadata", "Table {0} was not found.", name);
        }
        // Without columns, nothing is cached and no script is run. row[0] gives the kind ("VIEW"
        // or not), and the rest are name/value pairs. A trailing unpaired item is ignored.
        if (!loadColumns) {
            ResourceInfo table = new ResourceInfo(PlainMetadata.publicName(row), row[0].equals("VIEW"), new ColumnMap());
            for (int i = 1; i + 1 < row.length; i += 2) {
                table.getAttributes().set(row[i], row[i + 1]);
            }
            return table;
        }
        // The loader gets no connection, so custom fields are never added. The cached table
        // therefore depends only on location and name.
        String key = settings.get("location") + "|" + name.toLowerCase();
        ResourceInfo table = TABLES.get(key);
        if (table == null) {
            CustomFieldLoader loader = new CustomFieldLoader();
            loader.setup(settings, null, name);
            loader.loadMetadata();
            table = loader.getTable();
            TABLES.put(key, table);
        }
        return table;
    }
}
