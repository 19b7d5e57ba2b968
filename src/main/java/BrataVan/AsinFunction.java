/*
 * Implements a one-argument ASIN function: any other argument count raises an error; otherwise the
 * argument is parsed into a one-element array and Math.asin of it, in radians, is returned as a
 * string.
 */
package BrataVan;

public class AsinFunction extends FunctionBase implements ScriptFunction {
    @Override
    public String evaluate(String[] args) throws ScriptException {
        if (args.length != 1) {
            throw ErrorFactory.create("ASIN", "You must set one parameter.", new Object[0]);
        } else {
            double[] val = new double[1];
            if (!NumberParser.tryParse(args[0], val)) {
                NumberParser.reportInvalid("ASIN", args[0]);
            }
            return "" + Math.asin(val[0]);
        }
    }
}
