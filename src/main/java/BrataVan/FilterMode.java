package BrataVan;

/**
 * Whether the source applies a query's filters fully, or only partly so the driver filters again.
 */
public enum FilterMode {
    /**
     * Partial means the rows still pass through the driver's own filtering.
     */
    Full, Partial
}
