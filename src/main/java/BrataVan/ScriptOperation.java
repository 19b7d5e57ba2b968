package BrataVan;

/**
 * An operation that a script's call element runs.
 */
public interface ScriptOperation {
    void run(ScriptContext context) throws ScriptException;
}
