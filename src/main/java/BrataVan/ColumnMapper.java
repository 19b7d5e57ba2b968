package BrataVan;

/**
 * Chooses the result columns of a row source.
 */
public interface ColumnMapper {
    /**
     * Sets mapping.mappedColumns. Leaving it null keeps every source column.
     */
    void map(ColumnMapping mapping) throws Exception;
}
