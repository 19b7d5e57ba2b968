/*
 * Rule options layered over a parent's. setOption changes only this set, never the parent.
 */
package BrataVan;

/**
 * Rule options set over those of a session.
 */
public class OverrideRuleSet extends RuleSet {
    private final SessionContext session;

    public OverrideRuleSet(SessionContext session, RuleList rules, RuleSet parent) {
        this.session = session;
        if (parent != null) {
            // The parent's entries are copied once, when this set is built, so later changes to
            // the parent are not seen here.
            options.putAll(parent.options);
        }
    }

    public void setOption(SessionOption option, Object value) {
        options.put(option, value);
    }
}
