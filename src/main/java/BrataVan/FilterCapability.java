package BrataVan;

/**
 * How far the source can filter on a column, and how many values one filter may hold (-1: any).
 */
public class FilterCapability {
    public enum Level {
        None, Ultimate
    }

    private final Level level;
    /**
     * -1 means one filter may hold any number of values.
     */
    private final int maxValues;

    public FilterCapability(Level level, int maxValues) {
        this.level = level;
        this.maxValues = maxValues;
    }
}
