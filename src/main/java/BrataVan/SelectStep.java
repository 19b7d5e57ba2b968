package BrataVan;

/**
 * The api:select keyword, named here as a parent that api:catch may have.
 */
class SelectStep {
    static final TagName TAG = new TagName("select", "rsb:select", "api:select", "arc:select");
}
