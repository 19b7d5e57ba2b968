package BrataVan;

/**
 * The operation a request is built for; its name is the operation key of EndpointTable.
 */
public enum HttpMethod {
    /**
     * Renaming a constant changes the operation key looked up in EndpointTable.
     */
    SELECT, INSERT, UPDATE, DELETE
}
