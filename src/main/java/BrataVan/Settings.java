package BrataVan;

/**
 * The connection settings as the session passes them on; see ConnectionSettings.
 */
public interface Settings {
    /**
     * Looks up one setting by name; each SessionOption is read by its name.
     */
    String get(String name);
}
