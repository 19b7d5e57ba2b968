/*
 * Binds an api:call step's op to class BrataVan.<op> at parse time and runs that operation on each
 * execution.
 */
package BrataVan;

/**
 * api:call op="Name": runs the operation BrataVan.Name; an error goes to its api:catch children.
 */
class CallStep extends StepBase {
    static final TagName TAG = new TagName("call", "rsb:call", "api:call", "arc:call");
    private final ScriptOperation operation;

    CallStep(ScriptElement element) throws ScriptParseException {
        setElement(element);
        String op = element.getAttribute("op");
        try {
            // A missing op, or a class that lacks a no-argument constructor or is not a
            // ScriptOperation, becomes a parse error.
            operation = (ScriptOperation) Class.forName("BrataVan." + op).getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new ScriptParseException(element.getTagName(), "Unknown operation " + op + ".", element);
        }
    }

    @Override
    protected void execute(StepContext exec) throws Exception {
        ScriptContext scr = (ScriptContext) exec;
        try {
            operation.run(scr);
        } catch (ScriptException ex) {
            ProviderException error = ProviderException.wrap(ex);
            // Only a ScriptException reaches the catch children; the wrapped error is rethrown
            // when catchError returns false.
            if (!catchError(error, scr)) {
                throw error;
            }
        }
    }
}
