package BrataVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A table read from the REST API: its metadata (read by running the table's script, whose info
 * element this class takes as the script's ResultHandler) and its requests.
 */
public abstract class RestTableBase implements ResultHandler {
    protected String tableName;
    protected SessionBase connection;
    protected SessionBase session;
    protected ValueMap properties = new ValueMap();
    protected ColumnMap columns = new ColumnMap();
    protected boolean hasCustomFields;
    protected List<String> internalTables = new ArrayList<String>();
    protected UrlDefinition requestConfig = new UrlDefinition();
    protected String requestType = "GET";
    protected String requestUrl;
    protected String xpath;
    private final ValueMap tableAttributes = new ValueMap();
    private final ColumnMap parameters = new ColumnMap();
    private ResourceInfo table;

    /**
     * Sets the table to read and the connection (null to read only the script); custom-field
     * columns are added when the IncludeCustomFields setting is on.
     */
    public void setup(ConnectionSettings settings, SessionBase connection, String tableName) {
        // With a null connection only the script is read. session and connection are the same
        // object here.
        this.tableName = tableName;
        this.connection = connection;
        this.session = connection;
        this.properties.copyFrom(settings);
        // Custom-field columns need a connection, so they are off without one whatever the setting
        // says.
        this.hasCustomFields = connection != null && ConfigUtil.toBoolean(settings.get("includecustomfields"), false);
        this.internalTables = new ArrayList<String>(getInternalScripts().keySet());
    }

    /** Table names whose script has another name, lowercase, with the script file. */
    public abstract Hashtable getInternalScripts();

    public abstract void loadMetadata() throws ScriptException;

    public abstract void loadRows() throws ScriptException;

    public abstract void processRow(ValueMap data) throws ScriptException;

    /** The table read by loadMetadata. */
    public ResourceInfo getTable() {
        return table;
    }

    /** The inputs and outputs the script declares (for a procedure). */
    public ColumnMap getParameters() {
        return parameters;
    }

    /** Runs the table's script (from the Location folder, else the driver's own) to read its columns. */
    protected void beginLoad() throws ScriptException {
        String[] row = ResourceCatalog.findRow(tableName);
        // The script is chosen in this order: an internal mapping by lowercase name, then the
        // catalog row's script name (row[2]), then the table name itself.
        String file = (String) getInternalScripts().get(tableName.toLowerCase());
        ScriptTemplate script = ScriptTemplate.load(properties.get("location"), file != null ? file : (row == null ? tableName : row[2]) + ".rsd");
        if (script == null) {
            throw Errors.create("Metadata", "Table {0} was not found.", tableName);
        }
        ScriptContext ctx = new ScriptContext();
        ctx.resultHandler = this;
        // enter() throws StopException once the info element is read, which ends the script at
        // that point.
        try {
            script.run(ctx);
        } catch (StopException stop) {
            // The script's info is read; what follows it (a procedure's call) is not run here.
        }
        // The catalog's public name is used when the table is listed there; otherwise the name is
        // kept as given.
        table = new ResourceInfo(row == null ? tableName : PlainMetadata.publicName(row), row != null && row[0].equals("VIEW"), columns);
        table.getAttributes().copyFrom(tableAttributes);
        // Catalog attributes are set after the script's, so they win on equal names.
        for (int i = 1; row != null && i + 1 < row.length; i += 2) {
            table.getAttributes().set(row[i], row[i + 1]);
        }
    }

    protected void endLoad() {
        for (ColumnMeta column : columns) {
            column.setTableName(table.getName());
        }
    }

    /**
     * Reads the info element of the script (table attributes, then each attr, a column, and each
     * input or output) and stops the script there.
     */
    public void enter(RequestContext ctx, Directive directive) throws ScriptException {
        if (!(directive instanceof InfoDirective)) {
            return;
        }
        // The info element is taken as the first child of the parsed script.
        ScriptElement info = ((InfoDirective) directive).getScript().parse().getChildren().get(0);
        for (NamedValue a : info.attributes) {
            // Prefixed attributes are stored as "prefix:name".
            tableAttributes.set(a.getPrefix().isEmpty() ? a.getName() : a.getPrefix() + ":" + a.getName(), a.getValue());
        }
        // "desc" mirrors "description".
        tableAttributes.set("desc", tableAttributes.get("description"));
        for (ScriptElement child : info.getChildren()) {
            ColumnInfo column = new ColumnInfo(child.getAttribute("name"), TypeInfo.sqlTypeFor(child.getAttribute("xs:type")));
            for (NamedValue a : child.attributes) {
                column.setProperty(a.getPrefix().isEmpty() ? a.getName() : a.getPrefix() + ":" + a.getName(), a.getValue());
            }
            // The tag name (attr, input or output) is kept as the column's direction. Only attr
            // becomes a table column; the others become parameters.
            column.setProperty("direction", child.getTagName());
            (child.getTagName().equals("attr") ? columns : parameters).add(column);
        }
        // Stops the script so anything after info is not run while reading metadata.
        throw new StopException("info", "The script's info is read.");
    }

    public void leave(RequestContext ctx, Directive directive) {
    }

    public void fail(RequestContext ctx, Directive directive, ScriptException ex) {
    }

    /** Sends the request and hands each row to the handler's processRow. */
    protected void executeRequest(SessionBase session, ValueMap params, RestTableBase handler, UrlDefinition request) throws ScriptException {
        for (ValueMap row : executeQuery(session, params, request)) {
            handler.processRow(row);
        }
    }

    /** Sends the request and returns its rows; an error answer is a RequestException. */
    protected ValueMap[] executeQuery(SessionBase session, ValueMap params, UrlDefinition request) throws ScriptException {
        RestCall call = new RestCall();
        // Rows are built before the status check; an error status discards them and throws with
        // the body's first error message.
        ValueMap[] rows = call.execute(session, new RequestWriter().write(request, params));
        if (call.getStatus() >= 400) {
            throw new RequestException(String.valueOf(call.getStatus()), call.getErrorMessage(), "");
        }
        return rows;
    }
}
