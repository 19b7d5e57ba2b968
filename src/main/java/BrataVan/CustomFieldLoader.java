package BrataVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/** Adds Asana custom fields as columns to the table metadata. */
public class CustomFieldLoader extends RestTableBase {

    /**
     * Per-load state; the lists and maps are only added to during a load, so the instance serves
     * one metadata load.
     */
    private boolean portfolio;                                                 // Set if the table is portfolioitems, set in loadMetadata().
    private String workspaceId;                                                // Set in loadMetadata().
    private String owner;                                                      // Set in loadMetadata().
    private ArrayList<String> workspaceIds = new ArrayList<String>();          // List of workspace ids to read custom fields from.
    private ArrayList<String> usedNames = new ArrayList<String>();             // List of used names. This is used so that names aren't used twice in the metadata.
    private boolean hasMorePages = true;                                       // Flag used in loadMetadata() to see if there are more pages of projects to page through.
    private boolean useNextPageUri = false;                                    // Flag set if the 'uri' column contains the path to get the next page of data.
    private boolean followNextPage = true;                                          // Flag cleared when a single project is requested.
    private HashMap<String, ColumnInfo> fieldsByGid = new HashMap<String, ColumnInfo>(); // Reference to columns, used in loadMetadata() to change a number column to a long if required.
    private ArrayList<String> numericGids = new ArrayList<String>();           // Contains the gids for the numeric fields. This is used to look up their columns.
    private HashMap<String, NameOccurrence> fieldsByName = new HashMap<String, NameOccurrence>(); // Tracks field names to detect duplicate names.

    /** Maps table names to their internal script files. */
    @Override
    public Hashtable getInternalScripts() {
        Hashtable ht = new Hashtable();
        ht.put("tasks", "TasksInternal.rsd");
        ht.put("subtasks", "SubTasksInternal.rsd");
        ht.put("portfolioitems", "PortfolioItemsInternal.rsd");
        ht.put("premiumworkspacetasks", "PremiumWorkspaceTasksInternal.rsd");
        return ht;
    }

    /** Adds the custom field columns for the supported tables. */
    @Override
    public void loadMetadata() throws ScriptException {
        beginLoad();
        // Custom field columns are added only for the tables listed in getInternalScripts, and
        // only when custom fields are on.
        if (internalTables.contains(tableName.toLowerCase()) && hasCustomFields) {
            portfolio = ConfigUtil.textEquals(tableName, "portfolioitems");
            // The workspaceid property wins over the session cached value.
            workspaceId = !ConfigUtil.isEmpty(properties.get("workspaceid")) ? properties.get("workspaceid") : (String) SessionCache.get(connection, "workspaceid");
            // Portfolios are not filtered by project.
            String projectId = portfolio ? "" : properties.get("projectid");
            owner = (String) SessionCache.get(connection, "owner");
            // If workspace id is supplied, only fetch custom field metadata/settings from this.
            if (!ConfigUtil.isEmpty(workspaceId)) {
                workspaceIds.add(workspaceId);
            }
            if (!ConfigUtil.isEmpty(projectId)) {
                // A single project needs one request, so processRow must not follow next_page
                // links.
                followNextPage = false;
                fetchPage("https://app.asana.com/api/1.0/projects/" + projectId + "?opt_fields=custom_field_settings.custom_field&limit=1");
            } else {
                // Portfolio listing needs both owner and workspace and project listing only a
                // workspace, so the current user is looked up only when a required value is
                // missing.
                if ((portfolio && (ConfigUtil.isEmpty(owner) || ConfigUtil.isEmpty(workspaceId))) || (!portfolio && ConfigUtil.isEmpty(workspaceId))) {
                    loadOwnerAndWorkspaces();
                }
                for (String w : workspaceIds) {
                    // Paging state is reset per workspace, otherwise the last page of one
                    // workspace would end paging for the next.
                    hasMorePages = true;
                    useNextPageUri = false;
                    while (hasMorePages) {
                        // Once processRow sets the next page uri, requestUrl already holds that
                        // link and is not rebuilt.
                        if (!useNextPageUri) {
                            requestUrl = "https://app.asana.com/api/1.0/" + (portfolio ? "portfolios" : "projects") + "?opt_fields=custom_field_settings.custom_field&limit=100";
                            if (portfolio) {
                                // This api endpoint requires owner and workspace.
                                requestUrl += "&owner=" + owner + "&workspace=" + w;
                            } else {
                                // This api endpoint requires workspace only.
                                requestUrl += "&workspace=" + w;
                            }
                        }
                        fetchPage(requestUrl);
                    }
                }
            }
        }

        // Update the numeric columns.
        for (int i = 0; i < numericGids.size(); i++) {
            // One request per whole-number field: only when the format is "none" does the column
            // become long.
            String format = fetchFormat(numericGids.get(i));
            ColumnInfo col = fieldsByGid.get(numericGids.get(i));
            // The column is removed and then re-added, which moves every numeric column to the end
            // of the list.
            columns.remove(col);
            if (format.equals("none")) {
                col.setDataType("long");
            }
            columns.add(col);
        }
        endLoad();
    }

