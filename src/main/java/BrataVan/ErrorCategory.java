package BrataVan;

/**
 * The kinds of statement error, used as error codes.
 */
public class ErrorCategory {
    /** An error in a statement as given. */
    public static final int STMT = 1;
    /** A row that a bulk write could not write. */
    public static final int BULK = 2;
}
