package BrataVan;

/**
 * An element as the script parser makes it; see ScriptElement.
 */
public class ElementNode extends ScriptElement {
    public ElementNode(String tagName, ScriptElement parent) {
        // Adds nothing to ScriptElement; it names the parser's element type.
        super(tagName, parent);
    }
}
