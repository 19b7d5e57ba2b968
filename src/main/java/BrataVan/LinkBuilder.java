package BrataVan;

/**
 * Builds a link from a link name and its arguments.
 */
public interface LinkBuilder {
	/**
	 * linkArguments are the values the named link is built with.
	 */
	String buildLink(String linkName, String[] linkArguments) throws ScriptException;
}
