package BrataVan;

/**
 * The connection of a request, with the request's context.
 */
public class RequestConnectionWrapper extends ConnectionWrapper {
    /**
     * The context is fixed when the wrapper is created.
     */
    private final RequestContext context;

    public RequestConnectionWrapper(RequestContext context) {
        this.context = context;
    }

    public RequestContext getContext() {
        return context;
    }
}
