/*
 * Callbacks around running a directive: on entry, on leaving, and on failure with the raised
 * ScriptException.
 */
package BrataVan;

public interface ResultHandler {
    void enter(RequestContext ctx, Directive directive) throws ScriptException;
    void leave(RequestContext ctx, Directive directive) throws ScriptException;
    void fail(RequestContext ctx, Directive directive, ScriptException ex) throws ScriptException;
}
