package BrataVan;

/**
 * The connection options under the name the executors use; see SessionOption.
 */
public class PropertyKey extends SessionOption {
    /**
     * The constructor is private, so no instances are made outside the class.
     */
    private PropertyKey(String name) {
        super(name);
    }
}
