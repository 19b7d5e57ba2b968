/*
 * Checks how table reads against standIn from the base class are spread over API requests: child
 * tables without a parent filter, IN lists, typeahead search, custom fields as CF_ columns,
 * events, and filters the API cannot combine. Tests that care about requests turn on Logfile and
 * compare the request paths that requests reads back from it. One test adds a custom field to
 * standIn under its lock, and that field is there for any connection made afterwards.
 */
package BrataVan;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParentsAndFieldsTest extends StandInTest {

    static List<String> requests(Path log) throws Exception {
        String base = standIn.baseUrl();
        // Each log line holds the full request URL and ends with ' -> ' and the outcome; cutting
        // after the base URL and before the last ' -> ' leaves the relative path with its query,
        // such as 'workspaces?...'.
        return Files.readAllLines(log).stream().map(l -> l.substring(l.indexOf(base) + base.length(), l.lastIndexOf(" -> ")))
                .collect(Collectors.toList());
    }

    @Test
    void queriesWithoutAScopeRunOncePerParent(@TempDir Path dir) throws Exception {
        try (Connection c = connect("Logfile=" + dir.resolve("f.log"))) {
            // Tasks without a scope are reached by listing workspaces, then the workspace's
            // projects, then the tasks of each project; 122 is the total over all projects.
            assertEquals(List.of("122"), rows(c, "SELECT COUNT(*) FROM Tasks"));
            assertEquals(List.of("Draft outline"), rows(c, "SELECT Name FROM SubTasks"));
        }
        List<String> sent = requests(dir.resolve("f.log"));
        assertTrue(sent.get(0).startsWith("workspaces?"), sent.toString());
        assertTrue(sent.get(1).startsWith("projects?") && sent.get(1).contains("workspace=" + W1), sent.toString());
        // One listing per project, the third one paged.
        assertEquals(List.of(P1, AsanaStandIn.P2, P3, P3), sent.subList(2, 6).stream().map(s -> s.replaceAll(".*project=(\\d+).*", "$1")).collect(Collectors.toList()));
        // The paged listing asks again, with an offset.
        assertTrue(sent.get(5).contains("offset="), sent.toString());
        assertTrue(sent.stream().anyMatch(s -> s.startsWith("tasks/" + TASK_A + "/subtasks")), sent.toString());
        // WorkspaceId in the connection string scopes Users without any WHERE.
        try (Connection c = connect("WorkspaceId=" + W1)) {
            assertEquals(List.of("Ada Lovelace", "Bob Builder"), rows(c, "SELECT Name FROM Users ORDER BY Name"));
        }
    }

    @Test
    void anInListIsReadOncePerValue() throws SQLException {
        try (Connection c = connect("")) {
            // IN on ProjectId reads each listed project; with P1 repeated it is read once, giving
            // its 2 tasks rather than 4.
            assertEquals(List.of("122"), rows(c, "SELECT COUNT(*) FROM Tasks WHERE ProjectId IN ('" + P1 + "', '" + P3 + "')"));
            assertEquals(List.of("2"), rows(c, "SELECT COUNT(*) FROM Tasks WHERE ProjectId IN ('" + P1 + "', '" + P1 + "')"));
            assertEquals(List.of("Draft outline", "Write launch plan"),
                    rows(c, "SELECT Name FROM Tasks WHERE WorkspaceName = 'Acme Corp' AND AssigneeName = 'Ada Lovelace' ORDER BY Name"));
        }
    }

    @Test
    void teamsOfAUserAreAskedWithTheirOrganization() throws SQLException {
        try (Connection c = connect("")) {
            // With UserId alone, or with an explicit WorkspaceId as well, the same team comes
            // back.
            assertEquals(List.of("Engineering"), rows(c, "SELECT Name FROM Teams WHERE UserId = '" + AsanaStandIn.U1 + "'"));
            assertEquals(List.of("Engineering"), rows(c, "SELECT Name FROM Teams WHERE UserId = '" + AsanaStandIn.U1 + "' AND WorkspaceId = '" + W1 + "'"));
        }
    }

    @Test
    void typeaheadSearchesByNameAndRechecksTheCondition(@TempDir Path dir) throws Exception {
        try (Connection c = connect("UseTypeaheadSearch=true;Logfile=" + dir.resolve("t.log"))) {
            // With UseTypeaheadSearch the LIKE prefix becomes the typeahead query 'Write', and
            // each hit is checked again against the full condition: = 'Write' matches nothing, and
            // a pattern with an inner % still finds the task.
            assertEquals(List.of("Write launch plan"), rows(c, "SELECT Name FROM Tasks WHERE Name LIKE 'Write%'"));
            assertEquals(List.of(), rows(c, "SELECT Name FROM Tasks WHERE Name = 'Write'"));
            assertEquals(List.of("Write launch plan"), rows(c, "SELECT Name FROM Tasks WHERE Name LIKE 'Wr%aunch%'"));
        }
        List<String> sent = requests(dir.resolve("t.log"));
        assertTrue(sent.stream().anyMatch(s -> s.startsWith("workspaces/" + W1 + "/typeahead?") && s.contains("query=Write&resource_type=task")), sent.toString());
    }

    @Test
    void customFieldsBecomeColumns() throws SQLException {
        // IncludeCustomFields adds a CF_<name> column for each field; tasks without a value show
        // null, and the column type follows the field, BIGINT for CF_Estimate and TIMESTAMP for
        // CF_Due.
        try (Connection c = connect("IncludeCustomFields=true")) {
            assertEquals(List.of("Review design|Low|2|null|null", "Write launch plan|High|5|12.5|WL-1"),
                    rows(c, "SELECT Name, CF_Priority, CF_Estimate, CF_Cost, CF_Code FROM Tasks WHERE ProjectId = '" + P1 + "' ORDER BY Name"));
            var rs = c.createStatement().executeQuery("SELECT CF_Estimate, CF_Due FROM Tasks WHERE Id = '" + TASK_A + "'");
            assertTrue(rs.next());
            assertEquals("BIGINT", rs.getMetaData().getColumnTypeName(1));
            assertEquals("TIMESTAMP", rs.getMetaData().getColumnTypeName(2));
            assertEquals(java.sql.Timestamp.from(java.time.Instant.parse("2024-02-01T15:30:00Z")), rs.getTimestamp(2));
        }
        try (Connection c = connect("")) {
            // Without the option the CF_ columns do not exist, so the query fails.
            assertThrows(SQLException.class, () -> rows(c, "SELECT CF_Priority FROM Tasks WHERE ProjectId = '" + P1 + "'"));
        }
        // A second field named Priority, on two projects, gets one column.
        synchronized (standIn) {
            // A second field also named Priority is attached to two projects; it shows up once, as
            // CF_Priority_1, not once per project.
            standIn.field(AsanaStandIn.ID + "0408", "Priority", "text");
            for (String p : List.of(P1, P3)) standIn.insert("custom_field_setting", null, AsanaStandIn.M("custom_field", AsanaStandIn.ID + "0408", "project", p, "parent", p));
        }
        try (Connection c = connect("IncludeCustomFields=true")) {
            assertEquals(List.of("CF_Priority", "CF_Priority_1"),
                    rows(c, "SELECT COLUMN_NAME FROM sys_tablecolumns WHERE TABLE_NAME = 'Tasks' AND COLUMN_NAME LIKE 'CF_Priority%'"));
        }
    }

    @Test
    void eventsAreReadWithTheirSyncToken() throws SQLException {
        try (Connection c = connect("")) {
            // The filter on ResourceId picks which resource's events are read; the rows include
            // the project's own added event.
            List<String> events = rows(c, "SELECT ResourceId, Action, EventResourceType FROM Events WHERE ResourceId = '" + P1 + "'");
            assertTrue(events.contains(P1 + "|added|project"), events.toString());
            assertTrue(events.size() > 5);
        }
    }

    @Test
    void taskFiltersTheApiCannotCombineAreLeftToTheDriver(@TempDir Path dir) throws Exception {
        try (Connection c = connect("Logfile=" + dir.resolve("a.log"))) {
            // A project filter and a tag filter together still send exactly one request, by
            // project only; the tag is matched on the rows that come back.
            assertEquals(List.of("Write launch plan"),
                    rows(c, "SELECT Name FROM Tasks WHERE ProjectId = '" + P1 + "' AND TagId = '" + AsanaStandIn.G1 + "'"));
        }
        List<String> sent = requests(dir.resolve("a.log"));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("tasks?") && sent.get(0).contains("project=" + P1), sent.toString());
    }
}
