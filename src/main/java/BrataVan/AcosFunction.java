/*
 * Script function ACOS: it takes exactly one numeric argument and returns its arc cosine in
 * radians as text, or null when the value lies outside -1 to 1.
 */
package BrataVan;

public class AcosFunction extends FunctionBase implements ScriptFunction {

  @Override
  public String evaluate(String[] arguments) throws ProviderException {
    float[] out;

    if (arguments.length != 1) {
      throw FunctionErrors.create("ACOS", "You must set one parameter.", new Object[0]);
    }

    out = new float[1];
    if (NumberParser.tryParse(arguments[0], out) == false) {
      NumberParser.reportInvalid("ACOS", arguments[0]);
    }

    if (-1 > out[0] || out[0] > 1)
      return null;

    return "" + Math.acos(out[0]);
  }

}
