package BrataVan;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The names of the rewrite rules a transformer applies, in order.
 */
public class RuleList extends ArrayList<String> {
    public static final String[] DEFAULT_RULES = { "Criteria", "DummyTable" };

    public static RuleList create(String[] names) {
        // Names are added in array order.
        RuleList list = new RuleList();
        list.addAll(Arrays.asList(names));
        return list;
    }
}
