/*
 * Turns parsed SQL conditions, selected columns and a row limit for task-related tables into named
 * request parameters, then builds the endpoint URL from them. applyFilter and filterColumn run
 * once per condition or filter column. Each translated condition is stored as a FilterEntry in the
 * inherited filters map under its remote parameter name, and the methods return false for
 * conditions they do not translate. buildUrl reads the statement's columns and, for SELECT, calls
 * addDefaultFields, which adds workspace or project scope, checks required filters, and builds
 * opt_fields and the page size before everything goes to formatUrl. The setters and parseLimit
 * must run before filtering and URL building, because applyFilter, filterColumn and
 * addDefaultFields read the state they set.
 */
package BrataVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Query builder whose settings and filter map are filled during filter parsing and read again when
 * the URL is built.
 */
public class TaskQueryBuilder extends QueryBuilderBase
{
    /**
     * Page size sent whenever the parsed limit is 100 or more.
     */
    public static String DEFAULT_LIMIT = "100";
    /**
     * Assigned in buildUrl before addDefaultFields runs, because addDefaultFields builds
     * opt_fields from these columns.
     */
    private OperandList<ExpressionBase> columns;
    private String workspaceId;
    private String projectId;
    private boolean customFields;
    /**
     * Tasks columns whose use in a condition is recorded: recordFilterFlag adds them to fieldIds,
     * and filterColumn adds them to selectColumns.
     */
    public static String[] taskFilterFields = { "Id", "Assignee", "ProjectId", "WorkspaceId", "UserTaskListId", "TagId", "SectionId" };
    /**
     * Set by filterColumn once a modification date is configured for Tasks; after that, ModifiedAt
     * conditions are deferred.
     */
    private boolean tasksFiltered = false;
    /**
     * Raised when a translated condition may match more rows than the SQL condition does
     * (typeahead name search, Projects.Archived, timestamp lower bounds); callers read it through
     * getClientFiltering.
     */
    private boolean clientFiltering = false;
    private String modifiedSince = "";
    /**
     * Filled by parseLimit and turned into the limit or count parameter by addDefaultFields.
     */
    private int pageLimit = 100;
    private boolean typeaheadMode = false;
    protected ArrayList<Integer> fieldIds = new ArrayList<Integer>();
    /**
     * Keyed by the table metadata's spelling of the column name, not by the spelling used in the
     * query.
     */
    protected Hashtable<String, ColumnOperand> selectColumns = new Hashtable<String, ColumnOperand>();
    /**
     * Returns true only when the condition was turned into a request parameter. In typeahead mode,
     * only a name search (equality or prefix LIKE) and workspace-id equality are accepted.
     * Otherwise, PremiumWorkspaceTasks sends any operator the column lists to applyDateFilter.
     * Other tables accept equality on filterable columns, a timestamp lower bound, or an Id match
     * when updating or deleting SubTasks.
     */
    @Override
    public boolean applyFilter(FilterOperator filterOperator, FilterItem filterItem,
                                     FilterItem rightItem, boolean negated) throws ScriptException
    {
        boolean filterEnabled = true;
        int checkFilters = 1;

        // The flag only ever moves from true to false below, so a negated condition always returns
        // false, although the checks after this block still run.
        if (negated)
        {
            filterEnabled = false;
        }
        else if (typeaheadMode)
        {
            // Typeahead mode returns from inside this block and never reaches the table-specific
            // rules below.
            StringBuilder valueBuilder = new StringBuilder();
            // The name column becomes the "query" parameter. For example, LIKE 'Proj%' is sent as
            // "Proj". Patterns that appendValue rejects fall through to the workspace check and
            // then to rejection.
            if (ConfigUtil.equalsIgnoreCase(filterItem.text.toLowerCase(), "name")
                && appendValue(filterOperator, rightItem, valueBuilder))
            {
                clientFiltering = true;
                putParam(filterItem.column, "query", valueBuilder.toString());
            }
            else if (ConfigUtil.equalsIgnoreCase(filterItem.column.getName().toLowerCase(), "workspaceid")
                && filterOperator == FilterOperator.EQUAL)
            {
                putParam(filterItem.column, "workspaceid", rightItem.text);
            }
            else
            {
                filterEnabled = false;
            }
            return filterEnabled;
        }

        // Raises clientFiltering without stopping the checks below, so an Archived condition can
        // still be sent as a parameter.
        if (ConfigUtil.equalsIgnoreCase(tableName, "Projects") && 
            ConfigUtil.equalsIgnoreCase(filterItem.column.getName(), "Archived"))
        {
            clientFiltering = true;
        }

        if (ConfigUtil.equalsIgnoreCase(tableName, "Tasks") && 
            ConfigUtil.contains(taskFilterFields, filterItem.column.getName(), true))
        {
            recordFilterFlag(filterItem);
        }

        if (checkFilters != 0)
        {
            // This name may be empty. putParam then falls back to the column's other:columnname,
            // or to its other:internalname.
            String fieldName = filterItem.column.getProperty("other:filtername");

            // This table depends only on the column's filterable flag and its supported-operator
            // list, so ranges, IN and equality are all handled by applyDateFilter.
            if (ConfigUtil.equalsIgnoreCase(tableName, "PremiumWorkspaceTasks"))
            {
                if (ConfigUtil.toBoolean(filterItem.column.getProperty("other:filterable"), false)
                    && ConnectionStringParser.supportsOperator(filterItem.column.getProperty("other:supportedoperators"), filterOperator))
                {
                    applyDateFilter(filterOperator, filterItem, rightItem);
                }
                else
                {
                    filterEnabled = false;
                }
            }
            else if (ConfigUtil.toBoolean(filterItem.column.getProperty("other:filterable"), false) && 
                     filterOperator == FilterOperator.EQUAL)
            {
                if (ConnectionStringParser.supportsOperator(filterItem.column.getProperty("other:supportedoperators"), filterOperator))
                {
                    String filterValue = rightItem.text;
                    // Date and timestamp literals are reparsed and reformatted to the endpoint's
                    // format before they are stored, so the remote side gets one fixed layout
                    // whatever the SQL literal looked like.
                    if (filterItem.column.getType() == Types.TIMESTAMP)
                    {
                        filterValue =
                            DateValue.parse(rightItem.text, false, true).format(EndpointTable.DATETIME_FORMAT);
                    }
                    else if (filterItem.column.getType() == Types.DATE)
                    {
                        filterValue =
                            DateValue.parse(rightItem.text, false, true).format(EndpointTable.DATE_FORMAT);
                    }
                    putParam(filterItem.column, fieldName, filterValue);
                }
                else
                {
                    filterEnabled = false;
                }
            }
            else if (ConfigUtil.toBoolean(filterItem.column.getProperty("other:filterable"), false) && 
                     (filterOperator == FilterOperator.BIGGER || filterOperator == FilterOperator.BIGGER_EQUAL) &&
                     filterItem.column.getType() == Types.TIMESTAMP &&
                     !ConfigUtil.isEmpty(fieldName))
            {
                // Both > and >= are sent as the start of the given day. A > condition on a mid-day
                // time therefore also admits earlier times that day, which is why clientFiltering
                // is set. The entry keeps the original operator, unlike putParam, which always
                // stores EQUAL.
                String timeFormat = EndpointTable.DATETIME_FORMAT;
                clientFiltering = true;
                DateValue lowerLimit =
                    DateValue.parse(rightItem.text, false, true).startOfDay();
                filters.put(fieldName, new FilterEntry(fieldName, lowerLimit.format(timeFormat), filterOperator, filterItem.column));
            }
            else if (ConfigUtil.equalsIgnoreCase(tableName, "SubTasks") && 
                (requestMethod.equals(HttpMethod.DELETE) || requestMethod.equals(HttpMethod.UPDATE)) &&
                ConfigUtil.equalsIgnoreCase(filterItem.column.getName(), "Id"))
            {
                // Stored under the fixed key "id", with the SQL column text as the entry name, so
                // URL building for updates or deletes can find the target row id.
                filters.put("id",
                                new FilterEntry(filterItem.text, rightItem.text,
                                                    filterOperator, filterItem.column));
            }
            else
            {
                filterEnabled = false;
            }
        }
        return filterEnabled;
    }
    /**
     * Reformats a stored filter value to the endpoint format when its column is DATE or TIMESTAMP.
     * An empty value is written back unchanged and never parsed. Because the two type checks
     * cannot both match, at most one reformat happens.
     */
    @Override
    public void normalizeFilter(FilterEntry filterEntry) throws ScriptException
    {
        String filterValue = filterEntry.getValue(); 
        int filterType = filterEntry.getColumn().getType(); 

        if (ConfigUtil.isEmpty(filterValue))
        {
            filterEntry.setValue(filterValue);
        }
        else
        {
            if (filterType == Types.DATE)
            {
                filterValue = DateValue.parse(filterValue, false, true).format(EndpointTable.DATE_FORMAT);
            }
            if (filterType == Types.TIMESTAMP)
            {
                filterValue = DateValue.parse(filterValue, false, true).format(EndpointTable.DATETIME_FORMAT);
            }
            filterEntry.setValue(filterValue);
        }
    }
    /**
     * For SELECT on Tasks, this records task filter columns and defers some columns to a later
     * WHERE pass instead of passing them to the base class. When a project id is configured, every
     * column except ProjectId is deferred. ModifiedAt is deferred once tasksFiltered is set.
     */
    @Override
    public boolean filterColumn(Operand filterExpression,
                                       ArrayList<FilterEntry> parentQueries, boolean addTableName) throws ScriptException
    {
        if (filterExpression instanceof ColumnOperand && 
            ConfigUtil.equalsIgnoreCase(tableName, "Tasks") && 
            requestMethod == HttpMethod.SELECT)
        {
            if (ConfigUtil.contains(taskFilterFields, ((ColumnOperand)filterExpression).getColumnName(), true))
            {
                // The same column seen again replaces the earlier operand under its canonical
                // name.
                selectColumns.put(tableInfo.getColumn(((ColumnOperand)filterExpression).getColumnName()).getName(),
                                          (ColumnOperand)filterExpression);
            }
            if ((!ConfigUtil.isEmpty(projectId) && !ConfigUtil.equalsIgnoreCase(
                        ((ColumnOperand)filterExpression).getColumnName(), "ProjectId")) || 
                    (tasksFiltered && ConfigUtil.equalsIgnoreCase(
                        ((ColumnOperand)filterExpression).getColumnName(), "ModifiedAt")))
            {
                deferredFilters.add(new DeferredFilter(filterExpression, ClausePart.Where));
                return false;
            }
        }
        // The flag is set after the deferral check above. So with modifiedSince set, the first
        // column processed on Tasks still reaches the base class, and only later ModifiedAt
        // columns are deferred.
        if (!ConfigUtil.isEmpty(modifiedSince) && !tasksFiltered && 
            ConfigUtil.equalsIgnoreCase(tableName, "Tasks"))
        {
            tasksFiltered = true;
        }
        return super.filterColumn(filterExpression, parentQueries, addTableName);
    }
    /**
     * Looks up the numeric id under the key built from "table.column", for example
     * toKey("Tasks.Assignee"), and appends it to fieldIds.
     */
    private void recordFilterFlag(FilterItem filterItem)
    {
        if (ConfigUtil.contains(taskFilterFields, filterItem.column.getName(), true))
        {
            fieldIds.add(ColumnIdMap.ids.get(ConfigUtil.toKey(
                             tableName + "." + filterItem.column.getName())));
        }
    }
    /**
     * Picks the URL templates (the typeahead set, or the templates for this table and HTTP method)
     * and fails if the pair has none. SELECT adds the default parameters and tells formatUrl to
     * include default fields. Other methods only fill {projectid} or {workspaceid} placeholders
     * from the configured ids, and only when no filter already supplied them.
     */
    @Override
    public String buildUrl() throws ScriptException
    {
        boolean addDefaultFields = false;
        String httpMethod = ConnectionStringParser.getMethodName(requestMethod);
        String[] endpointUrls = typeaheadMode ? EndpointTable.TYPEAHEAD_URLS
                                                      : EndpointTable.getUrls(tableName, httpMethod);
        columns = statement.getColumns();
        if (endpointUrls == null)
        {
            throw QueryException.create(327682, "{0} is not supported by this table", httpMethod);
        }

        if (requestMethod == HttpMethod.SELECT)
        {
            addDefaultFields();
            addDefaultFields = true;
        }
        else
        {
            // For example, a DELETE on a project subresource whose template contains {projectid},
            // with no ProjectId condition and a configured project id, gets "projectid" set from
            // that id.
            if (ConfigUtil.contains(endpointUrls, "{projectid}", true)
                && ConfigUtil.indexOf(AsanaBatchBuilder.PROJECT_SUBRESOURCES, tableName) >
                -1 && !filters.containsKey("projectid"))
            {
                if (!ConfigUtil.isEmpty(projectId))
                {
                    putParam(tableInfo.getColumn("projectid"), "projectid",
                                 projectId);
                }
            }
            if (ConfigUtil.contains(endpointUrls, "{workspaceid}", true)
                && ConfigUtil.indexOf(AsanaBatchBuilder.WORKSPACE_ENDPOINTS, tableName) >
                -1 && !filters.containsKey("workspaceid"))
            {
                if (!ConfigUtil.isEmpty(workspaceId))
                {
                    putParam(tableInfo.getColumn("workspaceid"),
                                 "workspaceid", workspaceId);
                }
            }
        }

        return formatUrl(filters, endpointUrls, true,
                            addDefaultFields);
    }
    /**
     * Adds scope, paging and field-selection parameters for a SELECT. The scope defaults are added
     * before the required-column checks, so a configured workspace or project id can meet a check
     * the query itself did not. Each check throws before opt_fields or the limit are added.
     */
    private void addDefaultFields()
        throws ScriptException
    {
        if (requestMethod == HttpMethod.SELECT)
        {
            List<String> requireFields = new ArrayList<String>();
            StringBuilder fieldList = new StringBuilder();
            // Typeahead requests get the workspace under the column's default parameter name
            // (fieldName is null), plus a resource_type taken from the table metadata.
            if (typeaheadMode)
            {
                if (!ConfigUtil.isEmpty(workspaceId) && 
                    !filters.containsKey("workspaceid"))
                {
                    putParam(tableInfo.getColumn("workspaceid"), null,
                                 workspaceId);
                }
                putParam(null, "resource_type",
                             tableMeta.getProperty("other:typeaheadResourceType"));
            }
            else if (ConfigUtil.equalsIgnoreCase("ProjectFollowers", tableName)
                     && filters.size() == 0)
            {
                if (!ConfigUtil.isEmpty(projectId))
                {
                    putParam(tableInfo.getColumn("projectid"), "projectid",
                                 projectId);
                }
                else if (!ConfigUtil.isEmpty(workspaceId))
                {
                    putParam(tableInfo.getColumn("workspaceid"), "workspace",
                                 workspaceId);
                }
            }
            else
            {
                // The workspace default is added only when a workspace id is configured and one of
                // these holds. The table is a workspace endpoint with no filters. Tasks,
                // Portfolios, usertasklist or TeamMembership are filtered by assignee, owner,
                // userid or user but lack "workspace". Projects is filtered by archived. Or goals
                // or PremiumWorkspaceTasks lack "workspace".
                if (!ConfigUtil.isEmpty(workspaceId) && 
                     ((ConfigUtil.indexOf(AsanaBatchBuilder.WORKSPACE_ENDPOINTS,
                      tableName) > -1 && filters.size() == 0) || 
                     (ConfigUtil.equalsIgnoreCase("Tasks", tableName) && 
                      filters.containsKey("assignee") && !filters.containsKey("workspace")) || 
                     (ConfigUtil.equalsIgnoreCase("Portfolios", tableName) && 
                      filters.containsKey("owner") && !filters.containsKey("workspace")) || 
                     (ConfigUtil.equalsIgnoreCase
                      ("usertasklist", tableName) && 
                      filters.containsKey("userid") && !filters.containsKey("workspace")) || 
                     (ConfigUtil.equalsIgnoreCase("goals", tableName) &&
                      !filters.containsKey("workspace")) || 
                     (ConfigUtil.equalsIgnoreCase("TeamMembership", tableName) && 
                      filters.containsKey("user") && !filters.containsKey("workspace")) || 
                     (ConfigUtil.equalsIgnoreCase("Projects", tableName) && 
                      filters.containsKey("archived")) || 
                     (ConfigUtil.equalsIgnoreCase("PremiumWorkspaceTasks", tableName) && 
                      !filters.containsKey("workspace"))))
                {
                    // Only users and timeperiods name the parameter "workspace" explicitly. Other
                    // tables take the name from the workspaceid column's metadata.
                    putParam(tableInfo.getColumn("workspaceid"),
                                 (ConfigUtil.equalsIgnoreCase("users", tableName) || 
                                  ConfigUtil.equalsIgnoreCase("timeperiods",
                                                                             tableName)) ? "workspace" :
                                 null, workspaceId);
                }
                else if (!ConfigUtil.isEmpty(projectId) && 
                         ConfigUtil.indexOf(AsanaBatchBuilder.PROJECT_SUBRESOURCES,
                                                                tableName) > -1 && 
                         (filters.size() == 0 || (ConfigUtil.equalsIgnoreCase("ProjectMembership",
                                                                                 tableName) && 
                          !filters.containsKey("parent"))))
                {
                    putParam(tableInfo.getColumn("projectid"),
                                 ConfigUtil.equalsIgnoreCase(tableName, "Tasks") ? "project" :
                                 null, projectId);
                }
            }
            // This is separate from the chain above, so PremiumWorkspaceTasks can carry both a
            // workspace scope and a projects.any parameter.
            if (!ConfigUtil.isEmpty(projectId) && 
                ConfigUtil.equalsIgnoreCase("PremiumWorkspaceTasks",
                                                                    tableName) && 
                !filters.containsKey("projects.any"))
            {
                putParam(tableInfo.getColumn("projectid"), "projects.any",
                             projectId);
            }
            // Tables that cannot be listed without a parent key throw here. UserTaskList and
            // Portfolios accept either an id or both a user/owner and a workspace parameter.
            if (ConfigUtil.equalsIgnoreCase(tableName, "Events") && 
                !filters.containsKey("resource"))
            {
                throw QueryException.create(393218,
                                                  "Column {0} is required to retrieve the results from {1} table",
                                                  "ResourceID", tableName);
            }
            else if (ConfigUtil.equalsIgnoreCase(tableName, "attachments") ||
                     ConfigUtil.equalsIgnoreCase(tableName, "stories"))
            {
                if (!filters.containsKey("taskid") && 
                    !filters.containsKey("id"))
                {
                    throw QueryException.create(393218,
                                                      "Column {0} is required to retrieve the results from {1} table",
                                                      "TaskID or Id", tableName);
                }
            }
            else if (ConfigUtil.equalsIgnoreCase(tableName, "UserTaskList"))
            {
                if (!filters.containsKey("id"))
                {
                    if (!filters.containsKey("userid") || 
                        !filters.containsKey("workspace"))
                    {
                        throw QueryException.create(393218,
                                                          "Column {0} is required to retrieve the results from {1} table",
                                                          "Id or [UserId and WorkspaceId]",
                                                          tableName);
                    }
                }
            }
            else if (ConfigUtil.equalsIgnoreCase(tableName, "Portfolios"))
            {
                if (!filters.containsKey("id"))
                {
                    if (!filters.containsKey("owner") || 
                        !filters.containsKey("workspace"))
                    {
                        throw QueryException.create(393218,
                                                          "Column {0} is required to retrieve the results from {1} table",
                                                          "Id or [OwnerId and WorkspaceId]",
                                                          tableName);
                    }
                }
            }
            // Put first with a trailing comma; the comma is trimmed after the loop when no column
            // follows.
            if (customFields)
            {
                fieldList.append("custom_fields,");
            }
            // Each selected column adds its other:columnname to opt_fields once; requireFields
            // drops repeats, and columns without that property add nothing.
            for (ExpressionBase column : columns)
            {
                if (!ConfigUtil.isEmpty(tableInfo.getColumn(column.getName()).getProperty("other:columnname"))
                    && !requireFields.contains(tableInfo.getColumn(column.getName()).getProperty("other:columnname")))
                {
                    requireFields.add(tableInfo.getColumn(column.getName()).getProperty("other:columnname"));
                    String fieldName = tableInfo.getColumn(column.getName()).getProperty("other:columnname");
                    if (ConfigUtil.equalsIgnoreCase(tableName, "CustomFields") && 
                        filters.containsKey("workspaceid") && 
                        ConfigUtil.startsWith(fieldName, "custom_field.", true))
                    {
                        // 13 is the length of "custom_field.", so "custom_field.name" becomes
                        // "name" when CustomFields is queried by workspace.
                        fieldName = fieldName.substring(13);
                    }
                    fieldList.append(fieldName).append(",");
                }
            }
            // Drops the last comma. For example, "custom_fields,name," becomes
            // "custom_fields,name".
            if (fieldList.length() > 0)
            {
                fieldList.setLength(fieldList.length() - 1);
            }
            if (ConfigUtil.equalsIgnoreCase(tableName, "PremiumWorkspaceTasks"))
            {
                appendOptFields(fieldList);
            }
            // A paging size is sent only when not fetching by id; typeahead endpoints call it
            // "count". For example, LIMIT 25 sends "25", and LIMIT 500 sends DEFAULT_LIMIT.
            if (!filters.containsKey("id"))
            {
                String limitField =
                    typeaheadMode ? "count" : "limit";
                putParam(new ColumnMeta(tableName, tableName, "limit",
                                                                   "limit", Types.VARCHAR, 2000),
                             limitField,
                             pageLimit < 100 ? pageLimit + "" :
                             DEFAULT_LIMIT);
            }
            if (!ConfigUtil.isEmpty(fieldList.toString()))
            {
                putParam(new ColumnMeta(tableName, tableName,
                                                                   "opt_fields",
                                                                   "opt_fields", Types.VARCHAR,
                                                                   2000), "opt_fields",
                             fieldList.toString());
            }
        }
    }
    /**
     * Stores an equality FilterEntry under fieldName. An empty name is derived from the column's
     * other:columnname or other:internalname, so a null column is allowed only when a non-empty
     * name is passed, as every null-column call here does.
     */
    private void putParam(ColumnMeta column, String fieldName,
                          String fieldValue)
    {
        if (ConfigUtil.isEmpty(fieldName))
        {
            fieldName =
                    !ConfigUtil.isEmpty(column.getProperty("other:columnname")) ?
                    column.getProperty("other:columnname") : column.getProperty("other:internalname");
        }
        filters.put(fieldName,
                        new FilterEntry(fieldName, fieldValue,
                                            FilterOperator.EQUAL, column));
    }
    /**
     * Accepts equality, whose value is copied as is, and two LIKE forms. A pattern whose only
     * wildcard is a single trailing % has the % stripped ('Proj%' gives "Proj"). A pattern with no
     * % or _ is copied. Patterns such as '%Proj' or 'P_oj', and all other operators, return false
     * and leave the builder untouched.
     */
    private boolean appendValue(FilterOperator filterOperator,
                                FilterItem valueItem,
                                StringBuilder valueBuilder) 
    {
        boolean noError = false;
        if (filterOperator == FilterOperator.EQUAL)
        {
            valueBuilder.append(valueItem.text);
            noError = true;
        }
        else if (filterOperator == FilterOperator.LIKE)
        {
            if (ConfigUtil.endsWith(valueItem.text, "%",
                                                           true) && 
                !ConfigUtil.startsWith(valueItem.text, "%", true) && 
                valueItem.text.indexOf('%') == valueItem.text.length() - 1 &&
                !ConfigUtil.containsText(valueItem.text, "_", true))
            {
                valueBuilder.append(valueItem.text);
                valueBuilder.setLength(valueBuilder.length() - 1);
                noError = true;
            }
            else if (!ConfigUtil.containsAny(
                    valueItem.text, new String[] { "%", "_" }, false, false))
            {
                valueBuilder.append(valueItem.text);
                noError = true;
            }
        }
        return noError;
    }
    /**
     * Makes sure created_at is requested, orders results newest first by created_at, and adds an
     * empty text parameter when no text filter exists.
     */
    private void appendOptFields(StringBuilder fieldList)
    {
        if (!ConfigUtil.containsText(fieldList.toString(), "created_at",
                                                     true))
        {
            fieldList.append(",").append("created_at");
        }
        putParam(null, "sort_by", "created_at");
        putParam(null, "sort_ascending", "false");
        if (!filters.containsKey("text"))
        {
            putParam(null, "text", "");
        }
    }
    /**
     * Maps a PremiumWorkspaceTasks condition onto ".after" and ".before" parameters named from the
     * SQL column text. Timestamps work in whole days from midnight of the given day D: = sends
     * after D and before D+1, > sends after D+1, < sends before D, >= sends after D, and <= sends
     * before D+1. Other column types support only = and IN, through other:searchFilterName.
     * Operators not handled here add nothing.
     */
    private void applyDateFilter(FilterOperator filterOperator, FilterItem filterItem,
                                 FilterItem rightItem) throws ScriptException
    {
        String fieldName = "";
        String timeFormat = "";

        if (filterItem.column.getType() == Types.TIMESTAMP)
        {
            timeFormat = EndpointTable.DATETIME_FORMAT;
        }
        else if (filterItem.column.getType() == Types.DATE)
        {
            timeFormat = EndpointTable.DATE_FORMAT;
        }

        // An equality on a timestamp becomes a one-day range. .after is formatted from the start
        // of the day, then addDays(1) is applied to the same object before .before is formatted.
        if (filterOperator == FilterOperator.EQUAL)
        {
            if (filterItem.column.getType() == Types.TIMESTAMP)
            {
                fieldName = filterItem.text + ".after";
                DateValue lowerLimit = DateValue.parse(rightItem.text, false, 
                                                           true).startOfDay();
                putParam(filterItem.column, fieldName,
                             lowerLimit.format(timeFormat));

                fieldName = filterItem.text + ".before";
                lowerLimit.addDays(1);
                putParam(filterItem.column, fieldName,
                             lowerLimit.format(timeFormat));
            }
            else if (filterItem.column.getType() == Types.DATE)
            {
                // A DATE equality is sent under the column's default parameter name (null
                // fieldName) rather than as a range.
                DateValue dateValue = DateValue.parseDate(rightItem.text);
                putParam(filterItem.column, null,
                             dateValue.format(timeFormat));
            }
            else
            {
                fieldName = filterItem.column.getProperty("other:searchFilterName");
                putParam(filterItem.column, fieldName, rightItem.text);
            }
        }
        else if (filterOperator == FilterOperator.IN)
        {
            // IN values are joined with commas. For example, ('a','b') is sent as "a,b".
            fieldName = filterItem.column.getProperty("other:searchFilterName");
            StringBuilder valueBuilder = new StringBuilder();
            for (String s : rightItem.getValues())
            {
                valueBuilder.append(s).append(",");
            }
            valueBuilder.setLength(valueBuilder.length() - 1);
            putParam(filterItem.column, fieldName,
                         valueBuilder.toString());
        }
        else if (filterOperator == FilterOperator.BIGGER)
        {
            fieldName = filterItem.text + ".after";
            if (filterItem.column.getType() == Types.TIMESTAMP)
            {
                DateValue lowerLimit = DateValue.parse(rightItem.text, false, 
                                                           true).startOfDay();
                lowerLimit.addDays(1);
                putParam(filterItem.column, fieldName,
                             lowerLimit.format(timeFormat));
            }
            else if (filterItem.column.getType() == Types.DATE)
            {
                DateValue lowerLimit = DateValue.parseWithFormat(rightItem.text, timeFormat);
                lowerLimit.plusDays(1);
                putParam(filterItem.column, fieldName,
                             lowerLimit.format(timeFormat));
            }
        }
        else if (filterOperator == FilterOperator.SMALLER)
        {
            fieldName = filterItem.text + ".before";
            if (filterItem.column.getType() == Types.TIMESTAMP)
            {
                DateValue upperLimit = DateValue.parse(rightItem.text, false, 
                                                           true).startOfDay();
                putParam(filterItem.column, fieldName,
                             upperLimit.format(timeFormat));
            }
            else if (filterItem.column.getType() == Types.DATE)
            {
                DateValue upperLimit = DateValue.parseWithFormat(rightItem.text, timeFormat);
                upperLimit.plusDays(-1);
                putParam(filterItem.column, fieldName,
                             upperLimit.format(timeFormat));
            }
        }
        else if (filterOperator == FilterOperator.BIGGER_EQUAL)
        {
            fieldName = filterItem.text + ".after";
            if (filterItem.column.getType() == Types.TIMESTAMP)
            {
                DateValue lowerLimit = DateValue.parse(rightItem.text, false, 
                                                           true).startOfDay();
                putParam(filterItem.column, fieldName,
                             lowerLimit.format(timeFormat));
            }
            else if (filterItem.column.getType() == Types.DATE)
            {
                DateValue lowerLimit = DateValue.parseWithFormat(rightItem.text, timeFormat);
                putParam(filterItem.column, fieldName,
                             lowerLimit.format(timeFormat));
            }
        }
        else if (filterOperator == FilterOperator.SMALLER_EQUAL)
        {
            fieldName = filterItem.text + ".before";
            if (filterItem.column.getType() == Types.TIMESTAMP)
            {
                DateValue upperLimit = DateValue.parse(rightItem.text, false, 
                                                           true).startOfDay();
                upperLimit.addDays(1);
                putParam(filterItem.column, fieldName,
                             upperLimit.format(timeFormat));
            }
            else if (filterItem.column.getType() == Types.DATE)
            {
                DateValue upperLimit = DateValue.parseWithFormat(rightItem.text, timeFormat);
                putParam(filterItem.column, fieldName,
                             upperLimit.format(timeFormat));
            }
        }
    }
    public void setWorkspaceId(String workspaceIdParam)
    {
        this.workspaceId = workspaceIdParam;
    }
    public void setProjectId(String projectIdParam)
    {
        this.projectId = projectIdParam;
    }
    public void setCustomFields(boolean customFieldsParam)
    {
        this.customFields = customFieldsParam;
    }
    /**
     * True once any translated condition may return more rows than the SQL condition selects.
     */
    public boolean getClientFiltering()
    {
        return clientFiltering;
    }
    /**
     * Switches buildUrl to the typeahead URLs and limits applyFilter to name and workspace
     * conditions.
     */
    public void setTypeaheadMode(boolean inTypeaheadContext)
    {
        this.typeaheadMode = inTypeaheadContext;
    }
    /**
     * A non-empty value makes filterColumn set tasksFiltered for Tasks, which defers later
     * ModifiedAt conditions.
     */
    public void setModifiedSince(String modifiedSinceParam)
    {
        this.modifiedSince = modifiedSinceParam;
    }
    /**
     * Reads the limit from the parameter text, which must be a ParameterRef, with 100 as toInt's
     * fallback. Returns true only when the limit is below 100, the only case in which
     * addDefaultFields sends it instead of DEFAULT_LIMIT. For example, 50 returns true and sends
     * 50, while 250 returns false and sends 100.
     */
    @Override
    public boolean parseLimit(Operand limitExpr) throws ScriptException
    {
        pageLimit = ConfigUtil.toInt(((ParameterRef)limitExpr).getText(), 100);
        if (pageLimit < 100)
        {
            return true;
        }
        return false;
    }
}
