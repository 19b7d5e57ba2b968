package BrataVan;

/**
 * Writes a request as the properties RestCall sends: url, requesttype, postdata and
 * repeatelementxpath over the given base properties.
 */
public class RequestWriter {
    public ValueMap write(UrlDefinition request, PropertyBag base) {
        ValueMap params = new ValueMap();
        // A null base is allowed; the four request entries always override base entries of the
        // same name.
        if (base != null) {
            params.copyFrom(base);
        }
        params.set("url", request.getUrl());
        params.set("requesttype", request.getMethod());
        params.set("postdata", request.getBody());
        params.set("repeatelementxpath", request.getRootPath());
        return params;
    }
}
