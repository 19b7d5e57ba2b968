package BrataVan;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The products whose URL forms the driver takes, and their property definitions. Index 0 is the
 * generic "jdbc" product, which is never a URL prefix.
 */
public class ProviderRegistry {
    public static final String[] productNames = { "jdbc" };

    /** The definitions of a product: for "jdbc", the properties getPropertyInfo describes. */
    public static PropertyDefinitions getDefinitions(String product) {
        // Case is ignored, so "JDBC" also matches. Any other product has no definitions.
        if (!"jdbc".equalsIgnoreCase(product)) {
            return null;
        }
        try {
            // The driver describes its properties for a bare URL with no properties given.
            return new PropertyDefinitions(new AsanaDriver().getPropertyInfo("jdbc:asana:", new Properties()));
        } catch (SQLException ex) {
            return null;
        }
    }
}
