package BrataVan;

/**
 * The base of the script functions.
 */
public abstract class FunctionBase implements ScriptFunction {
}
