package BrataVan;

/**
 * How JsonBuilder writes a value: as a JSON string, as JSON text taken as it is (an array or
 * object), or as true/false.
 */
public class JsonType {
    public static final int STRING = 1;
    public static final int RAW = 2;
    /**
     * ARRAY is handled exactly like RAW: the text is parsed as JSON.
     */
    public static final int ARRAY = 3;
    public static final int BOOLEAN = 4;
}
