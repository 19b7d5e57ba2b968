package BrataVan;

/**
 * The settings a query reads.
 */
public interface QueryConfig {
    boolean skipValidation();

    /**
     * The value of the named setting; QueryExecutor reads "maxrows" from it.
     */
    String getProperty(String name);
}
