/*
 * Carries one connection's settings, function registry, metadata, cached tables, log writer and
 * the statement that is running, and acts as its own connection, handle, resource and result
 * listener by returning itself. Statements go through run(), which swaps the current statement and
 * parameters in and restores the outer ones afterwards, so a nested run does not disturb its
 * caller. Most answers come from settings: table lookups go through CustomFieldLoader and are
 * cached per connection, logging follows Logfile and Verbosity, and the URL root and passthrough
 * mode come from their own settings.
 */
package BrataVan;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The runtime of one connection: its settings, functions, metadata, values kept between
 * statements and its log.
 */
public class SessionBase implements SessionContext, ProviderContext, DataConnection, SessionHandle, SessionResource {
    protected final ConnectionSettings settings;
    private final FunctionRegistry functions;
    private final DataCache cache = new DataCache();
    private final Capabilities capabilities = new Capabilities();
    private final PlainMetadata metadata;
    private final ValueFormatter valueFormatter = new ValueFormatter(null);
    private String lastId;
    private ParamValues currentParameters = new ParamValues();
    private SqlStatement currentStatement;
    /**
     * Null when no Logfile is set. getTracer then returns null, and log() writes nothing.
     */
    private final LogFileWriter logWriter;

    public SessionBase(ConnectionSettings settings) {
        this.settings = settings;
        this.functions = new FunctionRegistry(this, null);
        this.functions.init();
        this.metadata = new PlainMetadata(this);
        this.logWriter = openLog(settings);
    }

    /**
     * The writer of the Logfile setting: the log goes to the file's folder under its name (with
     * .log), a -2, -3, ... suffix when the name is taken. %name% in the path is an environment
     * variable.
     */
    private static LogFileWriter openLog(ConnectionSettings settings) {
        String logfile = settings.get("logfile");
        // A blank or missing Logfile turns logging off.
        if (ConfigUtil.isBlank(logfile)) {
            return null;
        }
        java.io.File file = new java.io.File(logfile);
        // Drops a trailing .log or .txt in any case, so logs/app.TXT gives app. Other extensions
        // stay in the name.
        String name = file.getName().replaceAll("(?i)\\.(log|txt)$", "");
        // -1 when MaxLogFileSize is unset, and any value of 0 or less means the file never rolls
        // over.
        final long maxSize = sizeOf(settings.get("maxlogfilesize"));
        // The sink below must reach the writer it belongs to, which does not exist yet when the
        // sink is built. The one-element array lets the sink refer to the writer later.
        final LogFileWriter[] writer = new LogFileWriter[1];
        writer[0] = new LogFileWriter(new BufferSink() {
            private long written;

            public boolean appendIfNeeded(StringBuffer buffer, String name) {
                // Returns whether the environment variable exists, and appends its value only when
                // it does.
                String value = System.getenv(name);
                if (value != null) {
                    buffer.append(value);
                }
                return value != null;
            }

            /** Starts a new file (the next suffix) once MaxLogFileSize bytes are written. */
            public void putBytes(String name, byte[] value) {
                written += value.length;
                // With 10MB the limit is 10485760 bytes; the write that reaches it resets the
                // count to 0 and reopens the writer.
                if (maxSize > 0 && written >= maxSize) {
                    written = 0;
                    writer[0].open();
                }
            }
        });
        writer[0].setNamePattern(file.getAbsoluteFile().getParent());
        // A Logfile that names only an extension, such as .log, leaves an empty name and falls
        // back to the %Timestamp% pattern.
        writer[0].setFileNamePattern(name.isEmpty() ? "%Timestamp%" : name);
        writer[0].setEnabled(true);
        writer[0].open();
        return writer[0];
    }

