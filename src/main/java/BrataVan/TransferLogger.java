package BrataVan;

/**
 * Receives the log lines and the raw bytes of data transfers.
 */
interface TransferLogger extends Tracer
{
	void logData(String extension, byte[] data, int offset, int len);

	void logBytes(String extension, byte[] data, int offset, int len);

	boolean isEnabled();

	int getDirection();

	/**
	 * Same signature as Tracer's log; the redeclaration adds nothing.
	 */
	void log(int logLevel, String message, String operation);
}
