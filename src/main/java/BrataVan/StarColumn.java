package BrataVan;

/**
 * Marks the select-list item that stands for every column.
 */
public interface StarColumn {
}
