package BrataVan;

/**
 * An error in a script's text, with the line of the element it was found at.
 */
public class ScriptParseException extends ProviderException {
    public ScriptParseException(String source, String message, ScriptElement element) {
        super(source, element == null ? message : message + " (line " + element.line + ")");
    }
}
