package BrataVan;

/**
 * The text of the parser's messages; they are given in English and used as they are.
 */
class Messages {
    static String get(String message) {
        // Returns the text unchanged; there is no lookup and no translation.
        return message;
    }
}
