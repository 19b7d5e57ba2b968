package BrataVan;

/**
 * Writes an app service document: one header with a workspace title, then one element per entity
 * set or singleton passed in.
 */
public class ServiceDocument extends ServiceDocumentBase 
{
    protected String baseUri = "";

    @Override
    public void writeServiceDocument(RequestContext requestcontext, PropertyBag propertybag)
      throws ScriptException
    {
        // The header is written once, on the first call, so later calls only append elements.
        if(!headerWritten)
            resolveBaseUri(requestcontext);
        
        if(propertybag != null && 
           !ConfigUtil.isNullOrEmpty(propertybag.get("odata:kind")) && 
           !ConfigUtil.isNullOrEmpty(propertybag.get("odata:name")))
        {
            if(propertybag.get("odata:kind").toLowerCase().equals("entityset"))
            {
                writeCollection(propertybag.get("odata:name"));
            } else
            if(propertybag.get("odata:kind").toLowerCase().equals("singleton") && odataVersion >= 4D)
            {
                writeElement("metadata:singleton", propertybag.get("odata:name"));
            }
        }
        // Flushed after every element, so output streams as it is built rather than at the end.
        flush(requestcontext);
    }

    protected void writeHeader(String s)
    {
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
        buffer.append("<service xml:base=\"");
        // The null check only sets the title; the xml:base value always comes from baseUri, which
        // may be empty.
        if(s == null)
            s = "Default";
        buffer.append(baseUri);
        buffer.append("\" ");
        buffer.append("xmlns:atom=\"http://www.w3.org/2005/Atom\" ");
        buffer.append("xmlns:app=\"http://www.w3.org/2007/app\" ");
        // The metadata namespace is declared only for version 4 or later, matching the singleton
        // elements written in that case.
        if(odataVersion >= 4D)
        {
            buffer.append("xmlns:metadata=\"").append("http://docs.oasis-open.org/odata/ns/metadata").append("\" ");
            buffer.append("metadata:context=\"$metadata\" ");
        }
        buffer.append("xmlns=\"http://www.w3.org/2007/app\">\r\n");
        buffer.append(singleIndent + "<workspace>\r\n");
        buffer.append(doubleIndent + "<atom:title>" + s + "</atom:title>\r\n");
    }

    protected void writeCollection(String s)
    {
        writeElement("collection", s);
    }

    protected void writeElement(String s, String s1)
    {
        buffer.append(doubleIndent + "<" + s + " href=\"");
        // Both the href and the title are escaped, so names containing quotes or angle brackets
        // keep the XML well formed.
        buffer.append(TextUtil.escapeXml(s1));
        buffer.append("\">\r\n");
        buffer.append(tripleIndent + "<atom:title>");
        buffer.append(TextUtil.escapeXml(s1));
        buffer.append("</atom:title>\r\n");
        buffer.append(doubleIndent + "</" + s + ">\r\n");
    }

    protected void resolveBaseUri(RequestContext requestcontext)
      throws ScriptException
    {
        // Set before the header is written so a failure later in this method cannot cause a second
        // header.
        headerWritten = true;
        PropertyBag propertybag = requestcontext.getInput();
        baseUri = TextUtil.defaultIfEmpty(propertybag.get("rss:link"), "");
        // The null check comes after propertybag was already dereferenced, so a null input fails
        // before reaching it.
        if(propertybag != null && propertybag.get("odata:link") != null) 
        {
            baseUri = propertybag.get("odata:link");
            if(baseUri == null)
                baseUri = "";
            // Cut the link right after the ".rsc" resource name.
            int i = baseUri.indexOf(".rsc");
            if(i > -1)
                baseUri = baseUri.substring(0, i + 4) + "/";
            String s = ConnectionScope.getName(RuntimeContext.current());
            if(!ConfigUtil.isNullOrEmpty(s))
                baseUri = baseUri + "@" + s + "/";
        }
        writeHeader(workspaceTitle);
        flush(requestcontext);
    }

    @Override
    protected String contentType(RequestContext requestcontext) throws ScriptException
    {
        // An explicit odata:format wins over the Accept header.
        String s = requestcontext.getInput().get("odata:format");
        if(TextUtil.isEmpty(s))
        {
            s = requestcontext.getBag("_httpheaders").get("Accept");
            if(!TextUtil.isEmpty(s))
            {
                // Plain XML is returned only when the client asks for application/xml or Atom; any
                // other Accept value gets the atomsvc type.
                if(s.indexOf("application/xml") > -1 || s.indexOf("application/atom+xml") > -1)
                    return "application/xml;charset=utf-8";
                else
                    return "application/atomsvc+xml;charset=utf-8";
            } else
            {
                return "application/atomsvc+xml;charset=utf-8";
            }
        }
        if(s.equalsIgnoreCase("xml") || s.equalsIgnoreCase("application/atom+xml"))
            return "application/xml;charset=utf-8";
        else
            return "application/atomsvc+xml;charset=utf-8";
    }
}
