/*
 * Throws a ScriptParseException with no line number when an element has no parent.
 */
package BrataVan;

/**
 * Checks of a script's structure.
 */
class ScriptChecks {
    static void checkParent(ScriptElement parent) throws ScriptParseException {
        if (parent == null) {
            throw new ScriptParseException("script", "This element needs a parent element.", null);
        }
    }
}
