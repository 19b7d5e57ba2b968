package BrataVan;

import java.util.Hashtable;
import java.util.Map;

/**
 * Builds the settings of a connection. A configuration-only connection (the config: URL form)
 * registers its settings under its connection string; later connections with that string start
 * from them.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * One table for the whole JVM, keyed by the exact connection string.
     */
    private final Hashtable<String, ConnectionSettings> configurations = new Hashtable<String, ConnectionSettings>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConnectionSettings lookup(String connectionString) {
        return configurations.get(connectionString);
    }

    public Object createSettings(String name, String connectionString, Hashtable<String, ?> properties, Hashtable<String, ?> given) {
        ConnectionSettings settings = new ConnectionSettings();
        settings.connectionString = connectionString;
        ConnectionSettings registered = lookup(connectionString);
        if (registered != null) {
            // The registered settings form the base, and the given properties below override them.
            settings.copyFrom(registered);
            // Cleared so that a connection built on a registration does not register itself again,
            // unless its own properties set the flag.
            settings.set("driverconfigonly", null);
        }
        for (Map.Entry<String, ?> e : properties.entrySet()) {
            // Values are stored through String.valueOf, so values that are not strings keep their
            // text form.
            settings.set(e.getKey(), String.valueOf(e.getValue()));
        }
        // Registering replaces any settings already stored under the same string.
        if (ConfigUtil.toBoolean(settings.get("driverconfigonly"), false)) {
            configurations.put(connectionString, settings);
        }
        return settings;
    }
}
