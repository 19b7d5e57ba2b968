package BrataVan;

/**
 * What a log line is about.
 */
public enum LogCategory {
    /**
     * Which kind of event a log line records.
     */
    QUERY, HTTP
}
