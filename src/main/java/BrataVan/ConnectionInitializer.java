package BrataVan;

import java.util.Properties;

/**
 * Finishes a new connection with what the driver was given.
 */
public interface ConnectionInitializer {
    /**
     * Gets the driver and the Properties it was given for the connection.
     */
    void initialize(AsanaDriver driver, Properties info) throws Exception;

    void setUrl(String url);
}
