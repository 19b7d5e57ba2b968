package BrataVan;

/**
 * A failed HTTP request, with its status code (or "io") and the response body as details.
 */
public class RequestException extends ProviderException {
    private boolean logged;

    /**
     * The code is the HTTP status as text, or "io" when no answer arrived.
     */
    public RequestException(String code, String message, String details) {
        super(code, message, details);
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }
}
