package BrataVan;

/**
 * The HTTP request of a script: sends the request its input describes (url, requesttype,
 * postdata, repeatelementxpath) and flushes each row of the answer (an error body included) as
 * the output.
 */
public class HttpOperation extends RestCall implements ScriptOperation {
    public void run(ScriptContext context) throws ScriptException {
        for (ValueMap row : execute(context.session, context.getInput())) {
            for (String name : row.getNames(null, false)) {
                context.setOutput(name, row.get(name));
            }
            // Each row is flushed on its own, so an answer with several rows gives several
            // outputs.
            context.flush();
        }
    }
}
