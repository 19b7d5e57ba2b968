package BrataVan;

/**
 * The output format given to a function call, such as FORMAT's pattern.
 */
public class ValueFormat {
    private final String pattern;

    public ValueFormat(String pattern) {
        // The pattern is kept as given and is not checked here.
        this.pattern = pattern;
    }
}
