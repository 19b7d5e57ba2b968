/*
 * Keeps a script's text and finds a script by name, ignoring case, in the Location folder or in
 * the driver's bundled BrataVan/schema resources. It parses the text with SAX into a tree of
 * ScriptElement nodes. Each element records its line and its inner XML as body, and gets its
 * Directive from handlerFor when its end tag is read. run() parses and then starts the root's
 * handler, so the text must first be set through compose or load.
 */
package BrataVan;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The text of a script (a table schema or a procedure) and its parse: a tree of elements, each
 * with the handler of its keyword. Namespace declarations are not kept as attributes.
 */
public class ScriptTemplate {
    public final String name;
    public final String path;
    private String text = "";

    public ScriptTemplate(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /** Sets the text to the parts joined, leaving out null parts. */
    public ScriptTemplate compose(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        text = sb.toString();
        return this;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * The file from the Location folder when it is there, else the driver's own
     * BrataVan/schema/file; the name's case does not matter. Null if neither exists.
     */
    public static ScriptTemplate load(String location, String file) throws ScriptException {
        // Replaces the name with the spelling found in the folder or the bundle, so a request for
        // TASKS.rsd opens tasks.rsd even where file names are case sensitive.
        file = spelling(location, file);
        try {
            File f = ConfigUtil.isEmpty(location) ? null : new File(location, file);
            if (f != null && f.isFile()) {
                return new ScriptTemplate(file, f.getPath()).compose(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
            // The leading slash makes the resource path absolute rather than relative to this
            // class's package. A null stream means there is no such script, and the method returns
            // null.
            try (InputStream in = ScriptTemplate.class.getResourceAsStream("/BrataVan/schema/" + file)) {
                return in == null ? null : new ScriptTemplate(file, "BrataVan/schema/" + file).compose(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException ex) {
            throw Errors.create("Script", "Unable to read the script {0}: {1}", file, ex.getMessage());
        }
    }

    private static String spelling(String location, String file) {
        // The first name that matches ignoring case wins. Folder names are listed before bundled
        // ones, so a copy in the folder decides the spelling.
        for (String name : names(location)) {
            if (name.equalsIgnoreCase(file)) {
                return name;
            }
        }
        return file;
    }

    /** The script names in the Location folder and in the driver's BrataVan/schema folder (a directory or the jar). */
    public static java.util.List<String> names(String location) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        File dir = ConfigUtil.isEmpty(location) ? null : new File(location);
        if (dir != null && dir.isDirectory()) {
            names.addAll(java.util.Arrays.asList(dir.list()));
        }
        try {
            // The place this class was loaded from is either an unpacked class folder or a jar
            // file, and each case is listed differently below.
            java.net.URI code = ScriptTemplate.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            File root = new File(code);
            if (root.isDirectory()) {
                names.addAll(java.util.Arrays.asList(new File(root, "BrataVan/schema").list()));
            } else {
                try (java.util.zip.ZipFile jar = new java.util.zip.ZipFile(root)) {
                    // Keeps the jar entries under BrataVan/schema/ and strips that 16-character
                    // prefix, so BrataVan/schema/tasks.rsd becomes tasks.rsd.
                    jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("BrataVan/schema/")).forEach(n -> names.add(n.substring(16)));
                }
            }
        } catch (Exception ex) {
        }
        return names;
    }

    /** Parses and runs the root element's handler. */
    public void run(ScriptContext ctx) throws ScriptException {
        ScriptElement root = parse();
        // A root tag that matched no keyword in handlerFor has no Directive and cannot run.
        if (root.handler == null) {
            throw new ScriptParseException(root.getTagName(), "A script must start with a script element.", root);
        }
        root.handler.execute(ctx);
    }

    public ScriptElement parse() throws ScriptException {
        final ScriptTemplate source = this;
        // One-element arrays let the anonymous handler pass the root and a handler error back out
        // of its callbacks, because it can only capture effectively final locals.
        final ScriptElement[] root = new ScriptElement[1];
        final ScriptException[] failure = new ScriptException[1];
        DefaultHandler handler = new DefaultHandler() {
            private Locator locator;
            private ScriptElement current;
            // Holds one buffer for each element that is open, innermost on top. Every tag and
            // every piece of text goes into all of them while they are open.
            private final Deque<StringBuilder> bodies = new ArrayDeque<StringBuilder>();

            @Override
            public void setDocumentLocator(Locator locator) {
                this.locator = locator;
            }

            @Override
            public void startElement(String uri, String local, String qName, Attributes attrs) {
                // Rebuilds the start tag from its qualified name and escaped attribute values, so
                // the ancestors' bodies hold this element as XML.
                StringBuilder tag = new StringBuilder("<").append(qName);
                current = new ElementNode(qName, current);
                current.line = locator == null ? 0 : locator.getLineNumber();
                current.source = source;
                for (int i = 0; i < attrs.getLength(); i++) {
                    String q = attrs.getQName(i);
                    tag.append(' ').append(q).append("=\"").append(ConfigUtil.escapeXml(attrs.getValue(i))).append('"');
                    if (!q.equals("xmlns") && !q.startsWith("xmlns:")) {
                        // Splits the prefix from the local name at the first colon: api:name gives
                        // prefix api and name name, and a bare name gets an empty prefix.
                        int colon = q.indexOf(':');
                        current.attributes.add(new AttributeNode(q.substring(colon + 1), attrs.getValue(i), colon < 0 ? "" : q.substring(0, colon)));
                    }
                }
                // Appended before this element's own buffer is pushed, so the start tag goes into
                // the ancestors' bodies but not into its own.
                append(tag.append('>').toString());
                bodies.push(new StringBuilder());
                if (root[0] == null) {
                    root[0] = current;
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // Text is escaped again so that each body stays well-formed XML.
                append(ConfigUtil.escapeXml(new String(ch, start, length)));
            }

            @Override
            public void endElement(String uri, String local, String qName) throws SAXException {
                // Popping the buffer before the end tag is appended keeps the element's own
                // closing tag out of its body, the mirror of the start-tag order.
                current.body = bodies.pop().toString();
                append("</" + qName + ">");
                try {
                    // The Directive is built only after all children have closed, so it sees the
                    // element's complete subtree and body.
                    current.handler = handlerFor(current);
                } catch (ScriptException ex) {
                    // The ScriptException is kept because a SAX callback can only throw
                    // SAXException, and parse rethrows the kept exception after the parser stops.
                    failure[0] = ex;
                    throw new SAXException(ex.getMessage());
                }
                current = current.getParent();
            }

            private void append(String s) {
                for (StringBuilder b : bodies) {
                    b.append(s);
                }
            }
        };
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)), handler);
        } catch (Exception ex) {
            // A keyword error from handlerFor is rethrown with its own type and line, instead of
            // the general parse message.
            if (failure[0] != null) {
                throw failure[0];
            }
            throw Errors.create("Script", "Unable to parse the script {0}: {1}", name, ex.getMessage());
        }
        return root[0];
    }

    /** The handler of an element's keyword; plain elements (attr, input, output) have none. */
    static Directive handlerFor(ScriptElement element) throws ScriptException {
        String tag = element.getTagName();
        if (ScriptStep.TAG.matches(tag)) {
            ScriptStep step = new ScriptStep();
            step.setElement(element);
            return step;
        }
        if (InfoDirective.infoKeywords.matches(tag)) {
            return new InfoDirective((ElementNode) element);
        }
        if (CallStep.TAG.matches(tag)) {
            return new CallStep(element);
        }
        if (CatchNode.CATCH_TAG.matches(tag)) {
            return new CatchNode(element);
        }
        // Any other tag with one of these three prefixes is an unknown keyword and fails the
        // parse. Tags without a prefix are plain elements with no handler.
        if (tag.startsWith("rsb:") || tag.startsWith("api:") || tag.startsWith("arc:")) {
            throw new ScriptParseException(tag, "Unknown keyword " + tag + ".", element);
        }
        return null;
    }
}
