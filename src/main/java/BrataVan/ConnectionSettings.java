package BrataVan;

import java.util.Locale;

/**
 * The properties of a connection, by name ignoring case.
 */
public class ConnectionSettings extends ValueMap implements QueryConfig, Settings, SessionConfig {
    /** The connection string the settings were made from. */
    String connectionString;

    public boolean skipValidation() {
        // Absent or unrecognised text gives false, so validation runs unless the setting is true,
        // yes or 1.
        return ConfigUtil.toBoolean(get("skipvalidation"), false);
    }

    public boolean isSkipped() {
        return skipValidation();
    }

    public String getProperty(String name) {
        return get(name);
    }

    /** The Culture setting (e.g. en-US), else the machine's locale. */
    public Locale getLocale() {
        String culture = get("culture");
        // An unset or empty Culture gives the JVM default locale. An ill-formed tag does not
        // throw.
        return ConfigUtil.isEmpty(culture) ? Locale.getDefault() : Locale.forLanguageTag(culture);
    }
}
