/*
 * Turns WHERE filters on task-tracking tables into calls on one TaskQueryBuilder, and reports
 * which columns the source can filter on by itself. createQueryBuilder must run first: it stores
 * the same builder in both the inherited query field and the typed filters field, and applyWhere
 * and checkQuery test query before touching filters. applyWhere copies the project and
 * user-task-list ids into the builder, sets typeahead mode, and applies the filter. For Tasks it
 * then narrows support through flag sets, so some columns fall back to partial filtering.
 * checkQuery later switches to partial mode when the builder asks for client-side filtering.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.Enumeration;

public class TaskQueryTransformer extends BaseFilterTransformer
  {
  /**
   * Typed handle on the object also held in query, so builder-only setters and the fieldIds and
   * selectColumns collections can be reached.
   */
  private TaskQueryBuilder filters;
  /**
   * Set during applyWhere and kept between calls.
   */
  TableInfo typeaheadTable;
  
  public void createQueryBuilder() throws DriverException
   { filters = new TaskQueryBuilder();
     query = filters;
   }

  /**
   * Declares full filter capability only for the fixed table and column pairs below. Table names
   * match case-insensitively, and each column list is a semicolon-separated string split before
   * the lookup. Example: table "tasks" with column "projectid" returns an Ultimate capability with
   * -1. "tasks" with "name" returns null. A column listed for one table does not carry over to
   * another: "taskid" is listed for projects but not for sections.
   */
  protected Object getColumnSupport(ParseContext ctx, TableRef table, String columnname) throws DriverException
   { String tblname = table.getName();
     if( (ConfigUtil.equalsIgnoreCase(tblname, "workspaces") && ConfigUtil.arrayContains("id;userid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "projects") && ConfigUtil.arrayContains("workspaceid;id;taskid;teamid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "tasks") && ConfigUtil.arrayContains("projectid;tagid;id;Assignee;sectionid;usertasklistid;workspaceid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "subtasks") && ConfigUtil.arrayContains("parenttaskid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "projectstatuses") && ConfigUtil.arrayContains("projectid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "projectmembership") && ConfigUtil.arrayContains("projectid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "projecttemplates") && ConfigUtil.arrayContains("workspaceid;teamid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "projectfollowers") && ConfigUtil.arrayContains("workspaceid;projectid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "teams") && ConfigUtil.arrayContains("workspaceid;id;userid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "users") && ConfigUtil.arrayContains("workspaceid;teamid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "tags") && ConfigUtil.arrayContains("workspaceid;taskid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "sections") && ConfigUtil.arrayContains("projectid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "stories") && ConfigUtil.arrayContains("taskid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "attachments") && ConfigUtil.arrayContains("taskid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "taskstatuses") && ConfigUtil.arrayContains("projectid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "workspacemembership") && ConfigUtil.arrayContains("id;userid;workspaceid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "teammembership") && ConfigUtil.arrayContains("id;userid;teamid;workspaceid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "customfields") && ConfigUtil.arrayContains("projectid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "portfolios") && ConfigUtil.arrayContains("id;workspaceid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "Portfolioitems") && ConfigUtil.arrayContains("portfolioid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "PortfolioMembership") && ConfigUtil.arrayContains("portfolioid;id;userid;workspaceid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "events") && ConfigUtil.arrayContains("resourceid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "usertasklist") && ConfigUtil.arrayContains("workspaceid;id".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "Goals") && ConfigUtil.arrayContains("id;workspaceid;projectid;portfolioid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "GoalMembership") && ConfigUtil.arrayContains("id;goalid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "StatusUpdates") && ConfigUtil.arrayContains("id;parentid".split(";"), columnname, true))       
      || (ConfigUtil.equalsIgnoreCase(tblname, "TimeTrackingEntries") && ConfigUtil.arrayContains("Id;TaskId".split(";"), columnname, true)) 
      || (ConfigUtil.equalsIgnoreCase(tblname, "TimePeriods") && ConfigUtil.arrayContains("Id;workspaceid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "TaskDependencies") && ConfigUtil.arrayContains("taskid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "TaskDependents") && ConfigUtil.arrayContains("taskid".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "Allocations") && ConfigUtil.arrayContains("Id;Parent;WorkspaceId;Assignee".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "TaskTemplates") && ConfigUtil.arrayContains("Id;ProjectId".split(";"), columnname, true))
      || (ConfigUtil.equalsIgnoreCase(tblname, "PremiumWorkspaceTasks") && ConfigUtil.arrayContains("WorkspaceId;ProjectId;SectionId;TagId;FollowerId;CreatedById".split(";"), columnname, true))       
       )
        return new FilterCapability(FilterCapability.Level.Ultimate, -1);

      // Null means no capability is declared for this column.
      return null;
   }
     
  protected boolean applyWhere(Operand filter, Scope table)
     {
     if( query==null)
         return false;
         
     // ProjectId comes from the connection parameters, while UserTaskListId is read from the
     // filter expression itself.
     if( ConfigUtil.equalsIgnoreCase(query.getEntityName(), "Tasks"))
      { filters.setProjectId(params.getValue("ProjectId"));
        filters.setUserTaskListId(ConnectionStringParser.getFilterValue(filter, "UserTaskListId"));
      }

     boolean useTypeahead = false;

     // Typeahead is used only when the parameter reads "true" (any case) and the FROM table's info
     // has a non-empty typeaheadResourceType attribute.
     if( ConfigUtil.equalsIgnoreCase(params.getValue("UseTypeaheadSearch"), "true"))
      {
        // Any lookup failure is swallowed; typeaheadTable then keeps whatever value it had before,
        // possibly from an earlier call.
        try { typeaheadTable = ConnectionStringParser.findTable(params, connection.getStatement().getFromTable().getSourceName(), true); } catch(Exception ex) {}
        if( typeaheadTable!=null)
          useTypeahead = !ConfigUtil.isEmpty(typeaheadTable.getAttribute("other:typeaheadResourceType"));
      }
     // Always set, so a false result here replaces a true one left in the builder by an earlier
     // call.
     filters.setTypeaheadMode(useTypeahead);
     
     boolean ok=true;
     // An exception is kept in lastError and counted as a failed filter instead of being thrown.
     try { ok = query.applyFilter(filter, null, false); } catch(Exception e) { lastError = e; ok=false; }

     // Runs after applyFilter and whether or not it succeeded, so whatever applyFilter added to
     // fieldIds is included.
     if( ConfigUtil.equalsIgnoreCase(query.getEntityName(), "Tasks") && filters.fieldIds.size() > 0)
      { applyFilterFlags();
      }

     if(!ok)
         markUnsupported( Clause.Where);

     return ok;
   }

  /**
   * Partial mode here comes only from the builder's client-filtering flag.
   */
  protected void checkQuery(QueryBlock stmt)
   { if( query!=null && filters.getClientFiltering())      
         setFilterMode( FilterMode.Partial);   
   }

  /**
   * Picks the first flag set of the table that is fully covered by the flags of the filtered fields,
   * and marks every filter column outside that set as unsupported in the WHERE clause.
   */
  private void applyFilterFlags()
   { ArrayList<String> columnList = new ArrayList<String>();
     // OR of every field flag seen in the filter.
     int flags = 0;
     int modFlag = 0;
     
     for( Integer flag: filters.fieldIds)
        flags |= flag;
     
     // Takes the first table flag set whose bits are all present. Example: field flags 1 and 4
     // give 5. With table sets [6, 5, 1], 6 & 5 = 4 fails and 5 matches, so modFlag = 5. If none
     // matches, modFlag stays 0, no column qualifies below, and every selected filter column is
     // marked unsupported.
     for( int onlyFlag: ApiFlags.tableFlags.get(ConfigUtil.toLower(query.getEntityName())))
        if( (flags & onlyFlag) == onlyFlag)
         { modFlag = onlyFlag;
           break;
         }
     
     Enumeration columns = ConfigUtil.keys(ApiFlags.columnFlags);
     while( columns.hasMoreElements())
      { String col = (String) columns.nextElement();
        // A column qualifies when it shares any bit with modFlag, not only all of them. The key is
        // split on dots and the second segment is kept.
        if( (ApiFlags.columnFlags.get(col) & modFlag) != 0)
	       columnList.add( ConfigUtil.split(col, ".")[1]);  // add column name to the list of columns that are subject to the api flag setting
      }
     
     Enumeration selected = ConfigUtil.keys(filters.selectColumns);
     while( selected.hasMoreElements())
      { String col = (String) selected.nextElement();
        if( !ConfigUtil.listContains(columnList, col, true))
         {
           // Columns outside the flag set stay in the query but are marked unsupported for WHERE,
           // and the filter becomes partial.
           markColumnUnsupported( filters.selectColumns.get(col), Clause.Where);
           setFilterMode( FilterMode.Partial);
         }
      }
   }

  /**
   * A limit is pushed down only when its value is below 100, with 100 used as the parse default.
   * Example: 50 is supported and 100 or 250 is not. A failed cast or parse defers to the base
   * class.
   */
  protected boolean isLimitSupported(Operand filter)
   {
     try { return ConfigUtil.parseInt(((LimitOperand)filter).getValue(), 100) < 100; }
     catch( Exception e) { return super.isLimitSupported(filter); }
   }
}
