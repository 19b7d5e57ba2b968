package BrataVan;

/**
 * This class implements copy link builder for Azure Blob Storage.
 * 
 * The <shared key>, <account>, <container>, and <blob name> must be provided.
 * <br>
 * Optional: The <content type> can be provided.
 * <br><br>
 * These four values are appended to the mscs://&lt;account&gt;.blob.core.windows.net&#47;
 * &lt;container&gt;&#47;&lt;blob name&gt;	with additional parameters specified by 
 * the optional-name value pairs for the entity to get.
 * <br>
 */
public class AzureBlobLinkBuilder extends LinkBuilderBase implements LinkBuilder {

	@Override
	public String buildLink(String linkName, String[] linkArguments) throws ScriptException {
		// Argument order: shared key, account, container, blob name, and an optional content type
		// as the fifth.
		if(linkArguments.length < 4)
			throw new ScriptException(
					"missingparameters",
					"You must provide at least a shared key, account, container, and blob name in order to retrieve a link.");

		// Account, container and blob name are inserted without encoding; only the query values
		// are URL-encoded.
		String url = "mscs://" + linkArguments[1] + ".blob.core.windows.net/" 
				+ linkArguments[2] + "/" + linkArguments[3];
		
		//Required query params: Shared Key
	    url = url + "?SharedKey=" + ConfigUtil.urlEncode(linkArguments[0]);
		//Optional query params: Content Type
		if(linkArguments.length > 4)
			url = url + "&contentType=" + ConfigUtil.urlEncode(linkArguments[4]);
		
		return url;
	}

}
