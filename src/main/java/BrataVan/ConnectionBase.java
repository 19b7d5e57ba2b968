package BrataVan;

/**
 * A named connection: its name, connection string, the opaque license value and its mode.
 */
public class ConnectionBase {
    private String name;
    private String connectionString;
    private License license;
    private int mode;

    /**
     * This form leaves the name, connection string and license null and the mode 0.
     */
    public ConnectionBase() throws ScriptException {
    }

    public ConnectionBase(String name, String connectionString, License license, int mode) throws ScriptException {
        this.name = name;
        this.connectionString = connectionString;
        this.license = license;
        this.mode = mode;
    }
}
