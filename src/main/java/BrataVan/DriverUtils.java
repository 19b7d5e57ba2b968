package BrataVan;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * JDBC helpers of the driver.
 */
class DriverUtils {
	public static SQLException notSupported(String message) {
		return new SQLFeatureNotSupportedException(message);
	}
}
