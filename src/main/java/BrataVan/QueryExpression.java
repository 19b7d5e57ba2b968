package BrataVan;

/**
 * A SELECT nested in an expression, as in col IN (SELECT ...), with its SQL text.
 */
public class QueryExpression extends QueryBlock {
    private final String sql;

    public QueryExpression(ParseContext context, String sql) {
        super(context);
        // The text is kept so QueryNode can parse it again and run it as its own statement.
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
