/*
 * Maps a table name and an operation (SELECT, INSERT, UPDATE or DELETE) to the relative REST path
 * templates that serve it. Placeholders such as {id} or {projectid} are left in braces for the
 * caller to fill. Each call builds a fresh Hashtable holding only the operations of the matched
 * table, then returns the array under the requested key or raises a script error. The class also
 * exposes fixed typeahead routes and date and date-time pattern strings.
 */
package BrataVan;

import java.util.Hashtable;

public class EndpointTable
{
    

  /**
   * Typeahead has one workspace-scoped route and is not reachable through endpointsFor.
   */
  public static final String typeaheadRoutes[] = {
     "workspaces/{workspaceid}/typeahead"  
  };
  
  /**
   * Pattern strings kept as plain text; nothing in this class uses them.
   */
  public static String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffZ";
  public static String dateFormat =  "yyyy-MM-dd"; 
  public static final String TYPEAHEAD_URLS[] = typeaheadRoutes;
  /**
   * These copies are taken at class initialisation, so later assignments to dateTimeFormat or
   * dateFormat do not change DATETIME_FORMAT or DATE_FORMAT.
   */
  public static String DATETIME_FORMAT = dateTimeFormat, DATE_FORMAT = dateFormat;
  /**
   * Alias of endpointsFor with the same arguments, result and error.
   */
  public static String[] getUrls(String objectname, String operation) throws ScriptException { return endpointsFor(objectname, operation); }
  
