package BrataVan;

/**
 * A token of SQL text: text is what was written (quotes removed from identifiers), value the
 * identifier or literal it stands for.
 */
public class SqlToken {
    /**
     * END marks that no tokens are left; QUOTED is an identifier written in quotes.
     */
    public static final int END = 0, WORD = 1, QUOTED = 2, STRING = 3, NUMBER = 4, PARAMETER = 5, SYMBOL = 6;

    public final int type;
    public String text;
    public String value;

    public SqlToken(int type, String text, String value) {
        this.type = type;
        this.text = text;
        this.value = value;
    }

    /** An unquoted word equal to the keyword, ignoring case, or the symbol itself. */
    public boolean is(String keyword) {
        // QUOTED tokens never match, so a quoted identifier spelled like a keyword stays an
        // identifier.
        return (type == WORD || type == SYMBOL) && text.equalsIgnoreCase(keyword);
    }

    public boolean matches(String keyword) {
        return is(keyword);
    }

    public boolean isEnd() {
        return type == END;
    }

    @Override
    public String toString() {
        // Used in parse errors, as in StatementEnd's message.
        return isEnd() ? "end of statement" : text;
    }
}
