/*
 * Builds one JSON document across calls, with root holding the state between them. Each setTyped
 * call turns the text into a Gson element by its JsonType, walks or creates objects along the
 * path, and adds the element under the last segment. clear resets the document and toString
 * serializes it. A path of the other root form replaces a root of the wrong kind, so switching
 * between /json and /json[i] paths discards what was built.
 */
package BrataVan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Builds a JSON document from paths: /json is the root object, /json/a/b a nested key, and
 * /json[i]/... element i of a root array.
 */
public class JsonBuilder {
    /**
     * serializeNulls keeps keys whose value is null in the output; disableHtmlEscaping writes <, >
     * and & as they are.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private JsonElement root;

    public void put(String path, String value, int type) throws ScriptException {
        setTyped(path, value, type);
    }

    /** Puts JSON text as it is. */
    public void set(String path, String json) throws ScriptException {
        setTyped(path, json, JsonType.RAW);
    }

    public void setTyped(String path, String value, int type) throws ScriptException {
        JsonElement element;
        if (value == null) {
            element = JsonNull.INSTANCE;
        } else if (type == JsonType.RAW || type == JsonType.ARRAY) {
            try {
                element = JsonParser.parseString(value);
            } catch (RuntimeException ex) {
                throw Errors.create("Json", "Not JSON text for {0}: {1}", path, value);
            }
        } else if (type == JsonType.BOOLEAN) {
            // The text is turned into a boolean by ConfigUtil.toBoolean, with false as its
            // default.
            element = new JsonPrimitive(ConfigUtil.toBoolean(value, false));
        } else {
            // STRING and any other type code are stored as a JSON string, so a number comes out
            // quoted.
            element = new JsonPrimitive(value);
        }
        // Slashes at both ends are stripped before splitting: "/json/a/b" gives ["json","a","b"].
        // parts[0] picks the root, and the last part is the key that is set.
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        JsonObject node;
        if (parts[0].startsWith("json[")) {
            // For "json[3]", substring(5, length-1) gives "3". The array is then padded with empty
            // objects until index 3 exists (four elements). A non-numeric index throws
            // NumberFormatException.
            int index = Integer.parseInt(parts[0].substring(5, parts[0].length() - 1));
            JsonArray array = root instanceof JsonArray ? (JsonArray) root : new JsonArray();
            root = array;
            while (array.size() <= index) {
                array.add(new JsonObject());
            }
            node = array.get(index).getAsJsonObject();
        } else {
            // A null root or an array root is replaced by a new object.
            if (!(root instanceof JsonObject)) {
                root = new JsonObject();
            }
            node = (JsonObject) root;
        }
        // Each middle segment whose value is missing or not an object gets an empty object. For
        // example, setting /json/a/b after /json/a="x" overwrites "x".
        for (int i = 1; i < parts.length - 1; i++) {
            if (!(node.get(parts[i]) instanceof JsonObject)) {
                node.add(parts[i], new JsonObject());
            }
            node = node.getAsJsonObject(parts[i]);
        }
        // For the bare path "/json", parts is ["json"], so the key "json" is added to the root
        // object itself, giving {"json":...}.
        node.add(parts[parts.length - 1], element);
    }

    public void clear() {
        root = null;
    }

    @Override
    public String toString() {
        // Gives "{}" when nothing has been set.
        return root == null ? "{}" : GSON.toJson(root);
    }
}
