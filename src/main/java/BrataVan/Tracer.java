package BrataVan;

/**
 * Where a session traces what it does.
 */
public interface Tracer {
    /**
     * Receives one traced message with its level and the operation it belongs to.
     */
    void log(int logLevel, String message, String operation);
}
