package BrataVan;

/**
 * The base of the script's steps: records the line, tells the context the step is entered and
 * left (and failed), and runs the child elements' handlers.
 */
abstract class StepBase implements Step {
    protected ScriptElement element;

    void setElement(ScriptElement element) {
        this.element = element;
    }

    public void execute(ScriptContext scr) throws ProviderException {
        // The line is recorded before enter, so onError and exit see this step's line.
        scr.setLine(element.line);
        scr.enter(this);
        try {
            // A ClassCastException from this cast is wrapped and reported like any other error.
            execute((StepContext) scr);
        } catch (ProviderException ex) {
            scr.onError(this, ex);
            throw ex;
        } catch (Exception ex) {
            ProviderException wrapped = ProviderException.wrap(ex);
            scr.onError(this, wrapped);
            throw wrapped;
        } finally {
            // exit runs on every path, after onError when the step fails.
            scr.exit(this);
        }
    }

    protected abstract void execute(StepContext exec) throws Exception;

    /** Runs the handlers of the child elements in order (api:catch only runs on an error). */
    protected void executeDefault(StepContext ctx) throws Exception {
        try {
            for (ScriptElement child : element.getChildren()) {
                // api:catch children and children with no handler are skipped in a normal run.
                if (child.handler != null && !(child.handler instanceof CatchNode)) {
                    child.handler.execute(ctx);
                }
            }
        } catch (ProviderException ex) {
            if (!catchError(ex, (ScriptContext) ctx)) {
                throw ex;
            }
        }
    }

    /** Offers the error to the api:catch children in order; true when one took it. */
    protected boolean catchError(ProviderException ex, ScriptContext scr) throws ProviderException {
        for (ScriptElement child : element.getChildren()) {
            if (child.handler instanceof CatchNode) {
                CatchNode handler = (CatchNode) child.handler;
                // The error must be set before the handler runs, because isMatched depends on that
                // run.
                handler.setException(ex);
                handler.execute(scr);
                if (handler.isMatched()) {
                    // The first api:catch that matches ends the search; later ones are not offered
                    // the error.
                    return true;
                }
            }
        }
        return false;
    }
}
