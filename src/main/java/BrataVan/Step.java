package BrataVan;

/**
 * A script element handler that runs in a script context.
 */
public interface Step extends Directive {
    void execute(ScriptContext scr) throws ProviderException;

    default void execute(RequestContext ctx) throws ScriptException {
        // ctx must be a ScriptContext, or the cast throws.
        execute((ScriptContext) ctx);
    }
}
