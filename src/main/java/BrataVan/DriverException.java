package BrataVan;

/**
 * An error raised by the driver's own checks.
 */
public class DriverException extends ProviderException {
    public DriverException(String code, String message) {
        // A named code such as Auth is not all digits, so toSQLException gives vendor code 0.
        super(code, message);
    }
}
