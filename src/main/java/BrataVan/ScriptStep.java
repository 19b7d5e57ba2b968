package BrataVan;

/**
 * The root element of a script: runs its children.
 */
class ScriptStep extends DelegatingStep {
    static final TagName TAG = new TagName("script", "rsb:script", "api:script", "arc:script");
}
