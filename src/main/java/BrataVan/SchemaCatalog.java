package BrataVan;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class SchemaCatalog {

	private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<String, Hashtable<String, String>>();
	private static Hashtable<String, List<String[]>> definitions = new Hashtable<String, List<String[]>>();
	private static final String ASANA = "Asana";
	static { schemas.put(ASANA.toUpperCase(), new Hashtable<String, String>()); initDefinitions(); }
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "desc";
	/**
	 * Keys with the "other:" prefix are optional per-row extras. A row that leaves one out has no
	 * entry for it, so readers must treat absence as distinct from "false".
	 */
	private static final String ISCUSTOMPAGINATED = "other:useCustomPagination";
	private static final String POSTDELETE = "other:postdelete";
	private static final String TYPEAHEADRESOURCETYPE = "other:typeaheadResourceType";

	/**
	 * TYPE, TYPE2 and TYPE3 are the insert, update and delete capability flags. Each row gives
	 * them as the strings "true" or "false", not as booleans.
	 */
	private static final String TYPE = "other:isInsertable";
	private static final String TYPE2 = "other:isUpdateable";
	private static final String TYPE3 = "other:isDeletable";

	private static final String XMLNSOTHER = "xmlns:other";
	private static final String ISINTERNAL = "other:isinternal";

	private Hashtable<String, String> properties = null;

	private List<String[]> rows = null;

	/**
	 * Private so that instances come only from forName or forAsana. The empty table and list are
	 * what an unknown schema name ends up with.
	 */
	private SchemaCatalog() {
		properties = new Hashtable<String, String>();
		rows = new java.util.ArrayList<String[]>();
	}

	/**
	 * Null or empty names give null. Other names are uppercased first, so a property matches only
	 * if its key was stored in uppercase.
	 */
	public String getProperty(String name) {
		if (name == null || name.length() <= 0) {
			return null;
		}
		name = name.toUpperCase();
		if (properties.containsKey(name)) {
			return properties.get(name);
		}
		return null;
	}

	/**
	 * This is the live list, not a copy. Callers that add or remove entries change the catalog for
	 * everyone holding it.
	 */
	public List<String[]> getRows() {
		return rows;
	}

	/**
	 * A property whose stored value is null cannot exist in a Hashtable, so this is true exactly
	 * when getProperty finds the key.
	 */
	public boolean hasProperty(String name) {
		return getProperty(name) != null;
	}

	/**
	 * The names come back in the Hashtable's own key order, which is unspecified. Do not rely on
	 * any ordering.
	 */
	public String[] getPropertyNames() {
		Enumeration e = properties.keys();
		// The array is sized once from the current count and then filled from the enumeration, so
		// the table must not change between these two steps.
		String[] names = new String[properties.size()];
		int i = 0;
		while (e.hasMoreElements()) {
			names[i++] = (String) e.nextElement();
		}
		return names;
	}

	public static SchemaCatalog forAsana() throws ScriptException {
		return forName(ASANA);
	}

	public static boolean hasSchema(String schemaName) {
		// Keys are uppercased the same way as in forName, so "asana" and "ASANA" give the same
		// answer. A null name throws NullPointerException here, not false.
		schemaName = schemaName.toUpperCase();
		return schemas.containsKey(schemaName);
	}

	/**
	 * Lookup is case-insensitive because the name is uppercased before use. An unknown name does
	 * not fail: it returns a catalog with no properties and an empty row list.
	 */
	public static SchemaCatalog forName(String schemaName) throws ScriptException {
		schemaName = schemaName.toUpperCase();
		SchemaCatalog SchemaCatalog = new SchemaCatalog();
		if (schemas.containsKey(schemaName)) {
			// The returned catalog shares the stored table and list rather than copying them, so
			// any change made through one catalog is seen by every later lookup of the same
			// schema.
			SchemaCatalog.properties = schemas.get(schemaName);
			SchemaCatalog.rows = definitions.get(schemaName);
		}
		return SchemaCatalog;
	}

	/**
	 * Rows are stored under the uppercased schema name so that the uppercased lookup in forName
	 * finds them.
	 */
	private static void initDefinitions() {
		List<String[]> o = new ArrayList<String[]>();
		definitions.put(ASANA.toUpperCase(), o);

		populateTables(o);
	}

	/**
	 * Each row is a String[] whose element 0 is the object kind, "TABLE" or "VIEW". It is followed
	 * by key/value pairs at odd and even indices. For example, the Allocations row has 11
	 * elements: the kind plus 5 pairs (title, desc and the three capability flags). Every row must
	 * keep an odd length so that no key is left without a value.
	 */
	private static void populateTables(List<String[]> o) {

		/** Allocations **/
		o.add(new String[] { "TABLE", TITLE, "Allocations", DESCRIPTION,
				"To Create, Update, Delete and Query the Allocations table.", TYPE, "true", TYPE2,
				"true", TYPE3, "true" });

		/** Attachments **/
		o.add(new String[] { "TABLE", TITLE, "Attachments", DESCRIPTION,
				"To Delete and Query from the Attachments in the tasks.", TYPE, "true", TYPE2,
				"true", TYPE3, "true" });

		/** CustomFields **/
		o.add(new String[] { "VIEW", TITLE, "CustomFields", DESCRIPTION,
				"To view the Custom Fields in the project or workspace.", TYPE, "false", TYPE2,
				"false", TYPE3, "false" });

		/** Events **/
		o.add(new String[] { "VIEW", TITLE, "Events", DESCRIPTION,
				"To view the events in projects and tasks.", TYPE, "false", TYPE2,
				"false", TYPE3, "false" });

		/** goals GoalMembership **/
		o.add(new String[] { "TABLE", TITLE, "GoalMembership", DESCRIPTION,
				"To Create, Delete and Query memberships in the Goal.", TYPE, "true", TYPE2,
				"false", TYPE3, "true" });

		/** Goals Goals **/
		o.add(new String[] { "TABLE", TITLE, "Goals", DESCRIPTION,
				"To create, update, delete, and query the Goals table.", TYPE, "true", TYPE2,
				"true", TYPE3, "true" });

		/** portfoliosinternals PortfolioItemsInternal **/
		o.add(new String[] { "TABLE", TITLE, "PortfolioItemsInternal",
				DESCRIPTION, "To Create, delete, and Query Items in the Portfolio.",
				ISINTERNAL, "true", POSTDELETE, "true", TYPE,
				"true", TYPE2,
				"true", TYPE3, "true" });

		/** portfolios PortfolioMembership **/
		o.add(new String[] { "TABLE", TITLE, "PortfolioMembership", DESCRIPTION,
				"To create, delete and query memberships in the Portfolio.", POSTDELETE,
				"true", TYPE, "true", TYPE2,
				"true", TYPE3, "true" });

		/** portfolios Portfolios **/
		o.add(new String[] { "TABLE", TITLE, "Portfolios", DESCRIPTION,
				"To create, update, delete, and query from the Portfolios table.", TYPE, "true", TYPE2,
				"true", TYPE3, "true" });

		/** tasksinternals PremiumWorkspaceTasksInternal **/
		o.add(new String[] { "VIEW", TITLE,
				"PremiumWorkspaceTasksInternal", DESCRIPTION,
				"To search tasks in premium workspaces.",
				ISINTERNAL, "true", 
				ISCUSTOMPAGINATED, "true",
				TYPE, "false", TYPE2,
				"false", TYPE3,
				"false" });

		/** projects ProjectFollowers **/
		o.add(new String[] { "VIEW", TITLE,
				"ProjectFollowers", DESCRIPTION,
				"To view the Project follower details.",
				TYPE, "false", 
				TYPE2, "false", TYPE3,
				"false" });

		
		/** projects ProjectMembership **/
		o.add(new String[] { "TABLE", TITLE,
				"ProjectMembership", DESCRIPTION,
				"To create, delete and query memberships in the Project.",
				POSTDELETE, "true", TYPE, "true",
				TYPE2, "false", TYPE3,
				"true" });

		/** projects Projects **/
		o.add(new String[] {"TABLE", TITLE,
				"Projects", DESCRIPTION,
				"To Create, Update, Delete and Query the Projects table.",
				TYPEAHEADRESOURCETYPE,"project",
				TYPE, "true", TYPE2,
				"true", TYPE3, "true" });

		/** projects Project_Statuses **/
		o.add(new String[] { "TABLE", TITLE, "ProjectStatuses", DESCRIPTION,
				"To Create, Delete and Query from ProjectStatuses table. A project status is an update on the progress of a particular project, and is sent out to all project followers when created.", TYPE,
				"true", TYPE2,
				"true", TYPE3, "true" });

		/** projects Project_Templates **/
		o.add(new String[] { "VIEW", TITLE, "ProjectTemplates", DESCRIPTION,
				"TO get ProjectTemplates in the Team or workspace.",
				TYPEAHEADRESOURCETYPE,"project_template",
				TYPE, "false", TYPE2,
				"false", TYPE3, "false" });

		/** projects Sections **/
		o.add(new String[] {"TABLE", TITLE,
				"Sections", DESCRIPTION,
				"To Create, Update, Delete, and Query from Sections table. A section is a subdivision of a project that groups tasks together.",
				TYPE, "true", TYPE2,
				"true", TYPE3,
				"true" });
		/** projects Status_Update **/
		o.add(new String[] { "TABLE", TITLE, "StatusUpdates", DESCRIPTION,
				"A status update is an update on the progress of a particular object, and is sent out to all followers when created.",
				XMLNSOTHER, "http://apiscript.com/ns?v1", TYPE, "true", TYPE2, 
				"false", TYPE3,"true" });
		
		/** Stories **/
		o.add(new String[] {"TABLE", TITLE,
				"Stories", DESCRIPTION,
				"To Create, Update, Delete and Query from stories table. A story represents an activity associated with an object in the Asana system. Stories are generated by the system whenever users take actions such as creating or assigning tasks, or moving tasks between projects.",
				TYPE, "true", TYPE2,
				"true", TYPE3,
				"true"});

		/** Subtasksinternals SubTasksInternal **/
		o.add(new String[] { "TABLE", TITLE,
				"SubTasksInternal", DESCRIPTION,
				"To Create, update, delete, and query from SubTasks table.",
				ISINTERNAL, 
				"true",
				TYPE,"true", TYPE2,
				"true", TYPE3,
				"true" });

		/** Tags **/
		o.add(new String[] { "TABLE", TITLE, "Tags", DESCRIPTION,
				"To Create, Update and Query from Tags table. A tag is a label that can be attached to any task in Asana. It exists in a single workspace.", TYPE, "true", TYPE2,
				"true", TYPE3, "true" });

		/** tasks Task_Dependencies **/
		o.add(new String[] {"VIEW", TITLE,
				"TaskDependencies", DESCRIPTION,
				"To query all of the dependencies of a task.", TYPE,
				"false", TYPE2,
				"false", TYPE3,
				"false" });

		/** tasks Task_Dependents **/
		o.add(new String[] { "VIEW", TITLE,
				"TaskDependents", DESCRIPTION,
				"To query all of the dependents of a task.", TYPE,
				"false", TYPE2,
				"false", TYPE3,
				"false" });

		/** tasksinternals TasksInternal **/
		o.add(new String[] { "TABLE", TITLE,
				"TasksInternal", DESCRIPTION,
				"To Create, update, delete, and query from Tasks table.",
				ISINTERNAL, "true", 
				TYPEAHEADRESOURCETYPE,"task",
				TYPE, "true", TYPE2,
				"true", TYPE3,
				"true" });

		/** tasks Task_Statuses **/
		o.add(new String[] {"VIEW", TITLE,
				"TaskStatuses", DESCRIPTION,
				"Get task count of a project.", TYPE,
				"false", TYPE2,
				"false", TYPE3,
				"false" });

		/** tasks Task_Templates **/
		o.add(new String[] { "TABLE", TITLE,
				"TaskTemplates", DESCRIPTION,
				"To delete and query the task templates.", TYPE,
				"false", TYPE2,
				"false", TYPE3,
				"true" });

		/** TeamsMemberships TeamMembership **/
		o.add(new String[] {"TABLE", TITLE,
				"TeamMembership", DESCRIPTION,
				"To represents a users connection to a team.",
				POSTDELETE, "true", TYPE, "true", TYPE2,
				"false", TYPE3, "true" });

		/**  Teams **/
		o.add(new String[] { "TABLE", TITLE,
				"Teams", DESCRIPTION, "A team is used to group related projects and people together within an organization. Each project in an organization is associated with a team.",
				TYPE, "true", TYPE2,
				"false", TYPE3,
				"false" });

		/** TimePeriods **/
		o.add(new String[] {"VIEW", TITLE,
				"TimePeriods", DESCRIPTION,
				"To query time period records or full record for a single time period.", TYPE, "false", TYPE2,
				"false", TYPE3, "false" });

		/**  timetrackingentries  Time Tracking Entries**/
		o.add(new String[] { "TABLE", TITLE,
				"TimeTrackingEntries", DESCRIPTION,
				"Returns time tracking entries for a given task.", TYPE,
				"true", TYPE2,
				"true", TYPE3,
				"true" });

		/** users Users **/
		o.add(new String[] {"VIEW", TITLE,
				"Users", DESCRIPTION, "To view the users details.",
				TYPEAHEADRESOURCETYPE, "user",
				TYPE, "false", TYPE2, "false", 
				TYPE3, "false" });

		/** User_Task_Lists UserTaskList **/
		o.add(new String[] { "VIEW", TITLE, "UserTaskList", DESCRIPTION,
				"A user task list represents the tasks assigned to a particular user.", XMLNSOTHER, 
				"Generated schema file.", TYPE, "false", TYPE2,
				"false", TYPE3, "false" });

		/** Workspace_memberships WorkspaceMembership **/
		o.add(new String[] { "TABLE", TITLE, "WorkspaceMembership", DESCRIPTION,
				"To create, delete and query memberships in the Workspace.",
				POSTDELETE, "true", TYPE, "true", TYPE2,
				"true", TYPE3, "true" });

		/** workspaces Workspaces **/
		o.add(new String[] {"TABLE", TITLE,
				"Workspaces", DESCRIPTION,
				"To Update and Query from Workspaces table. A workspace is the highest-level organizational unit in Asana. All projects and tasks have an associated workspace.", TYPE, "true", TYPE2,
				"true", TYPE3,
				"true" });

	}

}
