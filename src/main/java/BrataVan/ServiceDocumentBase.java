package BrataVan;

import java.io.IOException;

/**
 * The base of service documents: the text is built in a buffer and flushed to the request's
 * output.
 */
public abstract class ServiceDocumentBase {
    protected StringBuffer buffer = new StringBuffer();
    /**
     * The indents are 2, 4 and 6 spaces for nested levels.
     */
    protected String singleIndent = "  ";
    protected String doubleIndent = "    ";
    protected String tripleIndent = "      ";
    protected boolean headerWritten;
    protected double odataVersion = 4.0;
    protected String workspaceTitle;

    public abstract void writeServiceDocument(RequestContext requestcontext, PropertyBag propertybag) throws ScriptException;

    protected abstract String contentType(RequestContext requestcontext) throws ScriptException;

    public void write(RequestContext requestcontext, PropertyBag propertybag) throws ScriptException {
        writeServiceDocument(requestcontext, propertybag);
    }

    /** Writes what the buffer holds to the request's output and empties it. */
    protected void flush(RequestContext requestcontext) throws ScriptException {
        try {
            // Without an output stream the buffer is still emptied and its text is lost.
            if (requestcontext.out != null) {
                requestcontext.out.write(TextEncoding.encode(buffer.toString()));
                requestcontext.out.flush();
            }
            // On a write failure this is skipped, so the buffer keeps its text.
            buffer.setLength(0);
        } catch (IOException ex) {
            throw new ScriptException("service", "Unable to write the service document: " + ex.getMessage(), ex);
        }
    }
}
