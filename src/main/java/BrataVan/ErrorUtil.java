package BrataVan;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error codes and stack traces for a script's catch.
 */
class ErrorUtil {
    /** A filter matches a code when it is * or the code itself, ignoring case. */
    static boolean codeMatches(String code, String filter) {
        // A * filter matches any code, null included; otherwise the codes must match ignoring
        // case.
        return "*".equals(filter) || ConfigUtil.equalsIgnoreCase(code, filter);
    }

    static String getStackTrace(Throwable ex) {
        StringWriter text = new StringWriter();
        // The whole trace, causes included, returned as text.
        ex.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
