package BrataVan;

/**
 * Limits the columns read for a table to names matching a LIKE pattern.
 */
public class ColumnFilter {
    private final String pattern;

    public ColumnFilter(String pattern) {
        this.pattern = pattern;
    }

    public boolean matches(String column) {
        return pattern == null || RelationalExpression.like(column, pattern, false);
    }
}
