package BrataVan;

/**
 * The culture and number separators of a connection.
 */
public class ContextInfo {
    /**
     * Separators are held as strings and stored as given, without checks.
     */
    public String culture;
    public String decimalSeparator;
    public String groupSeparator;

    public ContextInfo(String culture, String decimalSeparator, String groupSeparator) {
        this.culture = culture;
        this.decimalSeparator = decimalSeparator;
        this.groupSeparator = groupSeparator;
    }
}
