package BrataVan;

/**
 * Told about a row that could not be read.
 */
public interface RowErrorHandler {
    void onRowError(int row, Exception error);
}