  public static String[] endpointsFor(String objectname, String operation) throws ScriptException
  {
    // A new table is built on each call, so every caller gets arrays of its own and no state is
    // kept between calls.
    Hashtable endpoints = new Hashtable();

    // Table names are compared through ConfigUtil.equalsIgnoreCase, so "Tasks" and "tasks" pick
    // the same branch, and the mixed-case names in later branches match the same way.
    if (ConfigUtil.equalsIgnoreCase(objectname, "users")) {
      // Users are read-only: one list path, one by id and one through a team, in that order.
      endpoints.put("SELECT", new String[] { "users", "users/{id}/", "teams/{teamid}/users" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "workspaces")) {
      // Workspaces can be read and updated but not inserted or deleted.
      endpoints.put("SELECT", new String[] { "workspaces/", "workspaces/{id}", "users/{userid}/workspaces" });
      endpoints.put("UPDATE", new String[] { "workspaces/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "projects")) {
      endpoints.put("SELECT", new String[] { "projects/", "projects/{id}/","tasks/{taskid}/projects","teams/{teamid}/projects" });
      endpoints.put("INSERT", new String[] { "projects" });
      endpoints.put("UPDATE", new String[] { "projects/{id}" });
      endpoints.put("DELETE", new String[] { "projects/{id}/" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "projectstatuses")) {
      // Project statuses are created under a project but read and deleted by their own id; no
      // UPDATE entry exists.
      endpoints.put("SELECT", new String[] { "project_statuses/{id}", "projects/{Projectid}/project_statuses/"  });
      endpoints.put("INSERT", new String[] { "projects/{projectid}/project_statuses" });
      endpoints.put("DELETE", new String[] { "project_statuses/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "projectmembership")) {
        // Project membership reads use the memberships paths, while adding and removing go through
        // the project's addMembers and removeMembers actions.
        endpoints.put("SELECT", new String[] { "memberships/{id}/","memberships" });
        endpoints.put("INSERT", new String[] { "projects/{projectid}/addMembers" });
        endpoints.put("DELETE", new String[] { "projects/{projectid}/removeMembers" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "tasks")) {
      endpoints.put("SELECT", new String[] { "tasks", "tasks/{id}/", "tags/{tagid}/tasks", "user_task_lists/{usertasklistid}/tasks" });
      endpoints.put("INSERT", new String[] { "tasks" });
      endpoints.put("UPDATE", new String[] { "tasks/{id}/" });
      endpoints.put("DELETE", new String[] { "tasks/{id}/" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "subtasks")) {
        // Subtasks are listed and created under their parent task, but updated and deleted through
        // the same paths as ordinary tasks.
        endpoints.put("SELECT", new String[] { "tasks/{parenttaskid}/subtasks" });
        endpoints.put("INSERT", new String[] { "tasks/{parenttaskid}/subtasks" });
        endpoints.put("UPDATE", new String[] { "tasks/{id}/" });
        endpoints.put("DELETE", new String[] { "tasks/{id}/" });
      } 
    else if (ConfigUtil.equalsIgnoreCase(objectname, "usertasklist")) {
      // User task lists are read-only, found by id or through a user.
      endpoints.put("SELECT", new String[] { "user_task_lists/{id}/","users/{userid}/user_task_list/"});
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "teams")) {
      endpoints.put("SELECT", new String[] { "teams/{id}/", "users/{userid}/teams/", "organizations/{workspaceid}/teams/" });
      // INSERT lists three templates; the caller chooses among them.
      endpoints.put("INSERT", new String[] { "teams/{id}/", "users/{userid}/teams/","teams" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "tags")) {
      endpoints.put("SELECT", new String[] { "tags/{id}", "workspaces/{workspaceid}/tags", "tasks/{taskid}/tags","tags/" });
      endpoints.put("INSERT", new String[] { "tags/" });
      endpoints.put("UPDATE", new String[] { "tags/{id}" });
      endpoints.put("DELETE", new String[] { "tags/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "sections")) {
        endpoints.put("SELECT", new String[] { "sections/{id}","projects/{projectid}/sections/" });
        endpoints.put("INSERT", new String[] { "projects/{projectid}/sections" });
        endpoints.put("UPDATE", new String[] { "sections/{id}" });
        endpoints.put("DELETE", new String[] { "sections/{id}" });
      }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "stories")) {
        endpoints.put("SELECT", new String[] { "stories/{id}","tasks/{taskid}/stories" });
        endpoints.put("INSERT", new String[] { "tasks/{taskid}/stories" });
        endpoints.put("UPDATE", new String[] { "stories/{id}" });
        endpoints.put("DELETE", new String[] { "stories/{id}" });
      }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "attachments")) {
      // Attachments can only be read and deleted; no INSERT or UPDATE is mapped.
      endpoints.put("SELECT", new String[] { "attachments/{id}/", "tasks/{taskid}/attachments" });
      endpoints.put("DELETE", new String[] { "attachments/{id}/" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "projecttemplates")) {
        endpoints.put("SELECT", new String[] { "project_templates", "project_templates/{id}" });
      }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "events")) {
        endpoints.put("SELECT", new String[] { "events" });
      }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "taskstatuses")) {
        // Task statuses come from a project's task_counts path.
        endpoints.put("SELECT", new String[] { "projects/{projectid}/task_counts" });
      }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "workspacemembership")) {
        // Workspace membership changes go through the workspace's addUser and removeUser actions.
        endpoints.put("SELECT", new String[] { "workspaces/{workspaceid}/workspace_memberships", "workspace_memberships/{id}","users/{userid}/workspace_memberships"});
        endpoints.put("INSERT", new String[] { "workspaces/{workspaceid}/addUser" });
        endpoints.put("DELETE", new String[] { "workspaces/{workspaceid}/removeUser" });
      }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "teammembership")) {
        endpoints.put("SELECT", new String[] { "team_memberships", "team_memberships/{id}", "teams/{teamid}/team_memberships","users/{userid}/team_memberships" });
        endpoints.put("INSERT", new String[] { "teams/{teamid}/addUser" });
        endpoints.put("DELETE", new String[] { "teams/{teamid}/removeUser" });
      }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "customfields")) {
        // Custom fields are read either as a project's field settings or as a workspace's fields.
        endpoints.put("SELECT", new String[] { "projects/{projectid}/custom_field_settings", "workspaces/{workspaceid}/custom_fields" });
      }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "portfolios")) {
        endpoints.put("SELECT", new String[] { "portfolios", "portfolios/{id}" });
        endpoints.put("INSERT", new String[] { "portfolios" });
        endpoints.put("UPDATE", new String[] { "portfolios/{id}" });
        endpoints.put("DELETE", new String[] { "portfolios/{id}" });
    } 
    else if (ConfigUtil.equalsIgnoreCase(objectname, "PortfolioMembership")) {
        endpoints.put("SELECT", new String[] { "portfolios/{portfolioid}/portfolio_memberships","portfolio_memberships/{id}","portfolio_memberships" });
        endpoints.put("INSERT", new String[] { "portfolios/{portfolioid}/addMembers" });
        endpoints.put("DELETE", new String[] { "portfolios/{portfolioid}/removeMembers" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "Portfolioitems")) {
        endpoints.put("SELECT", new String[] { "portfolios/{portfolioid}/items" });
        endpoints.put("INSERT", new String[] { "portfolios/{portfolioid}/addItem" });
        endpoints.put("DELETE", new String[] { "portfolios/{portfolioid}/removeItem" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "ProjectFollowers")) {
        // Project followers are read through the project paths themselves.
        endpoints.put("SELECT", new String[] { "projects/","projects/{projectid}/" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "GoalMembership")) {
        // Goal membership uses the same memberships paths that project membership reads use.
        endpoints.put("SELECT", new String[] { "memberships"});
        endpoints.put("INSERT", new String[] { "memberships" });
        endpoints.put("DELETE", new String[] { "memberships/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "Goals")) {
        endpoints.put("SELECT", new String[] { "goals", "goals/{id}" });
        endpoints.put("INSERT", new String[] { "goals" });
        endpoints.put("UPDATE", new String[] { "goals/{id}" });
        endpoints.put("DELETE", new String[] { "goals/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "StatusUpdates")) {
        endpoints.put("SELECT", new String[] { "status_updates", "status_updates/{id}" });
        endpoints.put("INSERT", new String[] { "status_updates" });
        endpoints.put("DELETE", new String[] { "status_updates/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "TimeTrackingEntries")) {
        endpoints.put("SELECT", new String[] { "time_tracking_entries/{id}", "tasks/{taskid}/time_tracking_entries"});
        endpoints.put("INSERT", new String[] { "tasks/{taskid}/time_tracking_entries" });
        endpoints.put("UPDATE", new String[] { "time_tracking_entries/{id}" });
        endpoints.put("DELETE", new String[] { "time_tracking_entries/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "TaskDependencies")) {
        endpoints.put("SELECT", new String[] { "tasks/{taskid}/dependencies" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "TaskDependents")) {
        endpoints.put("SELECT", new String[] { "tasks/{taskid}/dependents" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "TimePeriods")) {
        endpoints.put("SELECT", new String[] { "time_periods","time_periods/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "Allocations")) {
        endpoints.put("SELECT", new String[] { "allocations","allocations/{id}" });
        endpoints.put("INSERT", new String[] { "allocations" });
        endpoints.put("UPDATE", new String[] { "allocations/{id}" });
        endpoints.put("DELETE", new String[] { "allocations/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "TaskTemplates")) {
        endpoints.put("SELECT", new String[] { "task_templates","task_templates/{id}" });
        endpoints.put("DELETE", new String[] { "task_templates/{id}" });
    }
    else if (ConfigUtil.equalsIgnoreCase(objectname, "PremiumWorkspaceTasks")) {
        // Only a workspace-scoped search path is mapped for this table.
        endpoints.put("SELECT", new String[] { "workspaces/{workspaceid}/tasks/search" });
    }
    

    // The operation key is matched exactly, so a lower-case "select" finds nothing. An unknown
    // table leaves the table empty, so every operation fails here with error code 327682. A null
    // operation makes Hashtable.get throw NullPointerException instead.
    if (endpoints.get(operation) == null) {
      throw ScriptErrors.create(327682, "{0} operation is not supported by {1} table", operation, objectname);
    }

    // Templates come back as written, trailing slashes included, e.g. "tasks/{id}/" for a tasks
    // UPDATE.
    return (String[])endpoints.get(operation);
  }
}
