/*
 * Declares the logging operations a sink must provide: events, detailed events, typed messages,
 * warnings, errors, debug output, plain text, indexed entries, traces and fatal records, plus
 * flush.
 */
package BrataVan;

public interface LogSink {

    void logEvent(int id, String message);
    void logDetailedEvent(int id, String source, int tid, String sPID, String username, String varname, String message, int messagetype);
    void logMessage(String type, String message);
    void logWarning(String source, String varname, String message);
    void logError(String source, String varname, String message);
    void logDebug(String tag, String varname, String message, String level);
    void logText(String message);
    void flush();

	void logIndexed(String source, String varname, int index, String message);

	void logIndexedError(String source, String varname, int index, String message);

	void logTrace(String detail, String requestid, String activityid);

    void logFatal(String requestId, String destiny, String event, String detail);

}
