package BrataVan;

/**
 * What a WHERE clause may not use: the FROM table's own name or alias as a column (a root
 * predicate), and aggregate functions. The root names are those of the query being validated on
 * this thread.
 */
class ColumnRules {
    /**
     * Per thread, so validations on different threads never see each other's root names. A value
     * stays until it is replaced on that thread.
     */
    private static final ThreadLocal<String[]> ROOT = new ThreadLocal<String[]>();

    static void setRoot(String table, String alias) {
        ROOT.set(new String[] { table, alias });
    }

    static boolean isRootColumn(String name) {
        String[] root = ROOT.get();
        // False until setRoot has run on this thread. The comparison ignores case.
        return name != null && root != null && name.equalsIgnoreCase(root[0]);
    }

    static boolean isRootAlias(String name) {
        String[] root = ROOT.get();
        return name != null && root != null && name.equalsIgnoreCase(root[1]);
    }

    /** The aggregate functions: COUNT, SUM, MIN, MAX and AVG. */
    static boolean isRestrictedFunction(String name) {
        // Example: count and Count both match, and a null name never matches.
        return name != null && java.util.Arrays.asList("COUNT", "SUM", "MIN", "MAX", "AVG").contains(name.toUpperCase());
    }
}
