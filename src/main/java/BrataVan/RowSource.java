/*
 * Declares the cursor that ResultCursor implements: move with next() or seek(), read the current
 * row's values by column index, and close.
 */
package BrataVan;

/**
 * Rows read forward one at a time, with their columns.
 */
public interface RowSource {
    boolean isScrollable() throws Exception;

    boolean next() throws Exception;

    boolean seek(int index) throws Exception;

    void close() throws Exception;

    ColumnInfo[] getColumns() throws Exception;

    Object getValue(int index) throws Exception;

    Object getValuePart(int index, int capacity) throws Exception;

    int getColumnCount();

    int getRowCount() throws Exception;

    void setErrorHandler(RowErrorHandler errorHandler);
}
