package BrataVan;

/**
 * The one error factory: {0}, {1}, ... in the message are replaced by the arguments as plain text.
 */
public class Errors {
    public static ProviderException create(Object code, String message, Object... args) {
        for (int i = 0; args != null && i < args.length; i++) {
            // Each {i} is replaced wherever it occurs; placeholders past the arguments stay as
            // written, and null arguments print as null.
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return new ProviderException(String.valueOf(code), message);
    }

    /** The error of an ErrorInfo: its exception.code (else its category) and message. */
    public static ProviderException fromError(ErrorInfo info) {
        String code = info.properties.get("exception.code");
        // An exception.code property, when present, wins over the numeric category.
        return new ProviderException(code != null ? code : String.valueOf(info.category), info.message);
    }
}