    /** Requests a single page of projects or portfolios. */
    private void fetchPage(String url) throws ScriptException {
        xpath = "/json/data/";
        requestType = "get";
        
        // Maps the next page link into the 'uri' column that processRow reads.
        PropertyDefaults.setDefault(properties, "uri", "/json/next_page.uri");
        
        requestConfig.setUrl(url);
        requestConfig.setXPath(xpath);
        requestConfig.setRequestType(requestType);
        // Cleared before each request; it is set again only if a returned row carries a next page
        // uri.
        hasMorePages = false;
        try {
            // Each returned row is passed to processRow().
            executeRequest(session, properties, this, requestConfig);
        } catch(RequestException ex){
            // Marked as not logged before rethrowing, so the caller decides how to report it.
            ex.setLogged(false);
            throw ex;
        }
    }

    @Override
    public void loadRows() throws ScriptException {
    }

    /** Handle data for a single row.
     * This converts all custom_field_settings_#_custom_field_* columns into
     * columns of the table.
     */
    @Override
    public void processRow(ValueMap data) throws ScriptException {
        // Runs once per returned project or portfolio row.
        int i = 0;
        // Page using the 'uri' value unless a single project was requested.
        if (followNextPage && !ConfigUtil.isEmpty(data.get("uri"))) {
            requestUrl = data.get("uri");
            useNextPageUri = true;
            hasMorePages = true;
        }
        // "custom_field_settings_#_..." contains the custom settings, terminated in this block when no more are found.
        for (; !ConfigUtil.isEmpty(data.get("custom_field_settings_" + i + "_custom_field_gid")); i++) {
            // Retrieve the various bits from the row.
            String pfx = "custom_field_settings_" + i + "_custom_field_";
            String name = data.get(pfx + "name");
            String gid = data.get("custom_field_settings_" + i + "_custom_field_gid");

            // If the column name already exists and the GID is not the same, set the name as <original name>_i, where i is a number of dupe N.
            // A field that already has its column (from an earlier row) keeps it.
            if (fieldsByName.containsKey(name)) {
                NameOccurrence dupe = fieldsByName.get(name);
                if (!ConfigUtil.textEquals(gid, dupe.gid) && !fieldsByGid.containsKey(gid)) {
                    dupe.count++; // this means the tracker for the dupe is incremented.
                    name = name + "_" + dupe.count;
                }
            }
            // If the name (original or _i) isn't already in use in metadata, create a column for it.
            if(!usedNames.contains(name)) {
                usedNames.add(name);
                String enumGid, type = data.get(pfx + "type");
                String precision = data.get(pfx + "precision");
                // Always empty here, so dataType yields double for every number; long is decided
                // later by fetchFormat.
                String format = "";

                // Numeric types
                if (ConfigUtil.textEquals(type, "number") && precision.equals("0")) {
                    numericGids.add(gid);
                }

                // Set data type and value column
                StringBuilder value_col = new StringBuilder("custom_fields_{0}_");
                String javaType = dataType(type, precision, format);
                appendValueColumn(type, value_col);

                // Create the column.
                ColumnInfo col = new ColumnInfo(false, "CF_" + name, javaType, value_col.toString(), false, "CF_" + name, "Custom field");
                col.setProperty("gid", gid);
                col.setProperty("type", type);
                col.setProperty("IsStandardColumn", "false");
                // Update and Insert other properties
                if(!portfolio){
                col.setProperty("other:update", "custom_fields/"+name.toLowerCase());
                col.setProperty("other:insert", "custom_fields/"+name.toLowerCase());
                col.setProperty("IsInsertable", "true");
                col.setProperty("IsUpdateable", "true");
                col.setProperty("IsRequired", "false");
                   }

                // Set enumerations, if applicable.
                if (ConfigUtil.textMatches(type, "enum") || ConfigUtil.textMatches(type, "multi_enum")) {
                    String enumPfx = pfx + "enum_options_";
                    for (int j = 0; !ConfigUtil.isEmpty(data.get(enumPfx + j + "_gid")); j++) {
                        // The key is <parent custom field gid>_<enum_option.name>,
                        enumGid = gid + "_" + data.get(enumPfx + j + "_name");
                        col.setProperty(enumGid, data.get(enumPfx + j + "_gid"));
                    }
                }

                // Add to the map of columns, the metadata container and fields with original name.
                fieldsByGid.put(gid, col);
                columns.add(col);
                // Holds the name actually used, suffixed or not, so a later clash on that name is
                // also caught.
                fieldsByName.put(name, new NameOccurrence(gid)); // This is used to track the occurrence of multiple fields with the same name.
            }
        }
    }

