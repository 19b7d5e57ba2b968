package BrataVan;

/**
 * A limit on the columns read for a table; the metadata reads every column.
 */
public class ColumnFilter {
}
