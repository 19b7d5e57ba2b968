/*
 * Reads SQL text one token per nextToken call. Each call skips whitespace, chooses the token kind
 * from the first character, moves the shared position past the token and returns it. Tokenizer
 * extends this class to read and move that position.
 */
package BrataVan;

/**
 * Splits SQL text into tokens: words (which may hold '#', as in Tasks#TEMP), [bracketed] and
 * "quoted" identifiers, 'strings' with '' for a quote, numbers, ? and @name parameters, and
 * symbols.
 */
public class TokenStream {
    protected final String text;
    /**
     * Index of the next unread character; nothing in this class moves it except nextToken.
     */
    protected int position;

    public TokenStream(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Once the text is used up, every further call returns an END token with empty text and value.
     */
    public SqlToken nextToken() throws ScriptException {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            position++;
        }
        if (position >= text.length()) {
            return new SqlToken(SqlToken.END, "", "");
        }
        int start = position;
        char c = text.charAt(position);
        // After the first character a word may also contain digits and '$', so a name like a1$b is
        // one WORD token.
        if (Character.isLetter(c) || c == '_' || c == '#') {
            while (position < text.length() && (Character.isLetterOrDigit(text.charAt(position)) || "_#$".indexOf(text.charAt(position)) >= 0)) {
                position++;
            }
            return new Token(SqlToken.WORD, text.substring(start, position));
        }
        // A number starts with a digit, or with a '.' followed by a digit, and then takes every
        // digit and dot. The form is not checked, so 1.2.3 becomes one NUMBER token.
        if (Character.isDigit(c) || c == '.' && position + 1 < text.length() && Character.isDigit(text.charAt(position + 1))) {
            while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.')) {
                position++;
            }
            return new Token(SqlToken.NUMBER, text.substring(start, position));
        }
        if (c == '\'' || c == '[' || c == '"') {
            // A bracket closes with ']', and each quote closes with the same character.
            char close = c == '[' ? ']' : c;
            StringBuilder sb = new StringBuilder();
            position++;
            while (true) {
                if (position >= text.length()) {
                    throw Errors.create("Parse", "Unclosed {0} at position {1}.", c, start);
                }
                char d = text.charAt(position++);
                if (d == close) {
                    // A doubled closing quote stands for one quote and the loop goes on. A doubled
                    // ']' is not an escape, so [a]]b] ends at the first ']' with the value a.
                    if (position < text.length() && text.charAt(position) == close && close != ']') {
                        position++;
                    } else {
                        break;
                    }
                }
                sb.append(d);
            }
            String v = sb.toString();
            // A STRING token keeps the source text, quotes included, as its text and the unescaped
            // content as its value, so 'it''s' has the value it's. Identifiers carry the content
            // as both text and value.
            return c == '\'' ? new SqlToken(SqlToken.STRING, text.substring(start, position), v) : new Token(SqlToken.QUOTED, v);
        }
        if (c == '@' || c == '?') {
            position++;
            // Only '@' takes a name after it; '?' is a parameter of one character.
            while (c == '@' && position < text.length() && (Character.isLetterOrDigit(text.charAt(position)) || text.charAt(position) == '_')) {
                position++;
            }
            return new Token(SqlToken.PARAMETER, text.substring(start, position));
        }
        // The two-character operators are tried before the single symbols, so <= is not split into
        // < and =.
        for (String symbol : new String[] { "<>", "!=", "<=", ">=" }) {
            if (text.startsWith(symbol, position)) {
                position += 2;
                return new SymbolToken(SqlToken.SYMBOL, symbol);
            }
        }
        if ("(),.=<>*;".indexOf(c) >= 0) {
            position++;
            return new SymbolToken(SqlToken.SYMBOL, String.valueOf(c));
        }
        throw Errors.create("Parse", "Unexpected character {0} at position {1}.", c, start);
    }
}
