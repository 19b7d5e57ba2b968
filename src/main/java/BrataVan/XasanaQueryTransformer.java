/*
 * Rewrites a query and builds a QueryPlan that runs through a DelegatingSession wrapped once
 * around the real session. execute sets the transforming flag, then prepares tables, loads
 * metadata, rewrites and builds the plan, in that order. openCursor builds a fresh plan with the
 * fetch size and runs it through the current metadata. The enhanced flag picks caching or plain
 * metadata, and rewriteQuery clears it for a bare SELECT * on one table. The wrapper shares the
 * session's settings but forces source-side function resolution off and passthrough off. It adds
 * two scalar functions, uses its own metadata override, and installs whichever metadata object was
 * created last.
 */
package BrataVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class XasanaQueryTransformer
    extends BaseQueryTransformer
{
    /**
     * Rule names installed by configureRules, passed to RuleList.create in this order.
     */
    public static final String[] ruleNames = new String[] { "ImplicitNaturalJoin",
        "TableExprWithQuery", "ConstantColumn", "Distinct", "SemiAntiJoinEXISTS", "CriteriaWithNot",
        "DistinctFrom", "Criteria", "MinimizeCriteria", "ResolveTableAlias", "FixUniqueAlias",
        "CriteriaInJoin", "OperationExpression", "AppendNestedQueryTableName", "FormulaAlias",
        "NestedJoin", "PredictTrue", "EquiInnerJoin", "StrExprOrderBy",
        "RemoveDistinctIfColumnUnique", "ConcatFlatten", "ReplaceAliasInGroupBy",
        "ReplaceAliasInOrderBy", "ReplaceAliasInHaving", "EmptyGroupBy", "WrapSubExpr",
        "DummyTable" };

    /**
     * Created lazily by getMetadata, at most once each per instance.
     */
    private Metadata plainMetadata;
    private Metadata cachedMetadata;
    /**
     * Chooses between cached and plain metadata and between the two rewrite paths. rewriteQuery
     * can clear it at run time.
     */
    private boolean enhanced;
    private DelegatingSession wrapper;

    public XasanaQueryTransformer(boolean enhanced)
    {
        this.enhanced = enhanced;
    }

    public XasanaQueryTransformer()
    {
        // Defaults to the enhanced path with caching metadata.
        this(true);
    }

    /**
     * Always returns null. The outcome is the plan field. The finally block clears transforming
     * even when a step throws.
     */
    public QueryResult execute()
        throws Exception
    {
        transforming = true;
        try {
            prepareTables();
            initMetadata();
            rewriteQuery();
            plan = new QueryPlan(getWrapper(), new TaggedValue(context, 1));
            return null;
        } 
        finally {
            transforming = false;
        }
    }

    public boolean isPassthrough()
    {
        return false;
    }

    public void configureRules(RuleConfig cfg)
        throws Exception
    {
        RuleList list = RuleList.create(ruleNames);
        RuleConfig.setRules(cfg, RULE_KEY, list);
    }

    /**
     * Both enhanced branches apply the StatementRewriter result. Only the non-simple branch then
     * normalizes and validates. The plain branch first adjusts catalog and schema columns and then
     * defers to the base rewrite.
     */
    public void rewriteQuery()
        throws Exception
    {
        if (enhanced) {
            tableInfo = collectTableInfo();

            if (isSimpleTable( context.getQuery())) {
                applyStatement(StatementRewriter.rewrite( context, this));
                // From here getMetadata uses or builds the plain, non-caching metadata for this
                // instance.
                enhanced = false;
            }
            else {
                applyStatement(StatementRewriter.rewrite( context, this));
                normalize();
                validate( context);
            }
        }
        else {
            // Applies only when the session supports a catalog or a schema but not both. Example:
            // multiple catalogs without multiple schemas adds SchemaName, and the reverse case
            // adds CatalogName. When both or neither are supported, extraColumns stays null and
            // nothing is adjusted.
            if (session.getBooleanOption(SessionOption.SupportsOnlyCatalogOrSchema, false)) {
                boolean hasMultipleCatalogs = session.getBooleanOption(SessionOption.SupportsMultipleCatalogs, false);
                boolean hasMultipleSchemas = session.getBooleanOption(SessionOption.SupportsMultipleSchemas, false);
                String[] extraColumns = null;
                if (hasMultipleCatalogs && !hasMultipleSchemas) {
                    extraColumns = new String[] { "SchemaName" };
                }
                else if (!hasMultipleCatalogs && hasMultipleSchemas) {
                    extraColumns = new String[] { "CatalogName" };
                }
                if (extraColumns != null && extraColumns.length > 0) {
                    new ColumnAdjuster(extraColumns).apply( context);
                }
            }
            super.rewriteQuery();
        }
    }

    public void prepareTables()
        throws Exception
    {
        super.prepareTables();
        OperandList<TableRef> tables = TableCollector.collect( context.getSource());
        boolean fromSelectedTable = false;
        for (TableRef table : tables) {
            fromSelectedTable = ConfigUtil.equalsIgnoreCase("sys_connection_properties",  table.getName()) || ConfigUtil.equalsIgnoreCase("sys_connection_props",  table.getName());
        }

        if (sysPropsRequired && fromSelectedTable)
            session.logMessage(
                256,
                "SELECT SYS_CONNECTIONPROPS");
    }

    /**
     * Maps a single-table source to a type code. sys_sqlinfo, sys_information and
     * sys_connection_hierarchy give 0. The two connection-property names give 1, sys_options gives
     * 4, and any other table gives 6. Other source shapes defer to the base class.
     */
    public int getSystemTableType()
    {
        if ( context.getSource() instanceof SimpleTableSource) {
            int type = 0;
            if (ConfigUtil.equalsIgnoreCase("sys_sqlinfo",  context.getQuery().getTableName()) || ConfigUtil.equalsIgnoreCase("sys_information",  context.getQuery().getTableName()) || ConfigUtil.equalsIgnoreCase("sys_connection_hierarchy",  context.getQuery().getTableName())) {
                type = 0;
            }
            else if (ConfigUtil.equalsIgnoreCase("sys_connection_properties",  context.getQuery().getTableName()) || ConfigUtil.equalsIgnoreCase("sys_connection_props",  context.getQuery().getTableName())) {
                type = 1;
            }
            else if (ConfigUtil.equalsIgnoreCase("sys_options",  context.getQuery().getTableName())) {
                type = 4;
            }
            else {
                type = 6;
            }
            return type;
        }
        return super.getSystemTableType();
    }

    /**
     * The column lookup runs before the table name is checked and passes no column pattern. The
     * filters argument is not used. The result holds one entry keyed by the lower-cased table
     * name, or nothing when the name is empty.
     */
    protected Hashtable<String, TableDef> fetchTableDefs(String catalog, String schema, String table, ArrayList<ColumnFilter> filters)
        throws Exception
    {
        ColumnMeta[] columns = getMetadata().getColumns(catalog, schema, table,
            null);
        Hashtable map = new Hashtable();
        if (!ConfigUtil.isEmpty(table)) {
            map.put(table.toLowerCase(), new TableDef(columns));
        }
        return map;
    }

    /**
     * Each call replaces plan, so the plan from execute is no longer held afterward.
     */
    public Cursor openCursor()
        throws Exception
    {
        TaggedValue expr = new TaggedValue( context, fetchSize, null, null);

        plan = new QueryPlan(getWrapper(), expr);
        return getMetadata().executeQuery(plan, catalogPattern, tablePattern);
    }

    /**
     * Lazily builds and keeps one metadata object per mode. Because enhanced can change, both
     * fields may end up set.
     */
    private Metadata getMetadata()
    {
        if (enhanced) {
            if (cachedMetadata == null) {
                cachedMetadata = createMetadata(true);
            }

            return cachedMetadata;
        }

        if (plainMetadata == null) {
            plainMetadata = createMetadata(false);
        }

        return plainMetadata;
    }

    /**
     * In caching mode a MetadataCache wraps a PlainMetadata and is loaded at once. A failed load
     * is ignored, so the cache can start empty. The result is also set as the wrapper's override,
     * so the most recently created metadata is what getActiveMetadata reports.
     */
    private Metadata createMetadata(boolean caching)
    {
        DelegatingSession ds = getWrapper();

        Metadata metadata = caching ? new MetadataCache(ds, new PlainMetadata(this.session)) : new PlainMetadata(this.session);
        if (caching)
            try {
                metadata.load();
            } catch (Exception ignored) {
            }
        ds.setMetadataOverride(metadata);
        return metadata;
    }

    /**
     * Built on first use, so the functions are registered once and the override stays on one
     * object.
     */
    private DelegatingSession getWrapper()
    {
        if (wrapper == null) {
            wrapper = new DelegatingSession(session);
        }
        return wrapper;
    }

    // True for a plain single-table query that selects only a star column.
    private static boolean isSimpleTable(QueryBlock query)
    {
        if ((query.getWhere() == null) &&
            (!query.isDistinct()) &&
            ((query.getGroupBy() == null) || (query.getGroupBy().size() == 0)) &&
            ((query.getOrderBy() == null) || (query.getOrderBy().size() == 0)) &&
            (query.getTable() != null) &&
            (query.getTable().getRoot() == query.getTable()) &&
            (query.getJoin() == null) &&
            (query.getColumns().size() == 1) &&
            (query.getColumns().get(0) instanceof StarColumn))
            return true;
        return false;
    }

    /**
     * Converts a JDBC type code into a type name, with Types.VARCHAR passed as the conversion
     * fallback. Example: Types.INTEGER gives "int", Types.DOUBLE gives "real", and a null or
     * unlisted code gives "varchar".
     */
    public class DataTypeFunction extends ScalarFunction
    {
        public DataTypeFunction()
        {
            super("_EF_DATA_TYPE_", Types.VARCHAR, 1, 1);
        }

        public Object evaluate(ExecutionContext ctx, Object[] args)
            throws Exception
        {
            checkArgs(args);
            if (isNull(args[0]))
                return "varchar";
            switch (ValueUtil.toInt(args[0], Types.VARCHAR)) {
            case Types.BOOLEAN:
                return "bool";
            case Types.TINYINT:
                return "tinyint";
            case Types.SMALLINT:
                return "smallint";
            case Types.INTEGER:
                return "int";
            case Types.BIGINT:
                return "bigint";
            case Types.FLOAT:
                return "float";
            case Types.DOUBLE:
                return "real";
            case Types.DECIMAL:
                return "decimal";
            case Types.DATE:
                return "date";
            case Types.TIME:
                return "time";
            case Types.TIMESTAMP:
                return "datetime";
            case Types.BINARY:
                return "binary";
            case 66647:
                return "uuid";
            default:
                return "varchar";
            }
        }
    }

    /**
     * Returns 0 for a null argument. Otherwise it passes the integer-converted type code, with 0
     * as the fallback, to NumericUtil.scaleFor.
     */
    public class ScaleFunction extends ScalarFunction
    {
        public ScaleFunction()
        {
            super("_EF_GET_SCALE_", Types.INTEGER, 1, 1);
        }

        public Object evaluate(ExecutionContext ctx, Object[] args)
            throws Exception
        {
            checkArgs(args);
            if (isNull(args[0])) {
                return Integer.valueOf(0);
            }

            return NumericUtil.scaleFor(ValueUtil.toInt(args[0], 0));
        }
    }

    /**
     * Forwards most calls to the wrapped session but overrides a few. Functions come from its own
     * registry. SourceResolvesFunctions always reads "Disable", QueryPassthrough always reads
     * "false", and the query id is fixed. No session cache is given. Metadata can be overridden,
     * and the rule list is built from the defaults.
     */
    class DelegatingSession
        implements SessionContext
    {
        private SessionBase delegate;
        private FunctionRegistry functionRegistry;
        private Metadata metadataOverride;
        private RuleSet sourceRules;
        private String queryId = "Q-Id";

        public DelegatingSession(SessionBase delegate) {
            this.delegate = delegate;
            // The registry starts from the delegate's functions. A failed registration is ignored,
            // so either added function can be missing.
            this.functionRegistry = new FunctionRegistry(this, this.delegate.getFunctions());
            this.functionRegistry.init();
            try {
                this.functionRegistry.register(new XasanaQueryTransformer.DataTypeFunction());
                this.functionRegistry.register(new XasanaQueryTransformer.ScaleFunction());
            }
            catch (Exception ignored)
            {
            }
        }

        public SessionCache getSessionCache()
        {
            return null;
        }

        /**
         * A null expression gets the whole registry as its scope.
         */
        public Scope getScope(Expression expr) {
            if (expr == null) {
                return this.functionRegistry;
            }
            return this.functionRegistry.scopeFor(expr);
        }

        public Object getOption(SessionOption option) {
            if (option == SessionOption.SourceResolvesFunctions) {
                return "Disable";
            }
            return this.delegate.getOption(option);
        }

        /**
         * The typed getters go through getOption, so the SourceResolvesFunctions override applies
         * to them too. A value of another type yields the default, and a String[] is joined with
         * commas.
         */
        public String getStringOption(SessionOption option, String defval) {
            Object val = getOption(option);
            if ((val instanceof String))
                return (String)val;
            if ((val instanceof String[])) {
                return ConfigUtil.join(
                    ",",
                    (String[])val,
                    true);
            }
            return defval;
        }

        public int getIntOption(SessionOption option, int defval) {
            Object val = getOption(option);
            if ((val instanceof Integer)) {
                return ((Integer)val).intValue();
            }
            return defval;
        }

        public boolean getBooleanOption(SessionOption option, boolean defval) {
            Object val = getOption(option);
            if ((val instanceof Boolean)) {
                return ((Boolean)val).booleanValue();
            }
            return defval;
        }

        public String[] getStringArrayOption(SessionOption option, String[] defval) {
            Object val = getOption(option);
            if ((val instanceof String[]))
                return (String[])val;
            return defval;
        }

        public Object getOptionValue(SessionOption option)
        {
            return getOption(option);
        }

        public String getProviderName()
        {
            return this.delegate.getProviderName();
        }

        public String getProviderVersion()
        {
            return this.delegate.getProviderVersion();
        }

        public List<String> getPropertyNames()
        {
            return this.delegate.getPropertyNames();
        }

        public String getProperty(String key)
        {
            if (ConfigUtil.equalsIgnoreCase(
                "QueryPassthrough",
                key)) {
                return "false";
            }
            return this.delegate.getProperty(key);
        }

        /**
         * Goes through getProperty, so QueryPassthrough reads false here. A parse failure yields
         * the default. getIntProperty below skips this and asks the delegate directly.
         */
        public boolean getBooleanProperty(String key, boolean defval)
        {
            try
            {
                return ConfigUtil.parseBoolean(getProperty(key), defval);
            } catch (DriverException ex) {
            }
            return defval;
        }

        public int getIntProperty(String key, int defVal)
        {
            return this.delegate.getIntProperty(key, defVal);
        }

        public String getQueryId()
        {
            return this.queryId;
        }

        public String getDataSourceName()
        {
            return this.delegate.getDataSourceName();
        }

        public SessionResource getResource()
        {
            return this.delegate.getResource();
        }

        public ValueFormatter getValueFormatter()
        {
            return this.delegate.getValueFormatter();
        }

        public ValueFormatter getDateFormatter()
        {
            return this.delegate.getDateFormatter();
        }

        public ValueFormatter getNumberFormatter()
        {
            return this.delegate.getNumberFormatter();
        }

        public void saveData(String path, String data)
            throws Exception
        {
            this.delegate.saveData(path, data);
        }

        public DataConnection getConnection(boolean schema)
            throws Exception
        {
            return this.delegate.getConnection(schema);
        }

        public TableInfo[] getTables(String catalog, String schema, String table)
            throws Exception
        {
            return this.delegate.getTables(catalog, schema, table);
        }

        public TableInfo[] getViews(String catalog, String schema, String table)
            throws Exception
        {
            return this.delegate.getViews(catalog, schema, table);
        }

        public ColumnMeta[] getProcedureColumns(String catalog, String schema, String procedure)
            throws Exception
        {
            return this.delegate.getProcedureColumns(catalog, schema, procedure);
        }

        /**
         * Returns the override set by createMetadata if there is one, otherwise the delegate's
         * metadata.
         */
        public Metadata getActiveMetadata()
        {
            if (this.metadataOverride != null) {
                return this.metadataOverride;
            }

            return this.delegate.getActiveMetadata();
        }

        public Metadata getDefaultMetadata()
        {
            return this.delegate.getDefaultMetadata();
        }

        public Object getService(Class type)
        {
            return this.delegate.getService(type);
        }

        public void log(int level, LogCategory category, String key, Object... args)
        {
            this.delegate.log(level, category, key, args);
        }

        public SessionBase getRootSession()
        {
            return this.delegate.getRootSession();
        }

        public SessionHandle getHandle() throws Exception {
            return this.delegate.getHandle();
        }

        public TypeInfo getTypeInfo() {
            return this.delegate.getTypeInfo();
        }

        public Hashtable<String, TableDef> getTableDefs(Expression expr) throws Exception
        {
            return this.delegate.getTableDefs(expr);
        }

        public DataCache getCache() {
            return this.delegate.getCache();
        }

        public Settings getSettings() {
            return this.delegate.getSettings();
        }

        public void applyConfig(SessionConfig config)
        {
            this.delegate.applyConfig(config);
        }

        public int getMode()
        {
            return this.delegate.getMode();
        }

        /**
         * Builds a new list from the default rules on each call, not from ruleNames.
         */
        public RuleList getRuleList() {
            return RuleList.create(RuleList.DEFAULT_RULES);
        }

        /**
         * Built on the first call and reused, with source function resolution disabled.
         */
        public RuleSet getSourceRules() {
            if (this.sourceRules != null) {
                return this.sourceRules;
            }

            OverrideRuleSet set = new OverrideRuleSet(this, null, null);
            set.setOption(SessionOption.SourceResolvesFunctions, "Disable");
            this.sourceRules = set;
            return this.sourceRules;
        }

        public Tracer getTracer()
        {
            return this.delegate.getTracer();
        }

        void setMetadataOverride(Metadata md)
        {
            this.metadataOverride = md;
        }
    }
}
