/*
 * Parses a clause that names a query: one token is skipped, then the next token's value becomes
 * the name, unless that token is QUERY, in which case the token after it is used.
 */
package BrataVan;

public class QueryClause extends ClauseBase {
    private String queryName;

    public QueryClause(Dialect dialect) {
        super(dialect);
    }

    public String getQueryName() {
        return this.queryName;
    }

    @Override
    public void accept(NodeVisitor visitor) throws Exception {
    }

    public QueryClause(Tokenizer parser, Dialect dialect) throws Exception {
        super(dialect);
        // Skip the first token.
        parser.nextToken();
        SqlToken token = parser.nextToken();
        if (token.matches("QUERY")) {
            this.queryName = parser.nextToken().value;
        } else {
            this.queryName = token.value;
        }

    }

    public Object clone() {
        // The copy starts from an empty clause and takes the name and base state through copyFrom.
        QueryClause clause = new QueryClause(null);
        clause.copyFrom(this);
        return clause;
    }

    @Override
    protected void copyFrom(ClauseBase source) {
        super.copyFrom(source);
        this.queryName = ((QueryClause)source).queryName;
    }
}
