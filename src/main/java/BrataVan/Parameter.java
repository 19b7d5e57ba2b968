package BrataVan;

/**
 * A named parameter value with its SQL type.
 */
public class Parameter extends ParamValue {
    /**
     * The SQL type code, as in java.sql.Types.
     */
    private final int type;

    public Parameter(String name, int type, Object value) {
        super(name, value);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
