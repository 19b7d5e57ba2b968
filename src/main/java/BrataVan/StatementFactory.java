package BrataVan;

/**
 * Makes the statement that reads the rows of a request.
 */
public class StatementFactory {
    public Statement createStatement(Session session, ResultRequest request) {
        // The session must be a DriverConnection, or the cast throws. The statement starts with no
        // parameter values.
        return new Statement((DriverConnection) session, request.getStatement(), new ParamValues());
    }
}
