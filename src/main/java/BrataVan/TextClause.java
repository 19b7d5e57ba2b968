/*
 * A clause whose text is everything left in the tokenizer input, trimmed; building it from a
 * tokenizer moves that tokenizer to the end of input.
 */
package BrataVan;

public class TextClause extends ClauseBase {
    private String text;

    public TextClause(Dialect dialect) {
        super(dialect);
    }

    public TextClause(Tokenizer parser, Dialect dialect) throws Exception {
        super(dialect);
        // Consume the rest of the input as the clause text.
        String rawQuery = parser.getText().substring(parser.getPosition());
        this.text = rawQuery.trim();
        // rawQuery is the whole remaining suffix, so endPos equals the input length; the untrimmed
        // length is used so trailing spaces are consumed as well.
        int endPos = parser.getPosition() + rawQuery.length();
        parser.setPosition(endPos);
    }

    @Override
    public void accept(NodeVisitor visitor) throws Exception {
    }

    public Object clone() {
        TextClause clause = new TextClause(null);
        clause.copyFrom(this);
        return clause;
    }

    @Override
    protected void copyFrom(ClauseBase source) {
        super.copyFrom(source);
        this.text = ((TextClause)source).text;
    }

    public String getText() {
        return this.text;
    }
}
