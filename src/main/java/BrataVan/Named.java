package BrataVan;

/**
 * Something that answers to a name.
 */
public interface Named {
    /**
     * True when the given name refers to this item.
     */
    boolean matchesName(String name);
}
