package BrataVan;

/**
 * A value bound to a parameter marker, by name ('@p0') or by position.
 */
public class ParamValue {
    private final String name;
    /**
     * Held as given, with no conversion.
     */
    private final Object value;

    public ParamValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
