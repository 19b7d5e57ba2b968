package BrataVan;

/**
 * The arguments of a function call.
 */
public class ExpressionList extends OperandList<Operand> {
}
