/*
 * Shared instances stand for the comparison operators, so callers can compare them by reference
 * (ParameterSubstituter uses ==), and toString gives the symbol. forSymbol maps parsed comparison
 * text back to one of the shared instances.
 */
package BrataVan;

/**
 * The comparison of a filter; toString gives its SQL symbol.
 */
public class FilterOperator {
    public static final FilterOperator EQUAL = new FilterOperator("=");
    public static final FilterOperator NOT_EQUAL = new FilterOperator("<>");
    public static final FilterOperator BIGGER = new FilterOperator(">");
    public static final FilterOperator BIGGER_EQUAL = new FilterOperator(">=");
    public static final FilterOperator SMALLER = new FilterOperator("<");
    public static final FilterOperator SMALLER_EQUAL = new FilterOperator("<=");
    public static final FilterOperator LIKE = new FilterOperator("LIKE");
    public static final FilterOperator IN = new FilterOperator("IN");
    public static final FilterOperator IS_NULL = new FilterOperator("IS NULL");

    private final String symbol;

    /**
     * Protected so that subclasses such as Operator can extend the class; the operators used are
     * the constants above.
     */
    protected FilterOperator(String symbol) {
        this.symbol = symbol;
    }

    /** The operator for a comparison symbol, or null. */
    public static FilterOperator forSymbol(String symbol) {
        // Only the six comparisons are searched, so forSymbol never returns LIKE, IN or IS_NULL.
        for (FilterOperator op : new FilterOperator[] { EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL }) {
            if (op.symbol.equals(symbol)) {
                return op;
            }
        }
        // "!=" is an alias: forSymbol("!=") returns NOT_EQUAL, whose toString is "<>". A null
        // symbol throws NullPointerException here.
        return symbol.equals("!=") ? NOT_EQUAL : null;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
