package BrataVan;

/**
 * A value a request filters on.
 */
public class FilterValue {
    /**
     * Protected so the NameValue constructor can set it directly.
     */
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
