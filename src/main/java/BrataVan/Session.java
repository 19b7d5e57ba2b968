package BrataVan;

/**
 * The connection runtime as the statement loaders use it; see SessionBase.
 */
public class Session extends SessionBase {
    public Session(ConnectionSettings settings) {
        super(settings);
    }

    /** The Culture setting and the separators of its numbers. */
    public ContextInfo getContextInfo() {
        // Separators follow the settings' locale, e.g. '.' and ',' for English.
        java.text.DecimalFormatSymbols symbols = java.text.DecimalFormatSymbols.getInstance(settings.getLocale());
        return new ContextInfo(settings.get("culture"), String.valueOf(symbols.getDecimalSeparator()), String.valueOf(symbols.getGroupingSeparator()));
    }

    public FormatOptions getNumberFormat() {
        return new FormatOptions();
    }

    public FormatOptions getDateFormat() {
        // An empty DateStringFormat falls back to yyyy-MM-dd.
        return new FormatOptions(ConfigUtil.defaultIfEmpty(settings.get("datestringformat"), "yyyy-MM-dd"));
    }

    public FormatOptions getTimeFormat() {
        // An empty DateTimeStringFormat falls back to DateValue.ISO_FORMAT.
        return new FormatOptions(ConfigUtil.defaultIfEmpty(settings.get("datetimestringformat"), DateValue.ISO_FORMAT));
    }
}
