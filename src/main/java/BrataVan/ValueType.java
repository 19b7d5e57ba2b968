package BrataVan;

/**
 * The kinds of value that expressions evaluate to.
 */
public enum ValueType {
    /**
     * NULL is a type of its own, so even a null value carries a type.
     */
    NULL, BOOLEAN, NUMBER, STRING, DATE
}
