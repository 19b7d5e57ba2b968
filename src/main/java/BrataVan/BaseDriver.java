package BrataVan;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * The base of the driver: the first instance made (as DriverManager makes it from
 * META-INF/services/java.sql.Driver) registers itself, and every connect checks its property
 * names.
 */
public class BaseDriver {
    private static boolean registered;

    protected BaseDriver() throws SQLException {
        // Locked on the class so that instances made at the same time register at most one driver.
        synchronized (BaseDriver.class) {
            // Only the first instance that is a Driver registers. Later instances never register.
            if (!registered && this instanceof Driver) {
                registered = true;
                DriverManager.registerDriver((Driver) this);
            }
        }
    }

    /** Refuses a property name that is not one of the known names (lowercase, no spaces or _). */
    protected void validatePropertyName(HashSet<String> knownProperties, String name) throws SQLException {
        // The match is exact. HY000 is the SQLSTATE for a general error.
        if (!knownProperties.contains(name)) {
            throw new SQLException("Unknown connection property: " + name + ".", "HY000");
        }
    }
}
