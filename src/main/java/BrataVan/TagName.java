package BrataVan;

/**
 * The spellings of a script keyword with its namespace prefixes, such as catch, rsb:catch and
 * api:catch.
 */
public class TagName {
    private final String[] names;

    public TagName(String... names) {
        this.names = names;
    }

    public boolean matches(String tagName) {
        return ConfigUtil.contains(names, tagName, false);
    }

    /** The spelling the element uses; an element of another tag is an error. */
    public String resolve(ScriptElement element) throws ScriptParseException {
        if (!matches(element.getTagName())) {
            // names[0] is the spelling used in the message, so a TagName needs at least one name.
            throw new ScriptParseException(names[0], "Expected " + names[0] + " but found " + element.getTagName() + ".", element);
        }
        // Returns the element's own spelling, so a prefixed tag stays prefixed.
        return element.getTagName();
    }
}
