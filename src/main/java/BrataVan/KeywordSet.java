package BrataVan;

/**
 * A keyword's spellings under the name the info directive uses; see TagName.
 */
public class KeywordSet extends TagName {
    public KeywordSet(String... names) {
        super(names);
    }

    /**
     * Same as resolve, under the name the info directive calls.
     */
    public String match(ElementNode element) throws ScriptParseException {
        return resolve(element);
    }
}
