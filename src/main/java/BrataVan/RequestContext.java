package BrataVan;

import java.io.OutputStream;

/**
 * What a script runs with: its input, its output stream and options, the handler told about the
 * directives it runs, its log and the line being run.
 */
public class RequestContext {
    /**
     * Public fields are set directly by whoever runs the script; a null resultHandler makes enter,
     * exit and onError do nothing.
     */
    public OutputStream out;
    public Options options = new Options();
    public ResultHandler resultHandler;
    public TransferLogger log;
    private final ScriptItem input = new ScriptItem();
    private final java.util.Hashtable<String, ScriptItem> namedBags = new java.util.Hashtable<String, ScriptItem>();
    private int line;

    /** How output is written: as a table of fixed-width columns or as name : value lines. */
    public static class Options {
        public boolean tableFormat;
        public String columnWidth;
    }

    public ScriptItem getInput() {
        return input;
    }

    /** A named set of values of the request, such as its HTTP headers; empty if unknown. */
    public ScriptItem getBag(String name) {
        // Names are stored lowercase, so lookups ignore case. A new bag is created and kept on
        // first use and keeps the spelling of that first request.
        ScriptItem bag = namedBags.get(name.toLowerCase());
        if (bag == null) {
            bag = new ScriptItem();
            bag.setName(name);
            namedBags.put(name.toLowerCase(), bag);
        }
        return bag;
    }

    public void setLine(int line) {
        this.line = line;
    }

    /** Tells the result handler that a directive starts; its errors come back as ProviderException. */
    public void enter(Directive directive) throws ProviderException {
        try {
            if (resultHandler != null) {
                resultHandler.enter(this, directive);
            }
        } catch (ScriptException ex) {
            // Errors from the handler are rethrown as ProviderException, so callers handle a
            // single exception type.
            throw ProviderException.wrap(ex);
        }
    }

    public void exit(Directive directive) throws ProviderException {
        try {
            if (resultHandler != null) {
                resultHandler.leave(this, directive);
            }
        } catch (ScriptException ex) {
            throw ProviderException.wrap(ex);
        }
    }

    public void onError(Directive directive, ProviderException error) throws ProviderException {
        try {
            if (resultHandler != null) {
                resultHandler.fail(this, directive, error);
            }
        } catch (ScriptException ex) {
            throw ProviderException.wrap(ex);
        }
    }

    /**
     * This has the same effect as enter.
     */
    public void beginDirective(Directive directive) throws ProviderException {
        enter(directive);
    }

    /**
     * This has the same effect as exit.
     */
    public void endDirective(Directive directive) throws ProviderException {
        exit(directive);
    }
}
