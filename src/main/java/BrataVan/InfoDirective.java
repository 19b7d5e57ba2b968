/*
 * Turns an info element of a script into a ScriptTemplate. The constructor reads each attribute
 * into one of a fixed set of values, keeps unknown attributes whose prefix is other, and rejects
 * any other unknown one. It then rebuilds the element as text inside a script root that declares
 * the namespaces, and composes that with the element body and closing tags. Executing the
 * directive only sets the line and signals begin and end on the request context.
 */
package BrataVan;

import java.util.Enumeration;
import java.util.Hashtable;

public class InfoDirective implements Directive {

    /**
     * Tag names this directive accepts; match returns the one the source element uses, which is
     * reused for the rebuilt element and the template.
     */
    static final KeywordSet infoKeywords = new KeywordSet("info", "rsb:info", "api:info", "arc:info");

    private String tagName = null;

    private ScriptTemplate script = null;
    private ElementNode sourceDoc;


    public InfoDirective(ElementNode doc) throws ScriptParseException {

        sourceDoc = doc;
        tagName = infoKeywords.match(sourceDoc);

        // Values default to empty text except treatas, which defaults to list, so each fixed
        // attribute is written even when absent.
        String desc = "", keywords = "", title = "", treatas = "list", url = "", props = "", compileOptions = "", connection = "", restrictUser = "", restrictRole = "";
        // -1 marks a missing validate attribute, which is then left out of the text; 1 and 0 stand
        // for true and false.
        int validate = -1;
        Hashtable others = new Hashtable();

        ElementValidator.validate(sourceDoc.getElement());
        for (Enumeration e = sourceDoc.attributes.elements(); e.hasMoreElements(); ) {
            AttributeNode attr = (AttributeNode) e.nextElement();
            String name = attr.getName();
            String text = TextUtil.escapeXml(attr.getValue());
            // desc, title and url match by case-sensitive prefix, so description or urls count
            // too; the later names are compared in lower case.
            if (name.startsWith("desc")) {
                desc=text;
            }
            else if (name.startsWith("title")) {
                title=text;
            }
            else if (name.startsWith("url")) {
                url=text;
            }
            else if (name.toLowerCase().equals("treatas")) {
                treatas=text;
            }
            else if (name.toLowerCase().equals("keywords")) {
                keywords=text;
            }
            else if (name.toLowerCase().startsWith("prop")) {
                props=text;
            }
            else if (name.toLowerCase().equals("validate")) {
                // Only the text true, in any case, gives 1; any other value gives 0.
                validate=(text.toLowerCase().equals("true") ? 1 : 0);
            }
            else if (name.toLowerCase().equals("compileoptions")) {
                compileOptions=text;
            }
            else if (name.toLowerCase().equals("connection")) {
                connection=text;
            }
            else if (name.toLowerCase().equals("restrictuser")) {
                restrictUser=text;
            }
            else if (name.toLowerCase().equals("restrictrole")) {
                restrictRole=text;
            }
            else {
                // An unrecognised attribute is kept only under the other prefix, stored as
                // other:name; any other prefix ends parsing with an error.
                String scheme = attr.getPrefix();
                    if(scheme.equals("other"))
                        others.put("other:"+name,text);
                    else
                        throw new ScriptParseException(getTagName(), "Attribute " + name + " is not recognized by Info keyword.", sourceDoc);
            }
        }

        StringBuilder script = new StringBuilder();
        script.append("<" + "rsb:script" + " xmlns=\"").append("http://scripting.example/ns?ops/v2/").append("\" ");
        script.append("xmlns:api=\"").append("http://scripting.example/ns?ops/v2/").append("\" ");
        script.append("xmlns:rsb=\"").append("http://scripting.example/ns?ops/v2/").append("\" ");
        script.append("xmlns:arc=\"").append("http://scripting.example/ns?ops/v2/").append("\" ");
        script.append("xmlns:other=\"http://extensions.example/ns?v1\" ");
        script.append("xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" ");
        script.append(">");

        // Values were escaped when read, so a quote inside a value stays inside the attribute.
        script.append("<" + getTagName() + " description=\"").append(desc);
        script.append("\" keywords=\"").append(keywords);
        script.append("\" title=\"").append(title);
        script.append("\" treatas=\"").append(treatas);
        script.append("\" url=\"").append(url);
        script.append("\" properties=\"").append(props);
        script.append("\" compileoptions=\"").append(compileOptions);
        script.append("\" connection=\"").append(connection);
        script.append("\" restrictuser=\"").append(restrictUser);
        script.append("\" restrictrole=\"").append(restrictRole);

        // Attributes kept under other follow the fixed ones; Hashtable key order is unspecified,
        // so their order in the text can vary.
        Enumeration lst=others.keys();
        while(lst.hasMoreElements()){
            String k=(String)lst.nextElement();
            script.append("\" ").append(k).append("=\"").append((String)others.get(k));
        }

        script.append("\" ");

        if(validate!=-1)
            script.append("validate=\"").append(validate ==1?"true":"false").append("\" ");

        script.append(">");

        // compose joins the opening text, the body when it is non-empty (otherwise null), and the
        // closing tags for the element and the script root.
        this.script = new ScriptTemplate(getTagName(), TextUtil.normalizePath(sourceDoc.source.path));
        this.script.compose(script.toString(),
                sourceDoc.body != null && sourceDoc.body.length()>0 ? sourceDoc.body.toString() : null,
                "</",
                getTagName(),
                "></" + "rsb:script" + ">"
        );
    }


    @Override
    public void execute(RequestContext ctx) throws ScriptException {
       ctx.setLine(sourceDoc.line);
       ctx.beginDirective(this);
       ctx.endDirective(this);
    }

    public ScriptTemplate getScript(){
        return script;
    }

    public String getTagName(){
        return tagName;
    }
}
