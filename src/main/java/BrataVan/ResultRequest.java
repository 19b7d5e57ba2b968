package BrataVan;

/**
 * A request for the rows of a statement.
 */
public class ResultRequest {
    private final SqlStatement statement;

    public ResultRequest(SqlStatement statement) {
        this.statement = statement;
    }

    public SqlStatement getStatement() {
        return statement;
    }
}
