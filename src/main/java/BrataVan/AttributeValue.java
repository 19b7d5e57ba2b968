package BrataVan;

/**
 * An attribute's value; [name] in it stands for a value of the script (a pushed item's or the
 * input's).
 */
public class AttributeValue {
    private final String text;
    private final ScriptElement element;

    public AttributeValue(String text, ScriptElement element) {
        this.text = text;
        this.element = element;
    }

    /**
     * Any '[' counts, even one with no closing ']'. evaluate leaves such text as it is.
     */
    public boolean isDynamic() {
        return text.contains("[");
    }

    public String evaluate(ScriptContext scr) {
        StringBuilder sb = new StringBuilder();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[([^\\]]+)\\]").matcher(text);
        while (m.find()) {
            // quoteReplacement keeps '$' and '\' in a looked-up value literal, and a null lookup
            // becomes empty. Example: "id=[x]" with x = 5 gives "id=5".
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(ConfigUtil.defaultIfEmpty(scr.lookup(m.group(1)), "")));
        }
        return m.appendTail(sb).toString();
    }
}
