package BrataVan;

/**
 * Writes the items a request produces to its output.
 */
public interface ResponseFormatter {
    void configure(RequestContext requestcontext) throws ScriptException;

    void write(RequestContext requestcontext, PropertyBag propertybag) throws ScriptException;
}
