package BrataVan;

/**
 * Receives each row an operation produces.
 */
public interface ResponseHandler {
    void onResponse(PropertyMap response) throws ScriptException;

    String getResponseType();
}
