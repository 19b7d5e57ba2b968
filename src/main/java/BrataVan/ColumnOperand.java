package BrataVan;

/**
 * An operand that names a column.
 */
public interface ColumnOperand extends Operand {
    /**
     * The bare name, without any table qualifier.
     */
    String getColumnName();
}
