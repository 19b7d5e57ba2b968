package BrataVan;

/**
 * A function call as the parser makes it.
 */
public class SqlFunction extends FunctionNode {
    public SqlFunction(String name, ExpressionList arguments) {
        super(name, arguments);
    }

    public ExpressionList getArguments() {
        // The cast relies on the operands being the ExpressionList given to the constructor.
        return (ExpressionList) getOperands();
    }
}
