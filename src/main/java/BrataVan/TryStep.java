package BrataVan;

/**
 * The api:try keyword, named here as a parent that api:catch may have.
 */
class TryStep {
    /**
     * The plain and the prefixed spellings; TagName matches any of them.
     */
    static final TagName TAG = new TagName("try", "rsb:try", "api:try", "arc:try");
}
