package BrataVan;

/**
 * An attribute of a script element: local name, value and namespace prefix.
 */
public class ElementAttribute extends NamedValue {
    public ElementAttribute(String name, String value, String prefix) {
        // Arguments are passed in the order name, value, prefix.
        super(name, value, prefix);
    }
}
