/*
 * A checked exception carrying the source of a script error and a full message, which defaults to
 * source -- message, with a null source shown as empty text.
 */
package BrataVan;

public class ScriptException extends Exception {

    private String source;
    private String fullMessage;

    public ScriptException (String source, String message){
        super(message);
        this.source = source;
        this.fullMessage = (source==null? "" : source) + " -- " + message;
    }

    public ScriptException (String source, String message, Throwable cause){
        super(message, cause);
        this.source = source;
        this.fullMessage = (source==null? "" : source) + " -- " + message;
    }

    /**
     * Lets the caller set the full message directly instead of the source -- message form.
     */
    public ScriptException (String source, String message, String fullMessage){
        super(message);
        this.source = source;
        this.fullMessage = fullMessage;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public void setFullMessage(String message) {
        this.fullMessage = message;
    }

    public String getSource(){
        return this.source;
    }

    public String toString(){

        // Uses only the short message, prefixed by the bracketed source when that is non-empty;
        // the full message is not used here.
        if (source!=null && !source.equals("")) return "[" + source + "] " + this.getMessage();
        else return this.getMessage();

    }

}
