package BrataVan;

/**
 * Reads the values of rows.
 */
public interface RowReader {
}