    /** A size such as 100MB, 10KB or 512 (bytes); -1 when not given. */
    static long sizeOf(String text) {
        if (ConfigUtil.isBlank(text)) {
            return -1;
        }
        String t = text.trim().toUpperCase();
        // Units are binary multiples checked on the uppercased text: 100MB gives 100 × 1048576 =
        // 104857600, 10KB gives 10240, and a bare 512 gives 512.
        long unit = t.endsWith("GB") ? 1L << 30 : t.endsWith("MB") ? 1L << 20 : t.endsWith("KB") ? 1L << 10 : 1;
        // Strips all trailing letters before parsing the number, so 512B also gives 512 with a
        // unit of 1.
        return ConfigUtil.toInt(t.replaceAll("[A-Z]+$", ""), -1) * unit;
    }

    /** The URL a request goes to: the fixed Asana root is replaced by the URL setting when it is set. */
    public String resolveUrl(String url) {
        String root = settings.get("url");
        if (ConfigUtil.isEmpty(root)) {
            return url;
        }
        // Makes sure the root ends in a slash before the rest of the path is appended. URLs that
        // do not start with RestCall.API_ROOT pass through unchanged.
        root = root.endsWith("/") ? root : root + "/";
        return url.startsWith(RestCall.API_ROOT) ? root + url.substring(RestCall.API_ROOT.length()) : url;
    }

    public ValueMap[] execute(RestCall rest, ValueMap params) throws ScriptException {
        return rest.execute(this, params);
    }

    public ResponseNode[] executeRequest(ResponseParser parser, ValueMap params) throws ScriptException {
        // Executes a new RestCall rather than one supplied by the caller, then hands its value
        // maps to the parser.
        return parser.parse(new RestCall().execute(this, params));
    }

    public ResponseNode newNode() {
        return new ResponseNode();
    }

    public ValueMap newParameters() {
        return new ValueMap();
    }

    /** The statement that is running. */
    public SqlStatement getStatement() {
        return currentStatement;
    }

    /** Runs a statement with the values bound to its parameters; a statement with no rows counts 0. */
    public ResultCursor execute(SqlStatement statement, ParamValues parameters) throws Exception {
        ExecutionContext ctx = new ExecutionContext(this);
        ctx.setParameters(parameters);
        return run(statement, ctx);
    }

    public ResultCursor run(SqlStatement statement, ExecutionContext ctx) throws Exception {
        // Saves the outer statement and parameters so that a statement run inside another gets
        // them back in the finally block.
        ParamValues outer = currentParameters;
        SqlStatement outerStatement = currentStatement;
        currentParameters = ctx.getParameters();
        currentStatement = statement;
        statement.setConnectionString(settings.connectionString);
        EvaluationContext evaluation = new EvaluationContext(this, statement, null);
        // exit() is in the finally block, so it runs even when execute throws.
        evaluation.enter();
        try {
            statement.execute(ctx);
        } finally {
            evaluation.exit();
            currentParameters = outer;
            currentStatement = outerStatement;
        }
        // A statement that leaves no result in the context gets an empty cursor with update count
        // 0.
        return ctx.getResult() != null ? ctx.getResult() : new ResultCursor(0);
    }

    /** The values bound to the parameters of the statement that is running. */
    public ParamValues getCurrentParameters() {
        return currentParameters;
    }

