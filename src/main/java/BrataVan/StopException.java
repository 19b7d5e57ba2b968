package BrataVan;

/**
 * Ends a script early, on purpose.
 */
public class StopException extends ProviderException {
    public StopException(String code, String message) {
        // As a ProviderException it goes through StepBase's onError, and api:catch children are
        // offered it.
        super(code, message);
    }
}
