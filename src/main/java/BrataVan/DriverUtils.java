package BrataVan;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * JDBC helpers of the driver.
 */
public class DriverUtils {
	public static SQLException notSupported(String message) {
		return new SQLFeatureNotSupportedException(message);
	}

	/** The connection returned by connect is its own initializer. */
	public static Object getInitializer(Object connection) {
		return connection;
	}

	/** The connection string without surrounding blanks and semicolons. */
	public static String prepareConnectionString(String connectionString) {
		String s = connectionString == null ? "" : connectionString.trim();
		// Only leading semicolons, with blanks between them, are dropped; trailing ones stay; null
		// gives empty text.
		while (s.startsWith(";")) {
			s = s.substring(1).trim();
		}
		return s;
	}

	/**
	 * An SQLException as it is; a script error (also when it is the cause of an unchecked one)
	 * with its numeric code as the vendor code; anything else with its message.
	 */
	public static SQLException toSQLException(Exception ex) {
		Throwable t = ex;
		// Unchecked wrappers are unwrapped down to a LogException, a checked error, or an error
		// with no cause.
		while (t instanceof RuntimeException && !(t instanceof LogException) && t.getCause() != null) {
			t = t.getCause();
		}
		if (t instanceof SQLException) {
			return (SQLException) t;
		}
		if (t instanceof ProviderException) {
			String code = ((ProviderException) t).getCode();
			// Only an all-digit code becomes the vendor code; any other gives 0, always with
			// SQLState HY000.
			return new SQLException(t.getMessage(), "HY000", code != null && code.matches("\\d+") ? Integer.parseInt(code) : 0, t);
		}
		return new SQLException(t.getMessage() != null ? t.getMessage() : t.toString(), t);
	}
}
