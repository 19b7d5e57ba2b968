package BrataVan;

/**
 * Checks that a statement ends where its parser stopped (a trailing ';' is allowed).
 */
class StatementEnd {
    static void finish(SqlStatement statement, SqlParser parser) throws Exception {
        // One ';' is allowed; a second one is an error.
        if (parser.peek().is(";")) {
            parser.next();
        }
        if (!parser.peek().isEnd()) {
            throw parser.error("Unexpected " + parser.peek() + " after the end of the statement.");
        }
    }
}
