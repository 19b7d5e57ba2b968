package BrataVan;

/**
 * An expression as the parser made it.
 */
public interface SqlExpression extends Operand {
}
