package BrataVan;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Sends a REST request and reads its JSON answer as rows. The request is given as properties:
 * url, requesttype (GET), postdata, repeatelementxpath (/json/data), and the column:, child: and
 * subrepeatelementxpath entries of ResultMapping. Each element at the repeat path (each item of an
 * array, or the one object) is a row whose keys are the paths of its values, object keys joined
 * by '_' and array items by their index from 0 (custom_fields_0_gid). A JSON error body (4xx) is
 * read as rows too; getStatus() tells the status.
 */
public class RestCall {
    /**
     * Root of the Asana REST API.
     */
    static final String API_ROOT = "https://app.asana.com/api/1.0/";
    /**
     * One client is shared by all calls.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Status and errorMessage describe the last execute, so one instance serves one request at a
     * time.
     */
    private int status;
    private String errorMessage;

    public int getStatus() {
        return status;
    }

    /** For an error status: "Asana answered <status>" and the first error message of the body. */
    public String getErrorMessage() {
        return "Asana answered " + status + (errorMessage != null ? ": " + errorMessage : ".");
    }

    public ValueMap[] execute(SessionBase session, PropertyBag params) throws ProviderException {
        String url = session.resolveUrl(params.get("url"));
        // Defaults to GET and is uppercased for HttpRequest.method.
        String method = ConfigUtil.defaultIfEmpty(params.get("requesttype"), "GET").toUpperCase();
        String body = params.get("postdata");
        String text;
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                    .header("Authorization", "Bearer " + session.getProperty("oauthaccesstoken"))
                    .header("Accept", "application/json");
            // Content-Type is sent only when there is a body.
            if (body != null) {
                request.header("Content-Type", "application/json");
            }
            request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
            HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
            status = response.statusCode();
            text = response.body();
        } catch (Exception ex) {
            session.log(1, LogCategory.HTTP, "{0} {1} -> {2}", method, url, ex.getMessage());
            throw new RequestException("io", "The request to " + url + " failed: " + ex.getMessage(), "");
        }
        session.log(1, LogCategory.HTTP, "{0} {1} -> {2}", method, url, status);
        JsonElement root;
        try {
            // A body that is not JSON is kept as null, so the check below reports it with the raw
            // text.
            root = JsonParser.parseString(text);
        } catch (JsonParseException ex) {
            root = null;
        }
        // A non-JSON body always throws; a JSON null body throws only with an error status.
        if (root == null || root.isJsonNull() && status >= 400) {
            throw new RequestException(String.valueOf(status), "The request to " + url + " answered " + status + " with no JSON.", text);
        }
        // The error message is looked for only when the status is 400 or above.
        JsonElement errors = status >= 400 ? at(root, "errors") : null;
        JsonElement message = errors != null && errors.isJsonArray() && errors.getAsJsonArray().size() > 0 ? at(errors.getAsJsonArray().get(0), "message") : null;
        errorMessage = message != null && message.isJsonPrimitive() ? message.getAsString() : null;
        // Error bodies are still returned as rows, so callers must check getStatus().
        return rows(root, params).toArray(new ValueMap[0]);
    }

    static List<ValueMap> rows(JsonElement root, PropertyBag params) {
        List<ValueMap> rows = new ArrayList<ValueMap>();
        String repeat = ConfigUtil.defaultIfEmpty(params.get("repeatelementxpath"), "/json/data");
        JsonElement node = at(root, repeat);
        // A missing or null repeat element gives no rows rather than an error.
        if (node == null || node.isJsonNull()) {
            return rows;
        }
        List<JsonElement> elements = new ArrayList<JsonElement>();
        // Each array item is a row; an object or primitive is a single row.
        if (node.isJsonArray()) {
            node.getAsJsonArray().forEach(elements::add);
        } else {
            elements.add(node);
        }
        for (JsonElement element : elements) {
            ValueMap row = new ValueMap();
            flatten(element, "", row);
            String sub = params.get("subrepeatelementxpath");
            // Values under the sub-repeat path fill only keys the row does not already have.
            if (!ConfigUtil.isEmpty(sub)) {
                ValueMap inner = new ValueMap();
                flatten(at(element, relative(sub, repeat)), "", inner);
                for (String key : inner.getNames(null, false)) {
                    if (row.get(key) == null) {
                        row.set(key, inner.get(key));
                    }
                }
            }
            for (String key : params.getNames(null, false)) {
                if (key.toLowerCase().startsWith("child:")) {
                    // child: stores the raw JSON text of an element below the row, under the name
                    // after the prefix (original casing).
                    JsonElement child = at(element, relative(params.get(key), repeat));
                    row.set(key.substring(6), child == null ? null : child.toString());
                } else if (key.toLowerCase().startsWith("column:")) {
                    // column: resolves from the document root, not the row, so every row gets the
                    // same value; non-primitives give null.
                    JsonElement value = at(root, params.get(key));
                    row.set(key.substring(7), value == null || !value.isJsonPrimitive() ? null : value.getAsString());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** The path of an element below the repeat element: json/data/custom_field below /json/data is custom_field. */
    private static String relative(String path, String repeat) {
        // Example: "/json/data/custom_field" under "/json/data" gives "/custom_field"; at() skips
        // the leading empty part.
        String p = path.replaceAll("^/+", ""), r = repeat.replaceAll("^/+|/+$", "");
        return p.toLowerCase().startsWith(r.toLowerCase()) ? p.substring(r.length()) : p;
    }

    /** The element at a path of object keys separated by '/' or '.'; a leading "json" is the root. */
    private static JsonElement at(JsonElement root, String path) {
        JsonElement node = root;
        for (String part : path.split("[/.]")) {
            // "json" is skipped only while still at the root. Empty parts from doubled or leading
            // separators are skipped.
            if (part.isEmpty() || part.equalsIgnoreCase("json") && node == root) {
                continue;
            }
            // Arrays cannot be stepped into, and neither can primitives, so such a path gives
            // null. Key lookups are case-sensitive.
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(part);
        }
        return node;
    }

    private static void flatten(JsonElement e, String prefix, ValueMap row) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonPrimitive()) {
            // A bare primitive at the top level gets the key "value".
            row.set(prefix.isEmpty() ? "value" : prefix, e.getAsString());
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                // Array items are keyed by index from 0. Example: {"tags":[{"gid":"7"}]} gives
                // tags_0_gid = 7.
                flatten(e.getAsJsonArray().get(i), (prefix.isEmpty() ? "" : prefix + "_") + i, row);
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                flatten(entry.getValue(), (prefix.isEmpty() ? "" : prefix + "_") + entry.getKey(), row);
            }
        }
    }
}
