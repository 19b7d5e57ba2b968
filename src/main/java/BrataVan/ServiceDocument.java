/*
 * Writes an AtomPub service document. The first call resolves the base URI and writes the XML
 * header and workspace title; after that, each property bag adds one collection, or a singleton
 * when the OData version is 4 or above. Output builds up in the inherited buffer and is flushed
 * after the header and after every entry. contentType picks application/xml or
 * application/atomsvc+xml from the odata:format input or the Accept header.
 */
package BrataVan;

public class ServiceDocument extends ServiceDocumentBase 
{
    protected String baseUri = "";

    @Override
    public void writeServiceDocument(RequestContext requestcontext, PropertyBag propertybag)
      throws ScriptException
    {
        // headerWritten is set by resolveBaseUri, so the header goes out only once, before the
        // first entry.
        if(!headerWritten)
            resolveBaseUri(requestcontext);
        
        if(propertybag != null && 
           !ConfigUtil.isNullOrEmpty(propertybag.get("odata:kind")) && 
           !ConfigUtil.isNullOrEmpty(propertybag.get("odata:name")))
        {
            // The kind is compared in lower case, so "EntitySet" matches; any other kind, or a
            // singleton below version 4, writes nothing but is still flushed.
            if(propertybag.get("odata:kind").toLowerCase().equals("entityset"))
            {
                writeCollection(propertybag.get("odata:name"));
            } else
            if(propertybag.get("odata:kind").toLowerCase().equals("singleton") && odataVersion >= 4D)
            {
                writeElement("metadata:singleton", propertybag.get("odata:name"));
            }
        }
        flush(requestcontext);
    }

    protected void writeHeader(String title)
    {
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
        buffer.append("<service xml:base=\"");
        // A null title is written as "Default".
        if(title == null)
            title = "Default";
        buffer.append(baseUri);
        buffer.append("\" ");
        buffer.append("xmlns:atom=\"http://www.w3.org/2005/Atom\" ");
        buffer.append("xmlns:app=\"http://www.w3.org/2007/app\" ");
        // The metadata namespace is declared only for version 4 and above, the only case in which
        // metadata:singleton elements are written.
        if(odataVersion >= 4D)
        {
            buffer.append("xmlns:metadata=\"").append("http://docs.oasis-open.org/odata/ns/metadata").append("\" ");
            buffer.append("metadata:context=\"$metadata\" ");
        }
        buffer.append("xmlns=\"http://www.w3.org/2007/app\">\r\n");
        buffer.append(singleIndent + "<workspace>\r\n");
        buffer.append(doubleIndent + "<atom:title>" + title + "</atom:title>\r\n");
    }

    protected void writeCollection(String name)
    {
        writeElement("collection", name);
    }

    protected void writeElement(String element, String name)
    {
        buffer.append(doubleIndent + "<" + element + " href=\"");
        // The name is XML-escaped both in the href attribute and in the title.
        buffer.append(TextUtil.escapeXml(name));
        buffer.append("\">\r\n");
        buffer.append(tripleIndent + "<atom:title>");
        buffer.append(TextUtil.escapeXml(name));
        buffer.append("</atom:title>\r\n");
        buffer.append(doubleIndent + "</" + element + ">\r\n");
    }

    protected void resolveBaseUri(RequestContext requestcontext)
      throws ScriptException
    {
        // Set first, so a later write call does not write the header again.
        headerWritten = true;
        PropertyBag propertybag = requestcontext.getInput();
        // rss:link gives the default base; odata:link, when present, replaces it.
        baseUri = TextUtil.defaultIfEmpty(propertybag.get("rss:link"), "");
        if(propertybag != null && propertybag.get("odata:link") != null) 
        {
            baseUri = propertybag.get("odata:link");
            if(baseUri == null)
                baseUri = "";
            // Cut the link right after the ".rsc" resource name.
            int i = baseUri.indexOf(".rsc");
            // Keeps the link up to and including ".rsc" and adds a slash, e.g. "svc.rsc/Orders"
            // becomes "svc.rsc/"; with scope name "s" it becomes "svc.rsc/@s/".
            if(i > -1)
                baseUri = baseUri.substring(0, i + 4) + "/";
            String scopeName = ConnectionScope.getName(RuntimeContext.current());
            if(!ConfigUtil.isNullOrEmpty(scopeName))
                baseUri = baseUri + "@" + scopeName + "/";
        }
        writeHeader(workspaceTitle);
        flush(requestcontext);
    }

    @Override
    protected String contentType(RequestContext requestcontext) throws ScriptException
    {
        String format = requestcontext.getInput().get("odata:format");
        // An explicit odata:format wins; otherwise the Accept header decides, and with neither set
        // the atomsvc type is used.
        if(TextUtil.isEmpty(format))
        {
            format = requestcontext.getBag("_httpheaders").get("Accept");
            if(!TextUtil.isEmpty(format))
            {
                if(format.indexOf("application/xml") > -1 || format.indexOf("application/atom+xml") > -1)
                    return "application/xml;charset=utf-8";
                else
                    return "application/atomsvc+xml;charset=utf-8";
            } else
            {
                return "application/atomsvc+xml;charset=utf-8";
            }
        }
        // The format is compared ignoring case, so "XML" also gives application/xml; anything
        // else, such as "json", gives the atomsvc type.
        if(format.equalsIgnoreCase("xml") || format.equalsIgnoreCase("application/atom+xml"))
            return "application/xml;charset=utf-8";
        else
            return "application/atomsvc+xml;charset=utf-8";
    }
}