    /**
     * The table of that name (ignoring case) with its columns, custom-field columns included
     * when IncludeCustomFields is on; read once per connection.
     */
    public TableInfo getTable(String name) throws ScriptException {
        // Lowercasing the name makes Tasks and tasks share one cache entry. The table: prefix
        // keeps these entries apart from other keys in the DataCache.
        String key = "table:" + name.toLowerCase();
        if (cache.get(key) == null) {
            CustomFieldLoader loader = new CustomFieldLoader();
            loader.setup(settings, this, ResourceCatalog.lookup(settings, name, false).getName());
            loader.loadMetadata();
            cache.put(key, loader.getTable());
        }
        return (TableInfo) cache.get(key);
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public ConnectionSettings getConnectionSettings() {
        return settings;
    }

    public String getProperty(String key) {
        return settings.get(key);
    }

    public int getIntProperty(String key, int defaultValue) {
        return ConfigUtil.toInt(settings.get(key), defaultValue);
    }

    public List<String> getPropertyNames() {
        return new ArrayList<String>(settings.getNames(null, false));
    }

    public Object getOption(SessionOption option) {
        return settings.get(option.getName());
    }

    public boolean getBooleanOption(SessionOption option, boolean defaultValue) {
        return ConfigUtil.toBoolean(getOption(option), defaultValue);
    }

    public FunctionRegistry getFunctions() {
        return functions;
    }

    public Scope getScope(Expression expr) {
        return functions.scopeFor(expr);
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public boolean supports(Capability capability, boolean defaultValue) {
        // A null capability falls back to the caller's default. Otherwise the capability's own
        // answer is used and the default is ignored.
        return capability == null ? defaultValue : capability.isSupported();
    }

    public DataCache getCache() {
        return cache;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public Metadata getActiveMetadata() {
        return metadata;
    }

    public Metadata getDefaultMetadata() {
        return metadata;
    }

    public TableInfo[] getTables(String catalog, String schema, String table) throws Exception {
        // Catalog and schema are not used. The second argument is false here and true in getViews.
        return metadata.getTables(table, false);
    }

    public TableInfo[] getViews(String catalog, String schema, String table) throws Exception {
        return metadata.getTables(table, true);
    }

    public ColumnMeta[] getColumns(String catalog, String schema, String table) throws Exception {
        return metadata.getColumns(catalog, schema, table, null);
    }

    /** The inputs and outputs of a stored procedure, from its script (property direction: input or output). */
    public ColumnMeta[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
        // Reads the procedure's script on every call with a null session, and nothing is cached as
        // in getTable.
        CustomFieldLoader loader = new CustomFieldLoader();
        loader.setup(settings, null, procedure);
        loader.loadMetadata();
        return loader.getParameters().toArray(new ColumnMeta[0]);
    }

    /** The stored procedures: the scripts (.rsd) of the Location folder and the driver that are not SchemaCatalog's tables. */
    public List<String> getProcedureNames() throws ScriptException {
        List<String> tables = new ArrayList<String>(), names = new ArrayList<String>();
        // Table names come from the third field of each catalog row, lowercased for the comparison
        // below.
        for (String[] row : SchemaCatalog.forAsana().getRows()) {
            tables.add(row[2].toLowerCase());
        }
        for (String file : ScriptTemplate.names(settings.get("location"))) {
            // Only .rsd files, in any case, change when the suffix is stripped, so the
            // name.equals(file) test below filters out every other file.
            String name = file.replaceAll("(?i)\\.rsd$", "");
            // Skips names that are catalog tables and names already added. A script present in
            // both the folder and the bundle is therefore listed once.
            if (!name.equals(file) && !tables.contains(name.toLowerCase()) && !ConfigUtil.listContains(names, name, true)) {
                names.add(name);
            }
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** The tables the column qualifiers of an expression name, with their columns. */
    public Hashtable<String, TableDef> getTableDefs(Expression expr) throws Exception {
        // Walks the expression tree with a work list. Each qualified column reference adds its
        // table's columns under the lowercased qualifier, so repeated qualifiers overwrite the
        // same entry.
        Hashtable<String, TableDef> result = new Hashtable<String, TableDef>();
        List<Operand> pending = new ArrayList<Operand>();
        pending.add(expr);
        while (!pending.isEmpty()) {
            Operand e = pending.remove(0);
            if (e instanceof ColumnRef && ((ColumnRef) e).getQualifier() != null) {
                String table = ((ColumnRef) e).getQualifier().getName();
                result.put(table.toLowerCase(), new TableDef(getColumns(null, null, table)));
            }
            pending.addAll(SqlUtil.children(e));
        }
        return result;
    }

    /** The session after a restore of the given configuration. */
    public void applyConfig(SessionConfig config) {
        // Only a config that is a ValueMap is copied into the settings; any other kind leaves them
        // unchanged.
        if (config instanceof ValueMap) {
            settings.copyFrom((ValueMap) config);
        }
    }

    public void saveData(String path, String data) throws Exception {
        // Creates or overwrites the file at the path and writes the text as UTF-8.
        Files.write(Paths.get(path), data.getBytes(StandardCharsets.UTF_8));
    }

    public SessionBase getRootSession() {
        return this;
    }

    public DataConnection getConnection(boolean schema) {
        return this;
    }

    public SessionHandle getHandle() {
        return this;
    }

    public SessionResource getResource() {
        return this;
    }

    public Object getService(Class type) {
        // Answers only for types this session itself is an instance of, and returns null for
        // anything else.
        return type.isInstance(this) ? this : null;
    }

    public TypeInfo getTypeInfo() {
        return new TypeInfo();
    }

    public String getProviderName() {
        return "Asana";
    }

    public String getProviderVersion() {
        return "26.0";
    }

    public String getDataSourceName() {
        return "Asana";
    }

    /** 1 when statements pass through to the source (QueryPassthrough), else 0. */
    public int getMode() {
        return ConfigUtil.toBoolean(settings.get("querypassthrough"), false) ? 1 : 0;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public ValueFormatter getDateFormatter() {
        return valueFormatter;
    }

    public ValueFormatter getNumberFormatter() {
        return valueFormatter;
    }

    /** The log writer of the Logfile setting, or null. */
    public Tracer getTracer() {
        return logWriter;
    }

    /** Writes a line to the log when its level is at most the Verbosity setting (default 1). */
    public void log(int level, LogCategory category, String key, Object... args) {
        Tracer tracer = getTracer();
        // Only level 1 is written by default. Verbosity 3 also lets levels 2 and 3 through.
        if (tracer != null && level <= ConfigUtil.toInt(settings.get("verbosity"), 1)) {
            // The key serves as both the error source and the pattern, so {0}-style placeholders
            // in it are filled from args. The category name is passed separately as well.
            tracer.log(level, Timestamps.format("yyyy-MM-dd'T'HH:mm:ss.SSS") + " [" + category + "] " + Errors.create(key, key, args).getMessage(), category.name());
        }
    }

    public void logMessage(int level, String message) {
        log(level, LogCategory.QUERY, message);
    }

    private final TempTableStore tempTables = new TempTableStore();

    public TempTableStore getTempTableStore() {
        return tempTables;
    }

    public int getInt(String name, int defaultValue) {
        return ConfigUtil.toInt(settings.get(name), defaultValue);
    }

    public String getString(SessionOption option) {
        return settings.get(option.getName());
    }

    public boolean getBoolean(SessionOption option, boolean defaultValue) {
        return ConfigUtil.toBoolean(getString(option), defaultValue);
    }

    public boolean getBooleanSetting(String name, boolean defaultValue) {
        return ConfigUtil.toBoolean(settings.get(name), defaultValue);
    }

    public String[] getStringArray(SessionOption option, String[] defaultValue) {
        String value = getString(option);
        // Splits a comma-separated option, so a,b,c gives three items. An empty or unset option
        // gives the default.
        return ConfigUtil.isEmpty(value) ? defaultValue : ConfigUtil.split(value, ",");
    }

    public boolean isPassthrough() {
        return getMode() == 1;
    }

    /** Whether statements are checked before they run (the SkipValidation setting turns it off). */
    public ConnectionSettings getValidation() {
        return settings;
    }

    public ValueFormatter getBulkFormatter() {
        return valueFormatter;
    }

    public ValueFormatter getParameterFormatter() {
        return valueFormatter;
    }

    public BatchCommand createBatch(String text) {
        return new BatchCommand(this);
    }

    public CommandBuilder getCommandBuilder() {
        return new CommandBuilder();
    }

    public SessionBase getResultListener() {
        return this;
    }

    /** Told of each query result: logs its row count. */
    public void onResult(TableInfo table, SqlStatement statement, QueryResult result) {
        // Logged at level 2, so it is written only when Verbosity is 2 or more. A null table logs
        // an empty name.
        log(2, LogCategory.QUERY, "{0} rows from {1}", result.getRowCount(), table == null ? "" : table.getName());
    }
}
