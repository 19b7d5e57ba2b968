package BrataVan;

/**
 * The handler of a script element that runs in a request.
 */
public interface Directive {
    /**
     * Runs the element in the given request; failures surface as ScriptException.
     */
    void execute(RequestContext ctx) throws ScriptException;
}
