package BrataVan;

/**
 * Makes the command the source runs for a statement: here the statement itself, whose command
 * text is its SQL.
 */
public class CommandBuilder {
    public Query build(SessionBase connection, Query statement) {
        // Returned unchanged, and the connection is not consulted.
        return statement;
    }
}
