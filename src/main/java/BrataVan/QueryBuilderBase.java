package BrataVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Builds the request of a table from filters: the endpoint path (from EndpointTable's templates,
 * whose {placeholders} filters fill) and, for a SELECT, the query parameters.
 */
public abstract class QueryBuilderBase {
    protected String tableName;
    protected TableInfo tableInfo;
    /**
     * Starts as tableInfo. applyConfig replaces it with a new TableInfo carrying the table
     * attributes, leaving tableInfo's attributes as they were.
     */
    protected TableInfo tableMeta;
    protected SqlStatement statement;
    protected HttpMethod requestMethod = HttpMethod.SELECT;
    /**
     * Keyed by filter name. formatUrl matches the keys to placeholders ignoring case.
     */
    protected Hashtable<String, NameValue> filters = new Hashtable<String, NameValue>();
    protected ArrayList<DeferredFilter> deferredFilters = new ArrayList<DeferredFilter>();
    /**
     * Null until prepare or build runs; getUrl then builds the path on demand.
     */
    private String path;

    public void setTable(TableInfo table) {
        tableInfo = table;
        tableMeta = table;
        tableName = table.getName();
    }

    public void setStatement(SqlStatement statement) {
        this.statement = statement;
    }

    public void setRequestMethod(HttpMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    /** Takes the table attributes (other:...) the request depends on. */
    public void applyConfig(ValueMap tableConfig) {
        // setTable must run first, because tableName and tableInfo are read here.
        tableMeta = new TableInfo(tableName, tableInfo.isView(), tableInfo.getColumnMap());
        tableMeta.getAttributes().copyFrom(tableConfig);
    }

    public String getEntityName() {
        return tableName;
    }

    public Hashtable<String, NameValue> getFilters() {
        return filters;
    }

    public Hashtable<String, NameValue> getCriteria() {
        return filters;
    }

    public ArrayList<DeferredFilter> getDeferredFilters() {
        return deferredFilters;
    }

    /** A user task list id (from a UserTaskListId filter) scopes the request to that list. */
    public void setUserTaskListId(String id) {
        if (!ConfigUtil.isEmpty(id)) {
            // Fills a {usertasklistid} placeholder. An empty id adds no filter.
            filters.put("usertasklistid", new FilterEntry("usertasklistid", id, FilterOperator.EQUAL, tableInfo.getColumn("UserTaskListId")));
        }
    }

    /**
     * Translates a WHERE condition of the form column op value (or NOT of one), or an AND of such,
     * into request filters; false when the request cannot express all of it.
     */
    public boolean applyFilter(Operand filter, Object scope, boolean negated) throws ScriptException {
        // The non-short-circuit & applies both sides even when the left fails; the result is false
        // if either side fails. Under NOT, an AND is not split, so it is rejected below.
        if (!negated && filter instanceof BinaryExpression && ((BinaryExpression) filter).isAnd()) {
            return applyFilter(((BinaryExpression) filter).getLeft(), scope, false) & applyFilter(((BinaryExpression) filter).getRight(), scope, false);
        }
        if (filter instanceof NotExpression) {
            // Each NOT flips the flag, so NOT NOT x is applied plainly.
            return applyFilter(((NotExpression) filter).getExpression(), scope, !negated);
        }
        if (!(filter instanceof RelationalExpression) || !(((RelationalExpression) filter).getLeft() instanceof ColumnOperand)) {
            return false;
        }
        RelationalExpression r = (RelationalExpression) filter;
        ColumnMeta column = tableInfo.getColumn(((ColumnOperand) r.getLeft()).getColumnName());
        // IS NULL is never sent. Unknown columns, and columns filterColumn refuses, also make the
        // filter unsendable.
        if (column == null || r.getOperator() == FilterOperator.IS_NULL || !filterColumn(r.getLeft(), null, false)) {
            return false;
        }
        // Every right-hand item (each item of an IN list) must be evaluable here, or the filter is
        // not sent.
        for (Operand item : SqlUtil.listItems(r.getRight())) {
            if (!SqlUtil.canEvaluate(item, false)) {
                return false;
            }
        }
        String[] values = r.getValues();
        // The API name in other:internalname takes precedence over the column name.
        String internal = column.getProperty("other:internalname");
        FilterItem left = new FilterItem(column, ConfigUtil.isEmpty(internal) ? column.getName() : internal, null);
        // The first value is the scalar, and all values go along for list operators. No values
        // gives a null scalar.
        FilterItem right = new FilterItem(null, values.length == 0 ? null : values[0], values);
        // XOR of the flags: a negated comparison under one NOT is applied plainly.
        return applyFilter(r.getOperator(), left, right, negated ^ r.isNegated());
    }

    public abstract boolean applyFilter(FilterOperator filterOperator, FilterItem filterItem, FilterItem rightItem, boolean negated) throws ScriptException;

    public void normalizeFilter(FilterEntry filterEntry) throws ScriptException {
    }

    /** Whether a filter on this column may be sent; the builder defers the rest to the driver. */
    public boolean filterColumn(Operand filterExpression, ArrayList<FilterEntry> parentQueries, boolean addTableName) throws ScriptException {
        return true;
    }

    public abstract String buildUrl() throws ScriptException;

    /** Whether the LIMIT is sent with the request. */
    public boolean parseLimit(Operand limitExpr) throws ScriptException {
        return false;
    }

    /** Applies the statement's filters (the keys of a row to write) and builds the path. */
    public void prepare() throws ScriptException {
        for (Condition condition : statement.getFilters()) {
            // Each statement filter becomes an equality on its column, using only its first value.
            String value = condition.getValues().length == 0 ? null : condition.getValues()[0];
            ColumnMeta column = tableInfo.getColumn(condition.getColumn());
            filters.put(condition.getColumn(), new FilterEntry(condition.getColumn(), value, FilterOperator.EQUAL, column));
        }
        path = buildUrl();
    }

    /** The path and query of the request, relative to the API root, once built. */
    public String getPath() {
        return path;
    }

    /** Builds the path and query of a listing from the filters applied. */
    public void build() throws ScriptException {
        path = buildUrl();
    }

    /** The path of the request as the batch endpoint takes it, with a leading '/'. */
    public String getUrl() throws ScriptException {
        return "/" + (path != null ? path : buildUrl());
    }

    /**
     * The template with the most {placeholders} that filters fill (by filter name or column name,
     * ignoring case), filled in; with addQuery, the other filters follow as query parameters.
     */
    protected String formatUrl(Hashtable filters, String[] urls, boolean encode, boolean addQuery) throws ScriptException {
        Hashtable<String, NameValue> byName = new Hashtable<String, NameValue>();
        for (Object o : filters.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            NameValue entry = (NameValue) e.getValue();
            if (entry instanceof FilterEntry && ((FilterEntry) entry).getColumn() != null) {
                // normalizeFilter may rewrite the entry before its value is read below.
                normalizeFilter((FilterEntry) entry);
            }
            // Keys are lowercased so that placeholders match them ignoring case.
            byName.put(((String) e.getKey()).toLowerCase(), entry);
        }
        // A filter also fills the placeholder named after its column ({workspaceid} by WorkspaceId).
        for (NameValue entry : new ArrayList<NameValue>(byName.values())) {
            if (entry instanceof FilterEntry && ((FilterEntry) entry).getColumn() != null) {
                // A filter's own name wins over another filter's column name.
                byName.putIfAbsent(((FilterEntry) entry).getColumn().getName().toLowerCase(), entry);
            }
        }
        String best = null;
        // -1 lets a template with no placeholders still be chosen.
        int bestCount = -1;
        for (String url : urls) {
            int count = 0;
            boolean filled = true;
            for (String placeholder : placeholders(url)) {
                // An empty value does not fill its placeholder; every placeholder must be filled.
                filled &= byName.containsKey(placeholder.toLowerCase()) && !ConfigUtil.isEmpty(byName.get(placeholder.toLowerCase()).getValue());
                count++;
            }
            // The strict > keeps the first of equally good templates. E.g. with projectid set,
            // projects/{projectid}/tasks (1) beats tasks (0).
            if (filled && count > bestCount) {
                best = url;
                bestCount = count;
            }
        }
        if (best == null) {
            throw QueryException.create(393218, "The filters given do not fill any path of the {0} table: {1}", tableName, String.join(", ", urls));
        }
        // Trailing slashes are dropped before filling.
        String result = best.replaceAll("/+$", "");
        ArrayList<NameValue> used = new ArrayList<NameValue>();
        for (String placeholder : placeholders(best)) {
            used.add(byName.get(placeholder.toLowerCase()));
            String value = byName.get(placeholder.toLowerCase()).getValue();
            // Path values are URL-encoded only when encode is set. Query parameters are always
            // encoded.
            result = result.replace("{" + placeholder + "}", encode ? ConfigUtil.urlEncode(value) : value);
        }
        if (addQuery) {
            StringBuilder query = new StringBuilder();
            // TreeMap sorts the parameters by filter key, so the query string has a stable order.
            for (Object value : new java.util.TreeMap<Object, Object>(filters).values()) {
                NameValue entry = (NameValue) value;
                // Filters already used in the path, or with a null value, are not repeated as
                // parameters.
                if (!used.contains(entry) && entry.getValue() != null) {
                    query.append(query.length() == 0 ? "?" : "&").append(ConfigUtil.urlEncode(entry.getName()))
                            .append('=').append(ConfigUtil.urlEncode(entry.getValue()));
                }
            }
            result += query;
        }
        return result;
    }

    private static ArrayList<String> placeholders(String url) {
        ArrayList<String> names = new ArrayList<String>();
        // The placeholder name is the text between braces, e.g. {projectid} gives projectid.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]+)\\}").matcher(url);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }
}
