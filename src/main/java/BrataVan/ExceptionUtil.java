/*
 * Passes error text through: script error messages, other exceptions via LogException.describe.
 */
package BrataVan;

/**
 * The text of errors.
 */
class ExceptionUtil {
    static String getMessage(ScriptException ex) {
        return ex.getMessage();
    }

    static String describe(Exception ex) {
        return LogException.describe(ex);
    }
}
