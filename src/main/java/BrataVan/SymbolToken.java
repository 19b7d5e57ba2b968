/*
 * A Token subclass that only passes its type and value to Token.
 */
package BrataVan;

class SymbolToken extends Token {
    SymbolToken(int type, String val) {
        super(type, val);
    }
}
