package BrataVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * One page of a table's listing: configure() takes the request builder and the table,
 * prepareRequest() sets the URL, and fetchPage() reads the rows, maps each column from its key in
 * the response (columnMap), lets the subclass add custom fields and the next page, and returns
 * the rows typed by column. The paging state is shared by the pages of one listing.
 */
public abstract class ApiQueryBase extends RestTableBase {
    protected QueryBuilderBase queryBuilder;
    protected ValueMap tableConfig;
    protected ConnectionSettings connectionProperties;
    protected List<String> customFieldTables;
    protected Pager pager;
    protected Pager pageState;
    protected ValueMap requestProperties = new ValueMap();
    protected ResultMapping xpaths = new ResultMapping(requestProperties);
    protected HashMap<String, String> columnMap;
    protected String dataPath = "/json/data";
    protected String httpMethod = "GET";
    protected int rowCount;

    public void configure(SourceConfig ss) throws DriverException {
        queryBuilder = ss.getQueryBuilder();
        connection = session = ss.getSession();
        connectionProperties = connection.getSettings();
        tableName = ss.getTable().getName();
        tableConfig = ss.getTable().getAttributes();
        columns = ss.getTable().getColumnMap();
        customFieldTables = new ArrayList<String>(getInternalScripts().keySet());
        // Pager and pageState are the same object, so paging set through either is seen by both.
        pager = pageState = ss.getPager();
    }

    /** Builds the request of the listing (once for all its pages) and starts the column map. */
    public void initialize() throws DriverException {
        // The request is built only while it has no path, so every page of a listing reuses the
        // first build.
        if (queryBuilder.getPath() == null) {
            try {
                queryBuilder.build();
            } catch (ScriptException ex) {
                throw new DriverException(ex.getSource(), ex.getMessage());
            }
        }
        // The map is rebuilt on each call, and recordCustomField adds the response key of each
        // column that has one.
        columnMap = new HashMap<String, String>();
        for (ColumnMeta column : columns) {
            recordCustomField((ColumnInfo) column);
        }
    }

    public abstract void prepareRequest() throws DriverException;

    public abstract void mapCustomFields(DataRow row) throws DriverException;

    public abstract void applyPaging(DataRow row) throws DriverException;

    public abstract void recordCustomField(ColumnInfo meta) throws DriverException;

    public java.util.Hashtable getInternalScripts() {
        return new CustomFieldLoader().getInternalScripts();
    }

    public void loadMetadata() {
    }

    public void loadRows() {
    }

    public void processRow(ValueMap data) {
    }

    /** The value of a column of the first row a request answers (an error body included), or null. */
    public String fetchValue(String url, String path, String column, boolean save, String sql) throws DriverException {
        ValueMap params = new ValueMap();
        params.set("url", url);
        params.set("repeatelementxpath", path);
        try {
            ValueMap[] rows = new RestCall().execute(connection, params);
            // An empty response gives null. When save is set, that null is cached under the SQL as
            // well.
            String value = rows.length == 0 ? null : rows[0].get(column);
            if (save) {
                QueryResultCache.store(connection, sql, value);
            }
            return value;
        } catch (ProviderException ex) {
            throw new DriverException(ex.getCode(), ex.getMessage());
        }
    }

    /** Reads the page of the current request; sets the paging state for the next one. */
    public Vector<Object[]> fetchPage() throws ScriptException {
        prepareRequest();
        // The next URL is cleared before the call, so only applyPaging on a row of this page can
        // set it. A failed or empty page ends the listing.
        pageState.setNextUrl(null);
        ValueMap params = new ValueMap();
        params.copyFrom(requestProperties);
        params.set("url", requestUrl);
        params.set("requesttype", httpMethod);
        params.set("repeatelementxpath", dataPath);
        RestCall call = new RestCall();
        ValueMap[] data = call.execute(connection, params);
        // The call returns normally on an HTTP error, so the status is checked here. Any status
        // from 400 up fails the page.
        if (call.getStatus() >= 400) {
            throw new RequestException(String.valueOf(call.getStatus()), call.getErrorMessage(), "");
        }
        rowCount = data.length;
        Vector<Object[]> rows = new Vector<Object[]>();
        for (ValueMap d : data) {
            DataRow row = new DataRow(d);
            for (ColumnMeta column : columns) {
                String key = column.getName().toLowerCase();
                // Keys are lower-cased column names. A mapped column reads its response key,
                // others read their own name. A missing value leaves the row untouched.
                String value = row.get(columnMap.containsKey(key) ? columnMap.get(key) : key);
                if (value != null) {
                    row.set(key, value);
                }
            }
            // Every row of a listing filtered by column = value has that value, whatever else the
            // record holds for the column (a task in several projects, listed by one of them).
            for (NameValue f : queryBuilder.getFilters().values()) {
                ColumnMeta filtered = f instanceof FilterEntry ? ((FilterEntry) f).getColumn() : null;
                // The override applies only to equality filters on a column of this table, and
                // only where the filter name equals the column's other:filtername.
                if (filtered != null && f.getOperator() == FilterOperator.EQUAL && columns.containsColumn(filtered.getName())
                        && f.getName().equalsIgnoreCase(filtered.getProperty("other:filtername"))) {
                    String key = filtered.getName().toLowerCase();
                    // The value is written under both the response key and the column name, so the
                    // read at the end finds it either way.
                    row.set(columnMap.containsKey(key) ? columnMap.get(key) : key, f.getValue());
                    row.set(key, f.getValue());
                }
            }
            // Custom fields and paging run after mapping and filter overrides, so they see the
            // final values.
            mapCustomFields(row);
            applyPaging(row);
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                String key = columns.get(i).getName().toLowerCase();
                // A mapped key is tried first; otherwise the column name is read in its original
                // case.
                String value = columnMap.containsKey(key) ? row.get(columnMap.get(key)) : null;
                values[i] = typed(value != null ? value : row.get(columns.get(i).getName()), columns.get(i).getSqlType());
            }
            rows.add(values);
        }
        return rows;
    }

    /** Response text as the value of a column of the SQL type; text that does not convert stays text. */
    static Object typed(String text, int sqlType) {
        if (text == null) {
            return null;
        }
        try {
            switch (sqlType) {
                case java.sql.Types.BIGINT: case java.sql.Types.INTEGER:
                    // Integer text drops any fraction without rounding: "12.9" gives 12 and "-3.5"
                    // gives -3.
                    return Long.valueOf(text.contains(".") ? text.substring(0, text.indexOf('.')) : text);
                case java.sql.Types.DOUBLE: case java.sql.Types.DECIMAL:
                    return Double.valueOf(text);
                case java.sql.Types.BOOLEAN:
                    // This never fails: any text other than "true", in any case, gives false.
                    return Boolean.valueOf(text);
                case java.sql.Types.TIMESTAMP:
                    return new java.sql.Timestamp(DateValue.parse(text, false, true).getTime());
                case java.sql.Types.DATE:
                    // Only the first ten characters are read, as yyyy-mm-dd. Shorter text throws
                    // and is kept as text.
                    return java.sql.Date.valueOf(text.substring(0, 10));
                default:
                    return text;
            }
        } catch (Exception ex) {
            // A failed conversion keeps the text, so a column can hold a String despite a numeric
            // or date type.
            return text;
        }
    }
}
