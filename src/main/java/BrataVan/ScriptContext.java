package BrataVan;

/**
 * The context a script runs in.
 */
public class ScriptContext extends StepContext {
}
