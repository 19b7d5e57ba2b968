package BrataVan;

/**
 * Told about rows that could not be read; rows held in memory always can be.
 */
public interface RowErrorHandler {
}
