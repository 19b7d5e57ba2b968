/*
 * Holds a fixed, in-memory catalog of table and view definitions for the single schema "Asana",
 * built once when the class loads. The static block fills two shared maps keyed by the upper-cased
 * schema name: one holds schema-level properties and the other holds the list of row definitions.
 * forName (or forAsana) returns a lightweight catalog whose fields point at those shared entries,
 * and callers then read rows and properties through it. Name lookups are case-insensitive because
 * every entry point upper-cases its argument before touching the maps.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances exist only through forName, so every catalog either views a registered schema's shared
 * data or is an empty catalog for an unknown name.
 */
public class SchemaCatalog {

	/**
	 * Shared by all instances and keyed by upper-case schema name; the static block registers only
	 * "ASANA", mapped to an empty property table.
	 */
	private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Maps the same upper-case key to that schema's row list; forName hands the stored list out
	 * directly, so every catalog for a schema sees one list.
	 */
	private static Hashtable<String, List<String[]>> definitions = new Hashtable<String, List<String[]>>();
	/**
	 * Both maps store this name upper-cased as "ASANA", which is why hasSchema and forName
	 * upper-case their argument before looking it up.
	 */
	private static final String ASANA = "Asana";
	static { schemas.put(ASANA.toUpperCase(), new Hashtable<String, String>()); initDefinitions(); }
	/**
	 * These keys are compile-time constants, so the static block above, which runs first, already
	 * sees their values when it builds the rows.
	 */
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "desc";
	/**
	 * Like the other "other:" keys below, this marks an optional attribute that appears only on
	 * some rows, always as a key followed by its value.
	 */
	private static final String ISCUSTOMPAGINATED = "other:useCustomPagination";
	private static final String POSTDELETE = "other:postdelete";
	/**
	 * Unlike the flag keys, this one takes a resource-type word such as "task" or "user" as its
	 * value, not "true" or "false".
	 */
	private static final String TYPEAHEADRESOURCETYPE = "other:typeaheadResourceType";

	/**
	 * ISINSERTABLE, ISUPDATEABLE and ISDELETABLE are the insert, update and delete capability
	 * flags. Each row gives them as the strings "true" or "false", not as booleans.
	 */
	private static final String ISINSERTABLE = "other:isInsertable";
	private static final String ISUPDATEABLE = "other:isUpdateable";
	private static final String ISDELETABLE = "other:isDeletable";

	/**
	 * Its value is free text rather than a flag, and it differs between the StatusUpdates and
	 * UserTaskList rows that carry it.
	 */
	private static final String XMLNSOTHER = "xmlns:other";
	/**
	 * Set to "true" on each row whose name ends in "Internal" (PortfolioItemsInternal,
	 * PremiumWorkspaceTasksInternal, SubTasksInternal, TasksInternal) and absent from every other
	 * row.
	 */
	private static final String ISINTERNAL = "other:isinternal";

	/**
	 * For a registered schema, forName swaps this for the shared static table rather than a copy.
	 */
	private Hashtable<String, String> properties = null;

	/**
	 * Likewise replaced by the shared definition list for a registered schema, so it is never null
	 * after construction or lookup.
	 */
	private List<String[]> rows = null;

	/**
	 * The empty defaults mean a catalog for an unknown schema name returns an empty list and no
	 * properties instead of null.
	 */
	private SchemaCatalog() {
		properties = new Hashtable<String, String>();
		rows = new java.util.ArrayList<String[]>();
	}

	/**
	 * Returns null for a null or empty name, and otherwise upper-cases the name before the lookup,
	 * so "title" and "TITLE" resolve to the same key.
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
	 * Returns the live list, not a copy; changes made through it are seen by every catalog of the
	 * same schema.
	 */
	public List<String[]> getRows() {
		return rows;
	}

	/**
	 * Hashtable cannot store null values, so a null from getProperty can only mean the key is
	 * absent.
	 */
	public boolean hasProperty(String name) {
		return getProperty(name) != null;
	}

