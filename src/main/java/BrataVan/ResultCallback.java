/*
 * Receives output as it is produced: plain messages, detailed diagnostic messages, and raw data
 * bytes.
 */
package BrataVan;

public interface ResultCallback {
   void onMessage(int annotation, String message);

   void onDetailedMessage(int code, String message, int annotation, String executable, String object, String state, int severity);

   void onData(byte[] data);
}
