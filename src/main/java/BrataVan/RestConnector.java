package BrataVan;

/**
 * Writes rows of a table through the REST API: the request builder, the table's metadata, and
 * sending one request (its answer rows, checked against the error paths).
 */
public abstract class RestConnector extends RestTableBase {
    protected SessionBase client;
    protected ConnectionSettings config;
    protected String[] errorPaths = new String[0];
    protected String httpMethod = "GET";
    protected TableInfo metadata;
    protected TableInfo tableDef;
    protected QueryBuilderBase queryBuilder;
    protected UrlDefinition request = new UrlDefinition();
    protected ValueMap requestParams = new ValueMap();
    protected RequestWriter requestWriter;
    protected ResponseParser responseParser;
    protected String rootPath = "/json";
    protected SqlStatement statement;
    protected String url;
    private final java.util.Vector<ResponseNode> results = new java.util.Vector<ResponseNode>();

    public void setStatement(SqlStatement statement, String tableName) {
        this.statement = statement;
        this.tableName = tableName;
    }

    public abstract void createComponents() throws ScriptException;

    /** Turns one element of a batch answer into a result row (Success, id, ErrorMessage). */
    public abstract void collectBatchResult(java.util.Vector<ResponseNode> list, ResponseNode node) throws ScriptException;

    /** The result rows of the requests sent so far. */
    public java.util.Vector<ResponseNode> getResults() {
        return results;
    }

    public void initialize(SessionContext session) throws ScriptException {
        // All three session fields refer to the same root session.
        client = connection = this.session = session.getRootSession();
        config = client.getSettings();
        properties.copyFrom(config);
    }

    /** Binds the request builder to the table's metadata and the statement, and the method to its kind of write. */
    public void loadMetadata() throws ScriptException {
        // tableDef must be set before this call; metadata and the request builder then share it.
        metadata = tableDef;
        queryBuilder.setTable(tableDef);
        queryBuilder.applyConfig(tableDef.getAttributes());
        queryBuilder.setStatement(statement);
        // The statement type's name must also be an HttpMethod constant, or valueOf throws
        // IllegalArgumentException.
        queryBuilder.setRequestMethod(HttpMethod.valueOf(statement.getType().name()));
        // Lowercase verb; any type other than INSERT or UPDATE is sent as delete.
        httpMethod = statement.getType() == StatementType.INSERT ? "post" : statement.getType() == StatementType.UPDATE ? "put" : "delete";
    }

    public java.util.Hashtable getInternalScripts() {
        return new CustomFieldLoader().getInternalScripts();
    }

    public void loadRows() {
    }

    public void processRow(ValueMap data) {
    }

    /**
     * Sends the request and collects a result row per element of the answer; an answer with an
     * error status is a RequestException with the message found at the first error path that
     * has one.
     */
    protected ResponseNode[] execute(ResponseParser parser, ValueMap params, UrlDefinition urlDefinition, UrlDefinition request) throws ScriptException {
        RestCall call = new RestCall();
        // Error answers are parsed into nodes too, so their first row can supply the message
        // below.
        ResponseNode[] nodes = parser.parse(call.execute(client, requestWriter.write(request, params)));
        if (call.getStatus() >= 400) {
            String message = null;
            for (String path : errorPaths) {
                // Turns an error path into a row key. Example: "/json/errors/[1]/message" gives
                // "errors_1_message".
                String key = path.replaceAll("(?i)^/json/", "").replaceAll("/\\[(\\d+)\\]", "_$1").replace("[", "").replace("]", "").replace('/', '_');
                // Error paths count array items from 1 and row keys from 0, so "errors_1_message"
                // becomes "errors_0_message".
                key = java.util.regex.Pattern.compile("_(\\d+)_").matcher(key).replaceAll(m -> "_" + (Integer.parseInt(m.group(1)) - 1) + "_");
                // The first path with a non-empty value in the first row wins; later paths cannot
                // replace it.
                if (message == null && nodes.length > 0 && !ConfigUtil.isEmpty(nodes[0].get(key))) {
                    message = nodes[0].get(key);
                }
            }
            throw new RequestException(String.valueOf(call.getStatus()), "Asana answered " + call.getStatus() + (message != null ? ": " + message : "."), "");
        }
        // Result rows are collected only for successful answers and build up across calls.
        for (ResponseNode node : nodes) {
            collectBatchResult(results, node);
        }
        return nodes;
    }
}