	/**
	 * Copies the keys into an array sized from the current table; the order follows the Hashtable
	 * enumeration, which is unspecified.
	 */
	public String[] getPropertyNames() {
		Enumeration e = properties.keys();
		String[] names = new String[properties.size()];
		int i = 0;
		while (e.hasMoreElements()) {
			names[i++] = (String) e.nextElement();
		}
		return names;
	}

	/**
	 * Shortcut for forName with the one schema that the static block registers.
	 */
	public static SchemaCatalog forAsana() throws ScriptException {
		return forName(ASANA);
	}

	/**
	 * Case-insensitive: "asana" upper-cases to "ASANA" and returns true; a null name throws from
	 * toUpperCase.
	 */
	public static boolean hasSchema(String schemaName) {
		schemaName = schemaName.toUpperCase();
		return schemas.containsKey(schemaName);
	}

	/**
	 * A fresh catalog is built for each call, but for a known name its fields are pointed at the
	 * shared map entries. For example, forName("asana") matches "ASANA" and returns the Asana
	 * rows, while an unknown name returns a catalog with empty rows and properties.
	 */
	public static SchemaCatalog forName(String schemaName) throws ScriptException {
		schemaName = schemaName.toUpperCase();
		SchemaCatalog catalog = new SchemaCatalog();
		if (schemas.containsKey(schemaName)) {
			catalog.properties = schemas.get(schemaName);
			catalog.rows = definitions.get(schemaName);
		}
		return catalog;
	}

	/**
	 * Registers the list in the map before filling it; since the map holds the same list object,
	 * the rows added afterwards are still visible through it.
	 */
	private static void initDefinitions() {
		List<String[]> rows = new ArrayList<String[]>();
		definitions.put(ASANA.toUpperCase(), rows);

		populateTables(rows);
	}

