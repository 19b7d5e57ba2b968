package BrataVan;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The context a script runs in: its input, the items pushed by its steps, the output row it
 * fills and hands to its response handler with flush(), and the session it runs on.
 */
public class ScriptContext extends StepContext {
    public ResponseHandler responseHandler;
    public SessionBase session;
    private final Deque<ScriptItem> items = new ArrayDeque<ScriptItem>();
    private ScriptItem output = new ScriptItem();
    /**
     * Counter behind newName(); it starts at 0 and is kept per context.
     */
    private int names;

    public String getInput(String name) {
        return getInput().get(name);
    }

    public ScriptItem getInputs() {
        return getInput();
    }

    public void setOutput(String name, String value) {
        output.set(name, value);
    }

    public PropertyMap newRequest() {
        return new ScriptItem();
    }

    public void push(ScriptItem item) {
        items.push(item);
    }

    public ScriptItem pop() {
        // Throws when nothing is pushed, because ArrayDeque.pop() does.
        return items.pop();
    }

    public ScriptItem createItem(String name) {
        ScriptItem item = new ScriptItem();
        item.setName(name);
        return item;
    }

    /** A name not used before in this context: prefix1, prefix2, ... */
    public String newName(String prefix) {
        return prefix + (++names);
    }

    /** A value by name: from the pushed items, innermost first, then the input. */
    public String lookup(String name) {
        // ArrayDeque iterates from its head, where push() adds, so inner items hide outer ones of
        // the same name.
        for (ScriptItem item : items) {
            if (item.get(name) != null) {
                return item.get(name);
            }
        }
        return getInput(name);
    }

    /** Hands the output row to the response handler and starts a new one. */
    public void flush() throws ScriptException {
        // The output is replaced even without a handler, so with none the row is dropped.
        if (responseHandler != null) {
            responseHandler.onResponse(output);
        }
        output = new ScriptItem();
    }

    /** Runs an operation with the request as its input; its rows go to the handler. */
    public void call(HttpOperation operation, PropertyMap request, ResponseHandler handler) throws ScriptException {
        // The child shares the session and log but starts with no pushed items, a fresh output and
        // its own name counter.
        ScriptContext child = new ScriptContext();
        child.getInput().copyFrom(request);
        child.responseHandler = handler;
        child.session = session;
        child.log = log;
        operation.run(child);
    }
}
