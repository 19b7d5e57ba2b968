package BrataVan;

/**
 * Read and write access to named values.
 */
public interface PropertyMap extends PropertyBag {
    void set(String name, String value);
}
