package BrataVan;

/**
 * The one error factory: {0}, {1}, ... in the message are replaced by the arguments as plain text.
 */
public class Errors {
    public static ProviderException create(Object code, String message, Object... args) {
        for (int i = 0; args != null && i < args.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return new ProviderException(String.valueOf(code), message);
    }
}