    /** Appends the value column name for the field type. */
    private void appendValueColumn(String type, StringBuilder value_col){
        // Types not listed here add nothing, leaving the template as "custom_fields_{0}_".
        if (ConfigUtil.textMatches(type, "number") || ConfigUtil.textMatches(type, "text"))
            value_col.append(type).append("_value");
        else if (ConfigUtil.textMatches(type, "enum"))
            value_col.append("enum_value_name");
        else if (ConfigUtil.textEquals(type,"multi_enum"))
            value_col.append("display_value");
        else if (ConfigUtil.textMatches(type, "date"))
            value_col.append(type).append("_value_date");
        else if (ConfigUtil.textMatches(type, "people"))
            value_col.append("display_value"); 
    }

    /** Get the column data type for a custom field type. */
    private String dataType(String type, String precision, String format){
        // long only when precision is "0" and format is "none"; any other number is double.
        if (ConfigUtil.textEquals(type, "number")){
            if (ConfigUtil.textEquals(precision, "0") && ConfigUtil.textEquals(format, "none"))
                return "long";
            else
                return "double";
        } else if (ConfigUtil.textEquals(type, "date"))
            return "datetime";
        else
            return "string";
    }

    /** Get the format for a numeric data type. */
    private String fetchFormat(String gid) throws ScriptException {
        ValueMap params = connection.newParameters();
        ConfigUtil.copyProperties(properties,  params, false);
        requestConfig.setUrl("https://app.asana.com/api/1.0/custom_fields/" + gid + "?opt_fields=followers,assignee,precision,created_by,resource_subtype,type,format,name");
        ValueMap[] data = executeQuery(session, params, requestConfig);
        // Reads the first returned row only; a request that returns no rows would fail at data[0].
        return data[0].get("format");
    }

    /** Used when the owner or workspace id hasn't been provided; reads them from the current user. */
    private void loadOwnerAndWorkspaces() throws ScriptException {
            ValueMap params = connection.newParameters();
            ConfigUtil.copyProperties(properties,  params, false);
            params.set("url", "https://app.asana.com/api/1.0/users/me");
            params.set("repeatelementxpath", "/json/data");
            params.set("requesttype", "get");
            RestCall rest = new RestCall();
            ValueMap[] data = connection.execute(rest, params);
            
            // The user's workspaces are read from the workspaces_#_gid columns.
            if (ConfigUtil.isEmpty(owner)) {
                // The current user's gid becomes the owner and is cached for the session.
                owner = data[0].get("gid");
                SessionCache.put(connection, "owner", owner);
            }
            if (ConfigUtil.isEmpty(workspaceId)) {
                for(int i = 0; !ConfigUtil.isEmpty(data[0].get("workspaces_" + i + "_gid")); i++){
                    workspaceIds.add(data[0].get("workspaces_" + i + "_gid"));
                }
                // Caches workspaceId, which is still empty here, not the workspaces found in the
                // loop.
                SessionCache.put(connection, "workspaceid", workspaceId);
            }
    }
}
