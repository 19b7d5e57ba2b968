package BrataVan;

/**
 * A token whose text and value are the same.
 */
class Token extends SqlToken {
    Token(int type, String val) {
        // Text and value are the same string, unlike a STRING token, whose value has its quotes
        // removed.
        super(type, val, val);
    }
}
