/*
 * Holds the settings of one outgoing request in mutable fields. setRequestType and setXPath are
 * other names for setMethod and setRootPath and write the same fields.
 */
package BrataVan;

/**
 * A request to send: URL, method, body, and the path of the rows in its response.
 */
public class UrlDefinition {
    private String url;
    /**
     * The method starts as GET and the root path as /json until a setter replaces them; url and
     * body start as null.
     */
    private String method = "GET";
    private String body;
    private String rootPath = "/json";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestType(String method) {
        setMethod(method);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setXPath(String path) {
        setRootPath(path);
    }
}
