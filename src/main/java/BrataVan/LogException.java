package BrataVan;

/**
 * An unchecked error of the log file, with its code.
 */
class LogException extends RuntimeException
{
	private final int code;

	public LogException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	public static String describe(Exception ex)
	{
		// Falls back to the class name when the exception has no message.
		return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
	}
}
