package BrataVan;

import java.util.Vector;

/**
 * An element of a parsed script: its qualified tag, attributes, inner XML text, line, the script
 * it came from, its handler, parent and children.
 */
public class ScriptElement {
    public final Vector<NamedValue> attributes = new Vector<NamedValue>();
    public String body;
    public int line;
    public ScriptTemplate source;
    public Directive handler;
    private final String tagName;
    private final ScriptElement parent;
    private final Vector<ScriptElement> children = new Vector<ScriptElement>();

    public ScriptElement(String tagName, ScriptElement parent) {
        this.tagName = tagName;
        this.parent = parent;
        if (parent != null) {
            // Registering in the constructor keeps children in the order they were created, the
            // document order of the parse.
            parent.children.add(this);
        }
    }

    public String getTagName() {
        return tagName;
    }

    public String getName() {
        return tagName;
    }

    public ScriptElement getParent() {
        return parent;
    }

    public Vector<ScriptElement> getChildren() {
        return children;
    }

    public ScriptElement getElement() {
        return this;
    }

    /** The value of the attribute with this qualified name (prefix:name), or null. */
    public String getAttribute(String qualifiedName) {
        for (NamedValue a : attributes) {
            // A plain attribute is matched by its bare name, a prefixed one as prefix:name, both
            // ignoring case. The first match wins.
            String q = a.getPrefix().isEmpty() ? a.getName() : a.getPrefix() + ":" + a.getName();
            if (q.equalsIgnoreCase(qualifiedName)) {
                return a.getValue();
            }
        }
        return null;
    }
}
