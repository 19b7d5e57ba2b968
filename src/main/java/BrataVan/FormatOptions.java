/*
 * A mutable set of format settings. copy makes a shallow clone, and it is enough because every
 * field is a String or a boolean. A caller can then change the separators or the culture on the
 * copy without touching the original.
 */
package BrataVan;

/**
 * How values are written and read: a pattern (null for the plain form), the culture, the number
 * separators and whether reading is lenient.
 */
public class FormatOptions implements Cloneable {
    private String format;
    private String culture;
    /**
     * By default the decimal separator is "." and there is no group separator, so a fresh instance
     * handles numbers written like "1234.5".
     */
    private String decimalSeparator = ".";
    private String groupSeparator = "";
    private boolean lenient;

    public FormatOptions() {
    }

    public FormatOptions(String format) {
        this.format = format;
    }

    public FormatOptions copy() {
        try {
            // The class implements Cloneable, so clone does not throw here; the catch only turns
            // the checked exception into an unchecked one.
            return (FormatOptions) clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The pattern is typed as Object; null means the plain form.
     */
    public Object getFormat() {
        return format;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public String getGroupSeparator() {
        return groupSeparator;
    }

    public void setGroupSeparator(String groupSeparator) {
        this.groupSeparator = groupSeparator;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }
}
