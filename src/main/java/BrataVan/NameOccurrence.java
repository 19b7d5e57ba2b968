package BrataVan;

/**
 * A custom field name in use: the gid that took it first, and how many other fields share it.
 */
public class NameOccurrence {
    public final String gid;
    /**
     * Counts only the fields after the first one, so 0 means the name is unique.
     */
    public int count;

    public NameOccurrence(String gid) {
        this.gid = gid;
    }
}