	/**
	 * Each row has the same layout: index 0 is "TABLE" or "VIEW", indexes 1 to 4 are TITLE, the
	 * name, DESCRIPTION and the text, and then key-value pairs follow. Optional keys such as
	 * ISINTERNAL or POSTDELETE come first, and every row ends with the ISINSERTABLE, ISUPDATEABLE
	 * and ISDELETABLE pairs. Positions after index 4 vary: Allocations has ISINSERTABLE at index 5
	 * (11 entries), while PortfolioItemsInternal has ISINTERNAL there and ISINSERTABLE at index 9
	 * (15 entries). Readers must therefore scan the pairs by key rather than by fixed index.
	 */
	private static void populateTables(List<String[]> rows) {

		/** Allocations **/
		rows.add(new String[] { "TABLE", TITLE, "Allocations", DESCRIPTION,
				"To Create, Update, Delete and Query the Allocations table.", ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** Attachments **/
		rows.add(new String[] { "TABLE", TITLE, "Attachments", DESCRIPTION,
				"To Delete and Query from the Attachments in the tasks.", ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** CustomFields **/
		rows.add(new String[] { "VIEW", TITLE, "CustomFields", DESCRIPTION,
				"To view the Custom Fields in the project or workspace.", ISINSERTABLE, "false", ISUPDATEABLE,
				"false", ISDELETABLE, "false" });

		/** Events **/
		rows.add(new String[] { "VIEW", TITLE, "Events", DESCRIPTION,
				"To view the events in projects and tasks.", ISINSERTABLE, "false", ISUPDATEABLE,
				"false", ISDELETABLE, "false" });

		/** goals GoalMembership **/
		rows.add(new String[] { "TABLE", TITLE, "GoalMembership", DESCRIPTION,
				"To Create, Delete and Query memberships in the Goal.", ISINSERTABLE, "true", ISUPDATEABLE,
				"false", ISDELETABLE, "true" });

		/** Goals Goals **/
		rows.add(new String[] { "TABLE", TITLE, "Goals", DESCRIPTION,
				"To create, update, delete, and query the Goals table.", ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** portfoliosinternals PortfolioItemsInternal **/
		rows.add(new String[] { "TABLE", TITLE, "PortfolioItemsInternal",
				DESCRIPTION, "To Create, delete, and Query Items in the Portfolio.",
				ISINTERNAL, "true", POSTDELETE, "true", ISINSERTABLE,
				"true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** portfolios PortfolioMembership **/
		rows.add(new String[] { "TABLE", TITLE, "PortfolioMembership", DESCRIPTION,
				"To create, delete and query memberships in the Portfolio.", POSTDELETE,
				"true", ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** portfolios Portfolios **/
		rows.add(new String[] { "TABLE", TITLE, "Portfolios", DESCRIPTION,
				"To create, update, delete, and query from the Portfolios table.", ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** tasksinternals PremiumWorkspaceTasksInternal **/
		rows.add(new String[] { "VIEW", TITLE,
				"PremiumWorkspaceTasksInternal", DESCRIPTION,
				"To search tasks in premium workspaces.",
				ISINTERNAL, "true", 
				ISCUSTOMPAGINATED, "true",
				ISINSERTABLE, "false", ISUPDATEABLE,
				"false", ISDELETABLE,
				"false" });

		/** projects ProjectFollowers **/
		rows.add(new String[] { "VIEW", TITLE,
				"ProjectFollowers", DESCRIPTION,
				"To view the Project follower details.",
				ISINSERTABLE, "false", 
				ISUPDATEABLE, "false", ISDELETABLE,
				"false" });

		
		/** projects ProjectMembership **/
		rows.add(new String[] { "TABLE", TITLE,
				"ProjectMembership", DESCRIPTION,
				"To create, delete and query memberships in the Project.",
				POSTDELETE, "true", ISINSERTABLE, "true",
				ISUPDATEABLE, "false", ISDELETABLE,
				"true" });

		/** projects Projects **/
		rows.add(new String[] {"TABLE", TITLE,
				"Projects", DESCRIPTION,
				"To Create, Update, Delete and Query the Projects table.",
				TYPEAHEADRESOURCETYPE,"project",
				ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** projects Project_Statuses **/
		rows.add(new String[] { "TABLE", TITLE, "ProjectStatuses", DESCRIPTION,
				"To Create, Delete and Query from ProjectStatuses table. A project status is an update on the progress of a particular project, and is sent out to all project followers when created.", ISINSERTABLE,
				"true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** projects Project_Templates **/
		rows.add(new String[] { "VIEW", TITLE, "ProjectTemplates", DESCRIPTION,
				"TO get ProjectTemplates in the Team or workspace.",
				TYPEAHEADRESOURCETYPE,"project_template",
				ISINSERTABLE, "false", ISUPDATEABLE,
				"false", ISDELETABLE, "false" });

		/** projects Sections **/
		rows.add(new String[] {"TABLE", TITLE,
				"Sections", DESCRIPTION,
				"To Create, Update, Delete, and Query from Sections table. A section is a subdivision of a project that groups tasks together.",
				ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE,
				"true" });
		/** projects Status_Update **/
		rows.add(new String[] { "TABLE", TITLE, "StatusUpdates", DESCRIPTION,
				"A status update is an update on the progress of a particular object, and is sent out to all followers when created.",
				XMLNSOTHER, "http://apiscript.com/ns?v1", ISINSERTABLE, "true", ISUPDATEABLE, 
				"false", ISDELETABLE,"true" });
		
		/** Stories **/
		rows.add(new String[] {"TABLE", TITLE,
				"Stories", DESCRIPTION,
				"To Create, Update, Delete and Query from stories table. A story represents an activity associated with an object in the Asana system. Stories are generated by the system whenever users take actions such as creating or assigning tasks, or moving tasks between projects.",
				ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE,
				"true"});

		/** Subtasksinternals SubTasksInternal **/
		rows.add(new String[] { "TABLE", TITLE,
				"SubTasksInternal", DESCRIPTION,
				"To Create, update, delete, and query from SubTasks table.",
				ISINTERNAL, 
				"true",
				ISINSERTABLE,"true", ISUPDATEABLE,
				"true", ISDELETABLE,
				"true" });

		/** Tags **/
		rows.add(new String[] { "TABLE", TITLE, "Tags", DESCRIPTION,
				"To Create, Update and Query from Tags table. A tag is a label that can be attached to any task in Asana. It exists in a single workspace.", ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** tasks Task_Dependencies **/
		rows.add(new String[] {"VIEW", TITLE,
				"TaskDependencies", DESCRIPTION,
				"To query all of the dependencies of a task.", ISINSERTABLE,
				"false", ISUPDATEABLE,
				"false", ISDELETABLE,
				"false" });

		/** tasks Task_Dependents **/
		rows.add(new String[] { "VIEW", TITLE,
				"TaskDependents", DESCRIPTION,
				"To query all of the dependents of a task.", ISINSERTABLE,
				"false", ISUPDATEABLE,
				"false", ISDELETABLE,
				"false" });

		/** tasksinternals TasksInternal **/
		rows.add(new String[] { "TABLE", TITLE,
				"TasksInternal", DESCRIPTION,
				"To Create, update, delete, and query from Tasks table.",
				ISINTERNAL, "true", 
				TYPEAHEADRESOURCETYPE,"task",
				ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE,
				"true" });

		/** tasks Task_Statuses **/
		rows.add(new String[] {"VIEW", TITLE,
				"TaskStatuses", DESCRIPTION,
				"Get task count of a project.", ISINSERTABLE,
				"false", ISUPDATEABLE,
				"false", ISDELETABLE,
				"false" });

		/** tasks Task_Templates **/
		rows.add(new String[] { "TABLE", TITLE,
				"TaskTemplates", DESCRIPTION,
				"To delete and query the task templates.", ISINSERTABLE,
				"false", ISUPDATEABLE,
				"false", ISDELETABLE,
				"true" });

		/** TeamsMemberships TeamMembership **/
		rows.add(new String[] {"TABLE", TITLE,
				"TeamMembership", DESCRIPTION,
				"To represents a users connection to a team.",
				POSTDELETE, "true", ISINSERTABLE, "true", ISUPDATEABLE,
				"false", ISDELETABLE, "true" });

		/**  Teams **/
		rows.add(new String[] { "TABLE", TITLE,
				"Teams", DESCRIPTION, "A team is used to group related projects and people together within an organization. Each project in an organization is associated with a team.",
				ISINSERTABLE, "true", ISUPDATEABLE,
				"false", ISDELETABLE,
				"false" });

		/** TimePeriods **/
		rows.add(new String[] {"VIEW", TITLE,
				"TimePeriods", DESCRIPTION,
				"To query time period records or full record for a single time period.", ISINSERTABLE, "false", ISUPDATEABLE,
				"false", ISDELETABLE, "false" });

		/**  timetrackingentries  Time Tracking Entries**/
		rows.add(new String[] { "TABLE", TITLE,
				"TimeTrackingEntries", DESCRIPTION,
				"Returns time tracking entries for a given task.", ISINSERTABLE,
				"true", ISUPDATEABLE,
				"true", ISDELETABLE,
				"true" });

		/** users Users **/
		rows.add(new String[] {"VIEW", TITLE,
				"Users", DESCRIPTION, "To view the users details.",
				TYPEAHEADRESOURCETYPE, "user",
				ISINSERTABLE, "false", ISUPDATEABLE, "false", 
				ISDELETABLE, "false" });

		/** User_Task_Lists UserTaskList **/
		rows.add(new String[] { "VIEW", TITLE, "UserTaskList", DESCRIPTION,
				"A user task list represents the tasks assigned to a particular user.", XMLNSOTHER, 
				"Generated schema file.", ISINSERTABLE, "false", ISUPDATEABLE,
				"false", ISDELETABLE, "false" });

		/** Workspace_memberships WorkspaceMembership **/
		rows.add(new String[] { "TABLE", TITLE, "WorkspaceMembership", DESCRIPTION,
				"To create, delete and query memberships in the Workspace.",
				POSTDELETE, "true", ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE, "true" });

		/** workspaces Workspaces **/
		rows.add(new String[] {"TABLE", TITLE,
				"Workspaces", DESCRIPTION,
				"To Update and Query from Workspaces table. A workspace is the highest-level organizational unit in Asana. All projects and tasks have an associated workspace.", ISINSERTABLE, "true", ISUPDATEABLE,
				"true", ISDELETABLE,
				"true" });

	}

}
