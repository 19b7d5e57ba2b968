package BrataVan;

/**
 * An expression of a statement.
 */
public interface Expression extends Operand {
}
