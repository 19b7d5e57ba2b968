package BrataVan;

import java.util.Hashtable;

/**
 * Values a session keeps between statements.
 */
public class DataCache extends Hashtable<String, Object> {
}
