package BrataVan;

import java.util.Hashtable;

/**
 * The Tasks filter flags under the name the query builder uses; see ApiFlags.
 */
public class ColumnIdMap extends ApiFlags {
    /**
     * The same table object as columnFlags, so a change through either name shows in both.
     */
    public static final Hashtable<String, Integer> ids = columnFlags;
}
