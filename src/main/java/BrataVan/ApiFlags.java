package BrataVan;

import java.util.Hashtable;

/**
 * Which Tasks filters the task listing accepts together. Each filter column has a flag; a table's
 * flag sets are the combinations the API takes, tried in order.
 */
public class ApiFlags {
    public static final Hashtable<String, Integer> columnFlags = new Hashtable<String, Integer>();
    public static final Hashtable<String, int[]> tableFlags = new Hashtable<String, int[]>();

    static {
        String[] fields = TaskQueryBuilder.taskFilterFields;
        for (int i = 0; i < fields.length; i++) {
            // Field i of taskFilterFields gets bit i, so the third field has flag 4. Past 31
            // fields the shift no longer gives distinct positive int flags.
            columnFlags.put(ConfigUtil.toKey("Tasks." + fields[i]), 1 << i);
        }
        int id = flag("Id"), project = flag("ProjectId"), section = flag("SectionId"), tag = flag("TagId");
        int userTaskList = flag("UserTaskListId"), assignee = flag("Assignee"), workspace = flag("WorkspaceId");
        // Assignee and WorkspaceId make one set, so they count only as a pair.
        tableFlags.put("tasks", new int[] { id, project, section, tag, userTaskList, assignee | workspace });
    }

    private static int flag(String column) {
        // A column missing from taskFilterFields unboxes null, which fails class initialization.
        return columnFlags.get(ConfigUtil.toKey("Tasks." + column));
    }
}
