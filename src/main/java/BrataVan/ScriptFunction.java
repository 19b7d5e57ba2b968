package BrataVan;

/**
 * A function that scripts and SQL call with string arguments.
 */
public interface ScriptFunction {
    String evaluate(String[] args) throws ScriptException;
}
