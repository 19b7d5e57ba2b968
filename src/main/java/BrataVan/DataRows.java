/*
 * Makes empty, changeable rows; each call returns a new DataRow.
 */
package BrataVan;

/**
 * Makes rows.
 */
public class DataRows {
    public static DataRow create() {
        return new DataRow();
    }
}
