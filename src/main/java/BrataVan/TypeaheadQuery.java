/*
 * Builds, for a requested resource, the list of parent references used to scope its query. Each
 * reference gives a child column, a parent resource and its key column, sometimes with a WHERE
 * clause, or gives only a WHERE clause. resolveParents first rewrites count(*) on Tasks to
 * count(Id) and then defers to the base class. getParents records the resource name for
 * hasScopeFilter, then walks a chain of per-resource rules that read the query criteria and the
 * connection settings. When UseTypeaheadSearch is on and the resource declares a typeahead type,
 * only a workspace parent is considered.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.Enumeration;

public class TypeaheadQuery extends ParentResolver {

  private boolean projectsQuery;
  private String currentType = "";
  /**
   * Read once from the UseTypeaheadSearch setting and false unless that setting parses as true.
   */
  private boolean typeaheadEnabled = false;

  public TypeaheadQuery(ConnectionSettings scs, ProviderContext targetConn) throws Exception {
    super(scs, targetConn);

    customParents = true;
    typeaheadEnabled = TextUtil.parseBoolean(scs.get("UseTypeaheadSearch"), false);
  }

  /**
   * Only for Tasks: each count call whose single argument is a wildcard has that argument replaced
   * by the Id column, changing the statement in place before the base resolution runs.
   */
  @Override
  public ArrayList<ParentReference> resolveParents(SelectStatement cmd, String startTable, String startAlias, String resourceName, String resourceAlias) throws ProviderException {
    if (TextUtil.equalsIgnoreCase(resourceName, "Tasks")) {
      for (SqlExpression col : cmd.findFunctions("count", "count")) {
        if (col instanceof SqlFunction) {
          ExpressionList fargs = ((SqlFunction) col).getArguments();
          if (fargs.size() == 1 && fargs.get(0) instanceof SqlWildcard) {
            fargs.remove(fargs.get(0));
            fargs.add(new SqlColumn("Id"));
          }
        }
      }
    }

    return super.resolveParents(cmd, startTable, startAlias, resourceName, resourceAlias);
  }

  @Override
  public ArrayList<ParentReference> getParents(String resName) throws ProviderException {
    // currentType is read later by hasScopeFilter, so it must be set before any of the checks
    // below run.
    projectsQuery = TextUtil.equalsIgnoreCase(resName, "Projects");
    currentType = resName;

    ResourceInfo resource = ResourceCatalog.lookup(settings, resName, true);
    ArrayList result = new ArrayList();

    // With typeahead on, a resource that carries other:typeaheadResourceType returns here and
    // skips every rule below. It gets a workspace parent only when neither the criteria nor the
    // settings name a workspace id.
    if (typeaheadEnabled) {
      if (!TextUtil.isEmpty(resource.getAttribute("other:typeaheadResourceType"))) {
        if (!criteria.contains("workspaceid") && TextUtil.isEmpty(settings.get("workspaceid")))
          result.add(new ParentReference("WorkspaceId", "Workspaces", "Id"));
        return result;
      }
    }

    // Project-scoped resources get a Projects parent unless a scope filter or a projectid setting
    // already limits them. Tasks qualify only when there are no usertasklistid and no assignee
    // criteria.
    if (((TextUtil.equalsIgnoreCase(resName, "tasks") && !criteria.contains("usertasklistid") && !criteria.contains("assignee"))
        || TextUtil.equalsIgnoreCase(resName, "projectstatuses") || TextUtil.equalsIgnoreCase(resName, "projectmembership")
        || TextUtil.equalsIgnoreCase(resName, "sections") || TextUtil.equalsIgnoreCase(resName, "customfields") || TextUtil.equalsIgnoreCase(resName, "taskstatuses")
        || TextUtil.equalsIgnoreCase(resName, "TaskTemplates"))
        && !hasScopeFilter() && TextUtil.isEmpty(settings.get("projectid"))) {
      // Tasks filtered by workspaceid reach this point because hasScopeFilter reports false for
      // them unless an id is also given. The parent projects are then limited to those workspaces;
      // for example, IN with values a and b builds WHERE WorkspaceId IN ('a','b').
      if (TextUtil.equalsIgnoreCase(resName, "Tasks") && criteria.contains("workspaceid")) {
        StringBuilder wsFilter = new StringBuilder();
        wsFilter.append("WHERE WorkspaceId");
        if (criteria.get("workspaceid").getOperator() == FilterOperator.EQUAL) {
          wsFilter.append(" = '").append(quoteLiteral(criteria.get("workspaceid").getValue())).append("'");
        } else if (criteria.get("workspaceid").getOperator() == FilterOperator.IN) {
          wsFilter.append(" IN (");
          for (String workspaceid : criteria.get("workspaceid").getValues()) {
            wsFilter.append("'").append(quoteLiteral(workspaceid)).append("',");
          }
          // Drops the trailing comma that the loop leaves.
          wsFilter.setLength(wsFilter.length() - 1);
          wsFilter.append(")");
        }
        result.add(new ParentReference("ProjectId", "Projects", "Id", wsFilter.toString()));
      } else if (TextUtil.equalsIgnoreCase(resName, "Tasks") && criteria.contains("workspacename") && criteria.contains("assigneename")) {

        // If a user enters Tasks.workspace.Name = X and Tasks.assignee.name = Y
        // it should be converted to WorkspaceId IN (Select Id from Workspaces Where Name = X) and Assignee IN (Select Id from Users WHERE Name=Y)
        boolean hasTaskConditions = false;
        // The scan stops at the first other task filter field, and any non-equality comparison on
        // either name field blocks the conversion.
        boolean canConvert = true;
        Enumeration nameEnum = TextUtil.toEnumeration(criteria.getNames());
        while (nameEnum.hasMoreElements()) {
          String nextName = nameEnum.nextElement().toString();
          if (!TextUtil.equalsIgnoreCase("workspacename", nextName) && !TextUtil.equalsIgnoreCase("assigneename", nextName)) {
            if (TextUtil.contains(TaskColumns.taskFilterFields, nextName, true)) {
              hasTaskConditions = true;
              break;
            }
          } else {
            boolean isEqOp = criteria.get(nextName).getOperator() == FilterOperator.EQUAL;
            if (!isEqOp) {
              canConvert = false;
            }
          }
        }

        // The convertible case returns a reference that carries only a filter and no parent
        // lookup; otherwise Tasks fall back to the Projects parent.
        if (!hasTaskConditions && canConvert) {
          String filter = "WHERE Assignee IN (Select Id from Users WHERE Name='" + quoteLiteral(criteria.get("assigneename").getValue()) + "') AND WorkspaceId IN (Select Id from Workspaces Where Name = '" + quoteLiteral(criteria.get("workspacename").getValue()) + "')";
          result.add(new ParentReference(null, null, null, filter));
          return result;
        }
        result.add(new ParentReference("ProjectId", "Projects", "Id"));
      } else {
        result.add(new ParentReference("ProjectId", "Projects", "Id"));
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "TaskTemplates")) {
      if (!hasScopeFilter() && !TextUtil.isEmpty(settings.get("projectid"))) {
        result.add(new ParentReference(null, null, null, "WHERE ProjectId = '" + quoteLiteral(settings.get("projectid")) + "'"));
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "events")) {
      if (!hasScopeFilter() && TextUtil.isEmpty(settings.get("projectid"))) {
        result.add(new ParentReference("ResourceId", "Projects", "Id"));
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "statusupdates")) {
      // No scope-filter check here: a parentid criterion, an id criterion or a projectid setting
      // each suppress the Projects parent.
      if (!criteria.contains("parentid") && !criteria.contains("id") && TextUtil.isEmpty(settings.get("projectid"))) {
        result.add(new ParentReference("ParentId", "Projects", "Id"));
      }
    } else if ((TextUtil.equalsIgnoreCase(resName, "teams")
        || TextUtil.equalsIgnoreCase(resName, "tags")
        || TextUtil.equalsIgnoreCase(resName, "projects")
        || TextUtil.equalsIgnoreCase(resName, "workspacemembership")
        || TextUtil.equalsIgnoreCase(resName, "projectfollowers") && TextUtil.isEmpty(settings.get("projectid"))
        || TextUtil.equalsIgnoreCase(resName, "usertasklist")
        || TextUtil.equalsIgnoreCase(resName, "projecttemplates"))
        || ((TextUtil.equalsIgnoreCase(resName, "goals")) && !criteria.contains("portfolioid"))
        || TextUtil.equalsIgnoreCase(resName, "timeperiods")
        || TextUtil.equalsIgnoreCase(resName, "PremiumWorkspaceTasks")) {
      if (!hasScopeFilter() && TextUtil.isEmpty(settings.get("workspaceid"))) {
        result.add(new ParentReference("WorkspaceId", "Workspaces", "Id"));
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "users")) {
      // Without a scope filter, users always get a workspace scope: a parent lookup when no
      // workspaceid setting exists, otherwise a fixed filter on that id.
      if (!hasScopeFilter()) {

        if (TextUtil.isEmpty(settings.get("workspaceid"))) {
          result.add(new ParentReference("WorkspaceId", "Workspaces", "Id"));
        } else {
          result.add(new ParentReference(null, null, null, "WHERE WorkspaceId = '" + quoteLiteral(settings.get("workspaceid")) + "'"));
        }
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "subtasks")) {
      if (!criteria.contains("parenttaskid")) {
        // Parent tasks are limited to those whose NumberofSubTasks is above 0.
        result.add(new ParentReference("ParentTaskId", "Tasks", "Id", "WHERE NumberofSubTasks > 0"));
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "goalmembership")) {
      if (!criteria.contains("goalid")) {
        result.add(new ParentReference("GoalId", "Goals", "Id"));
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "timetrackingentries")) {
      if (!criteria.contains("taskid") && !criteria.contains("id")) {
        result.add(new ParentReference("TaskId", "Tasks", "Id"));
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "TaskDependencies") || TextUtil.equalsIgnoreCase(resName, "TaskDependents")) {
      if (!criteria.contains("taskid")) {
        result.add(new ParentReference("TaskId", "Tasks", "Id"));
      }
    } else if (TextUtil.equalsIgnoreCase(resName, "Allocations")) {
      if (!criteria.contains("parent") && !hasScopeFilter() && TextUtil.isEmpty(settings.get("workspaceid"))) {
        result.add(new ParentReference("Parent", "Projects", "Id"));
      }
    }

    // Empty for resources not named above and for those whose conditions did not hold.
    return result;
  }

  // doubles single quotes so the value can sit inside a quoted SQL literal
  private static String quoteLiteral(Object value) {
    return String.valueOf(value).replace("'", "''");
  }

  /**
   * Two cases return false first: Tasks filtered by workspaceid without an id criterion, and
   * PremiumWorkspaceTasks without a workspaceid criterion. Otherwise the result is true when any
   * criterion's column appears in fields.
   */
  private boolean hasScopeFilter() {
    String[] fields = {"workspaceid", "id", "taskid", "teamid", "tagid", "projectid", "sectionid", "parenttaskid"};

    if (TextUtil.equalsIgnoreCase(currentType, "Tasks") && criteria.contains("workspaceid")) {
      boolean hasId = criteria.contains("id");
      if (!hasId) {
        return false;
      }
    }

    if (TextUtil.equalsIgnoreCase(currentType, "PremiumWorkspaceTasks") && !criteria.contains("workspaceid")) {
      return false;
    }

    Enumeration nameEnum = criteria.keys();
    while (nameEnum.hasMoreElements()) {
      // Checks the column of each criterion rather than its key against the list of id fields.
      if (TextUtil.contains(fields, criteria.get(nameEnum.nextElement()).getColumn(), true)) {
        return true;
      }
    }

    return false;
  }
}
