package BrataVan;

import java.util.Arrays;
import java.util.List;

/**
 * The normalizations applied to the values a statement writes; TrimStrings trims the blanks
 * around text values.
 */
public class NormalizationOptions {
    /**
     * Empty: when no names are given, no normalization applies.
     */
    public static final String[] DEFAULTS = new String[0];

    private final List<String> names;
    private boolean modified;

    private NormalizationOptions(String[] names) {
        // A fixed-size view backed by the given array, not a copy.
        this.names = Arrays.asList(names);
    }

    public static NormalizationOptions of(String[] names) {
        return new NormalizationOptions(names == null ? DEFAULTS : names);
    }

    public boolean has(String name) {
        return ConfigUtil.listContains(names, name, true);
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Package-private. Once set, modified never returns to false.
     */
    void setModified() {
        modified = true;
    }
}
