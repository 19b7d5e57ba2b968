package BrataVan;

/**
 * The kind of a parsed statement.
 */
public enum StatementType {
    /**
     * Statement.flags counts only SELECT and EXECUTE as returning rows.
     */
    SELECT, INSERT, UPDATE, DELETE, EXECUTE, CREATE, DROP
}
