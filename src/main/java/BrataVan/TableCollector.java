/*
 * Lists the tables a FROM source names.
 */
package BrataVan;

/**
 * The tables a FROM clause reads.
 */
public class TableCollector {
    public static OperandList<TableRef> collect(SimpleTableSource source) {
        OperandList<TableRef> tables = new OperandList<TableRef>();
        // A null source gives an empty list; otherwise the list holds its one table reference.
        if (source != null) {
            tables.add(source.getTableRef());
        }
        return tables;
    }
}
