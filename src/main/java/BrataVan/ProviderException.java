package BrataVan;

/**
 * A script error that carries a code (the source of the ScriptException) and optional details.
 */
public class ProviderException extends ScriptException {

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

    public String getCode() {
        return getSource();
    }

    public String getDetails() {
        return details;
    }
}
