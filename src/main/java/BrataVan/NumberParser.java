/*
 * Parses numbers from trimmed text. Success comes back as a boolean and the value through a
 * one-element array. reportInvalid always throws.
 */
package BrataVan;

/**
 * Parses the numeric arguments of the script functions.
 */
class NumberParser {
    public static boolean tryParse(String text, double[] out) {
        try {
            // Trimming lets " 1.5 " parse. A null text throws NullPointerException, which the
            // catch below turns into false.
            out[0] = Double.parseDouble(text.trim());
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public static boolean tryParse(String text, float[] out) {
        try {
            out[0] = Float.parseFloat(text.trim());
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public static void reportInvalid(String function, String value) throws ProviderException {
        // Declared void, but it never returns: it throws the error built by Errors.create.
        throw Errors.create(function, "Invalid number: {0}.", value);
    }
}
