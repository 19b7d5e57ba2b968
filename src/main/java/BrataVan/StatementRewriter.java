package BrataVan;

/**
 * Rewrites a statement for the metadata transformer: a copy with the column qualifiers that name
 * its own table removed.
 */
public class StatementRewriter {
    public static SqlStatement rewrite(SqlStatement statement, BaseQueryTransformer transformer) {
        // copyFrom gives the copy its own query block, so unqualify leaves the original's block
        // unchanged.
        SqlStatement copy = (SqlStatement) statement.clone();
        copy.copyFrom(statement);
        BaseQueryTransformer.unqualify(copy);
        return copy;
    }
}
