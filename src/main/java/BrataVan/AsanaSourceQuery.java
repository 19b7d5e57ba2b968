/*
 * Builds Asana REST requests for one configured table and reshapes the rows that come back.
 * configure reads connection and table settings to turn on custom fields, creation-time pagination
 * and typeahead on the task query builder. prepareRequest then chooses the request URL: it either
 * continues from the stored next-page value or starts from the builder's path, adding a sync token
 * for events. It also sets the data path, XPath children and a "uri" result column. For each row,
 * mapCustomFields copies custom field values into named columns using names gathered by
 * recordCustomField, and applyPaging sets the pager's next URL.
 */
package BrataVan;

import java.util.HashMap;

public class AsanaSourceQuery extends ApiQueryBase {
    /**
     * projectId is only set for tasks queried with a project filter; once set, every mapped row
     * gets it in the projectid column.
     */
    private String syncToken,projectId;
    private boolean customFieldsEnabled,workspaceQuery;
    /**
     * Maps a custom field gid to the column name recorded by recordCustomField; when a gid is
     * missing, mapCustomFields falls back to "CF_" plus the field name sent in the row.
     */
    private HashMap<String, String> customFieldNames;
    /**
     * Makes sure the next_page uri is given to the pager once per instance; nothing shown here
     * resets it.
     */
    private boolean uriSent=false;
    /**
     * Holds the base request URL without paging parameters, so applyPaging can add a fresh
     * created_at.before instead of stacking a second one.
     */
    private String nextPageUri="";
    private boolean customPagination = false,typeaheadEnabled=false;

    public AsanaSourceQuery() {
        customFieldNames = new HashMap();
    }

    @Override
    public void configure(SourceConfig ss) throws DriverException {
        super.configure(ss);
        // The casts below assume the builder is a TaskQueryBuilder; any other builder type throws
        // ClassCastException here.
        queryBuilder.applyConfig(tableConfig);

        // source-level config values
        customFieldsEnabled=TextUtil.toBoolean(connectionProperties.get("includecustomfields"), false)&&customFieldTables.contains(tableName.toLowerCase());
        ((TaskQueryBuilder)queryBuilder).setCustomFields(customFieldsEnabled);
        // Off unless the table config sets it, so by default paging follows the next_page uri the
        // service returns.
        customPagination=TextUtil.toBoolean(tableConfig.get("other:useCustomPagination"), false);
        // Typeahead needs both the connection flag and a non-empty resource type in the table
        // config; either one alone leaves it off.
        typeaheadEnabled=TextUtil.toBoolean(connectionProperties.get("UseTypeaheadSearch"), false)&&!TextUtil.isNullOrEmpty(tableConfig.get("other:typeaheadResourceType"));
        ((TaskQueryBuilder)queryBuilder).setTypeaheadMode(typeaheadEnabled);
    }

    @Override
    public void initialize() throws DriverException {
        super.initialize();
        // map columns by their internal names
        if (columnMap!=null) SqlHelper.remapColumns(columnMap, columns, "other:internalname");
    }

    /**
     * Events need a sync token, fetched with a separate request before the main URL is built; a
     * blank token leaves the URL without a sync parameter.
     */
    @Override
    public void prepareRequest() throws DriverException {
        // events are read with a sync token
        if (TextUtil.equalsIgnoreCase(tableName, "events")) syncToken = fetchValue("https://app.asana.com/api/1.0/" + queryBuilder.getPath(), "/json","sync", false, null);

        // set up pagination URI
        if (!TextUtil.isNullOrEmpty(pageState.getString("rows@next"))) {
            // When custom pagination continues, the clean base URL is kept here while requestUrl
            // takes the stored value that already carries created_at.before.
            if (customPagination) nextPageUri = "https://app.asana.com/api/1.0/" + queryBuilder.getPath();
            // The stored next value is used exactly as given, so the builder's path and the sync
            // token are not added again.
            requestUrl = pageState.getString("rows@next");
        } else {
            requestUrl = "https://app.asana.com/api/1.0/" + queryBuilder.getPath();
            if (TextUtil.equalsIgnoreCase(tableName, "events") && !TextUtil.isNullOrEmpty(syncToken)) {
                // Picks the separator from the existing query string: a path of "events" becomes
                // "events?sync=" plus the token, while a path that already has "?" gets "&sync=".
                requestUrl += (requestUrl.contains("?") ? "&" : "?");
                requestUrl += "sync=" + syncToken;
            }
        }

        dataPath = "/json/data";

        // With a projectid filter each item nests its field under custom_field, so the repeat
        // element and enum options path go one level deeper than in the workspaceid form.
        if (TextUtil.equalsIgnoreCase(tableName,"CustomFields")) {
            if (queryBuilder.getFilters().containsKey("projectid")) {
                xpaths.setSubRepeatElement("json/data/custom_field");
                xpaths.addChild("EnumOptions","/json/data/custom_field/enum_options");
            }
            else if (queryBuilder.getFilters().containsKey("workspaceid")) {
                xpaths.addChild("EnumOptions","/json/data/enum_options");
            }
        }

        // A configured sub-repeat element overrides the one set for CustomFields above.
        if (!TextUtil.isNullOrEmpty(requestProperties.get("subrepeatelementxpath"))) xpaths.setSubRepeatElement(requestProperties.get("subrepeatelementxpath"));

        httpMethod = "GET";
        // Exposes next_page.uri as a "uri" column so applyPaging can read it from each row.
        ResultMapping.addColumn(requestProperties, "uri", "/json/next_page.uri");

        workspaceQuery = TextUtil.equalsIgnoreCase(tableName,"Workspaces");

        // remember the project id (if query from tasks)
        if (TextUtil.equalsIgnoreCase(tableName,"tasks") && queryBuilder.getFilters().containsKey("project")) projectId = queryBuilder.getFilters().get("project").getValue();

        // A Projects query filtered by id also records the table name and id in the request
        // properties.
        if (TextUtil.equalsIgnoreCase("Projects", tableName) && queryBuilder.getFilters().containsKey("id")) {
            requestProperties.set("tablename", "Projects");
            requestProperties.set("id", queryBuilder.getFilters().get("id").getValue());
        }
    }

