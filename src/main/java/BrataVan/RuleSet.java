package BrataVan;

import java.util.Hashtable;

/**
 * Options for the rewrite rules, by option.
 */
public class RuleSet {
    protected final Hashtable<SessionOption, Object> options = new Hashtable<SessionOption, Object>();
}
