/*
 * Maps keys to the RuleList of rewrite rules that apply under each key.
 */
package BrataVan;

import java.util.Hashtable;

/**
 * Rule lists by key.
 */
public class RuleConfig extends Hashtable<String, RuleList> {
    public static void setRules(RuleConfig config, String key, RuleList rules) {
        config.put(key, rules);
    }
}