    /**
     * Walks custom_fields_0, custom_fields_1 and so on while a gid is present, so the first index
     * without a gid ends the loop. A field is copied only when its resolved name is an existing
     * column.
     */
    @Override
    public void mapCustomFields(DataRow row) throws DriverException {
        if (customFieldsEnabled) {
            int i=0;
            while (!TextUtil.isNullOrEmpty(row.get("custom_fields_"+i+"_gid"))) {
                // get custom field name
                String customGid = row.get("custom_fields_"+i+"_gid");
                String customFieldName = customFieldNames.containsKey(customGid) ?
                        customFieldNames.get(customGid) :
                        "CF_"+row.get("custom_fields_"+i+"_name");
                if (!TextUtil.isNullOrEmpty(customFieldName) && columns.indexOf(customFieldName, customFieldName) > -1) {
                    String customFieldId = columns.getColumn(customFieldName).getAttribute("other:internalname");
                    // The column's internal name is a pattern, formatted with the loop index as
                    // text to give the row key for that field's value.
                    customFieldId = TextUtil.formatWith(customFieldId, TextUtil.valueOf(i));

                    // get custom field value
                    String customFieldType = row.get("custom_fields_"+i+"_type");
                    String customFieldValue = row.get(customFieldId);

                    // if custom field type is date use the time value instead
                    if (TextUtil.equalsIgnoreCase(customFieldType, "date")) {
                        // For date fields the "_time" key wins; the plain value is used only when
                        // the time value is empty, and the column stays unset if both are empty.
                        customFieldId = customFieldId + "_time";
                        String timeValue = row.get(customFieldId);
                        if (!TextUtil.isNullOrEmpty(timeValue)) row.set(customFieldName, timeValue);
                        else if (!TextUtil.isNullOrEmpty(customFieldValue)) row.set(customFieldName, customFieldValue);
                    }
                    else {
                        row.set(customFieldName, customFieldValue);
                    }

                    // add custom field id to map
                    if (columnMap.containsKey(customFieldId)&&!TextUtil.isNullOrEmpty(columnMap.get(customFieldId)+"")&&
                            !columnMap.containsKey(customFieldName.toLowerCase())) {
                        columnMap.put(customFieldName.toLowerCase(), columnMap.get(customFieldId));
                    }
                }
                ++i;
            }
        }

        // set projectId
        if (!TextUtil.isNullOrEmpty(projectId)) row.set("projectid",projectId);

        // set itemUrl if query is from workspaces
        if (workspaceQuery) row.set("itemurl","https://app.asana.com/0/"+row.get("id"));

        // update map columnId to match the one in metadata
        if (TextUtil.equalsIgnoreCase(this.tableName, "CustomFields") && queryBuilder.getFilters().containsKey("projectid")) {
                // Runs for every row of a project-scoped CustomFields query so that "id" resolves
                // to the nested custom_field_gid entry.
                columnMap.put("id", columnMap.get("custom_field_gid"));
        }
    }

    /**
     * A full page when custom pagination is on means more rows may exist. With the default limit
     * of 100, a page of exactly 100 rows triggers another request for items created before this
     * row's createdat; 99 rows stop.
     */
    @Override
    public void applyPaging(DataRow row) throws DriverException {
        // keep paging if custom pagination and limit is at max
        if (customPagination&&rowCount==TextUtil.toInt(TaskQueryBuilder.DEFAULT_LIMIT,100)) {
            // If the current URL already has created_at.before, the saved base URL is used so the
            // parameter appears only once.
            String baseUri = (TextUtil.contains(requestUrl, "created_at.before",true) ? nextPageUri:requestUrl);
            // page by creation time
            pager.setNextUrl(baseUri + "&created_at.before=" + TextUtil.encodeUrl(row.get("createdat")));
        }
        else if (!TextUtil.isNullOrEmpty(row.get("uri")) && !uriSent){
            // Rows of a page carry the same next_page uri, and uriSent stops it being set again
            // for later rows.
            pager.setNextUrl(row.get("uri"));
            uriSent=true;
        }
    }

    @Override
    public void recordCustomField(ColumnInfo meta) throws DriverException {
        // Called with column metadata; only entries with a gid are kept, and a repeated gid keeps
        // the last name seen.
        String customFieldId = meta.getAttribute("gid");
        if (customFieldsEnabled&&!TextUtil.isNullOrEmpty(customFieldId)) {
            customFieldNames.put(customFieldId, meta.getName());
        }
    }
}
