package BrataVan;

/**
 * Checks the declarations inside an info element: each attr, input and output needs a name.
 */
class ElementValidator {
    static void validate(ScriptElement info) throws ScriptParseException {
        for (ScriptElement child : info.getChildren()) {
            // A missing or empty name fails at the first such child, whatever its tag.
            if (child.getAttribute("name") == null || child.getAttribute("name").isEmpty()) {
                throw new ScriptParseException(child.getTagName(), "The " + child.getTagName() + " element needs a name.", child);
            }
        }
    }
}
