package BrataVan;

import java.util.Vector;

/**
 * Read access to named values.
 */
public interface PropertyBag {
    String get(String name);

    Vector<String> getNames(String prefix, boolean ignoreCase);

    Vector<String> getValues(String name, boolean ignoreCase);
}
