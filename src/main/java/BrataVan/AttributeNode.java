package BrataVan;

/**
 * An attribute as the script parser makes it; see ElementAttribute.
 */
public class AttributeNode extends ElementAttribute {
    /**
     * Takes name, value and prefix in the same order as ElementAttribute.
     */
    public AttributeNode(String name, String value, String prefix) {
        super(name, value, prefix);
    }
}
