package BrataVan;

/**
 * An error of a stream sink.
 */
public class StreamException extends ProviderException {
    public StreamException(String code, String message) {
        // As a ProviderException it goes through StepBase's onError, and api:catch children are
        // offered it.
        super(code, message);
    }
}
