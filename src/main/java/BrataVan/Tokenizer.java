package BrataVan;

/**
 * A token stream whose position can be read and moved, for clauses that take raw text.
 */
public class Tokenizer extends TokenStream {
    public Tokenizer(String text) {
        super(text);
    }

    public String getText() {
        return text;
    }

    public void setPosition(int position) {
        // Not bounds-checked; a position at or past the end makes the next token END.
        this.position = position;
    }
}
