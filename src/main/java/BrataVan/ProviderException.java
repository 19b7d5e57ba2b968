package BrataVan;

/**
 * A script error that carries a code (the source of the ScriptException) and optional details.
 */
public class ProviderException extends ScriptException {

    /**
     * Never null: the details constructor turns null into an empty string.
     */
    private String details = "";

    public ProviderException(String code, String message) {
        super(code, message);
    }

    public ProviderException(String code, String message, String details) {
        super(code, message);
        this.details = details == null ? "" : details;
    }

    public ProviderException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

    /** The exception itself, or a ProviderException carrying it (a script error keeps its source as the code). */
    public static ProviderException wrap(Exception ex) {
        if (ex instanceof ProviderException) {
            return (ProviderException) ex;
        }
        // A script error keeps its source as the code. Any other exception is coded by its simple
        // class name, e.g. IOException.
        String code = ex instanceof ScriptException ? ((ScriptException) ex).getSource() : ex.getClass().getSimpleName();
        // A null message falls back to toString, so the wrapper always has a message.
        return new ProviderException(code, ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
    }

    public String getCode() {
        return getSource();
    }

    public String getDetails() {
        return details;
    }
}
