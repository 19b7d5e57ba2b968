/*
 * Runs SQL through the jdbc:asana driver against the local Asana server that StandInTest starts,
 * and checks the rows that come back. Some tests also check, through a Logfile, which HTTP
 * requests the driver sent. The cases cover plain and prepared selects, which filters go into a
 * request, required parent filters and their error codes, paging past 100 rows, GROUP BY/HAVING
 * and aggregates, DISTINCT, OFFSET, UNION, inner and left joins, MaxRows, a refused token, and
 * schema columns. Expected values follow the server's seeded records: workspace W1, and projects
 * P1 (two tasks, one completed), P2 and P3 (120 bulk tasks).
 */
package BrataVan;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every test here only reads, so the seeded data the server started with holds for all of them, in
 * any order.
 */
class QueryTest extends StandInTest {

    @Test
    void selectReadsTablesThroughTheApi() throws SQLException {
        try (Connection c = connect("")) {
            // The rows helper joins a row's columns with "|", so the single workspace gives one
            // string of the form Id|Name.
            assertEquals(List.of(W1 + "|Acme Corp"), rows(c, "SELECT Id, Name FROM Workspaces"));
            // The archived Old Project is listed too, because nothing here filters on Archived.
            assertEquals(List.of("Bulk", "Old Project", "Website Launch"),
                    rows(c, "SELECT Name FROM Projects WHERE WorkspaceId = '" + W1 + "' ORDER BY Name"));
            // P1 holds two seeded tasks, so LIMIT 2 returns both, and ORDER BY must be applied
            // before the limit for this order to hold.
            assertEquals(List.of("Review design", "Write launch plan"),
                    rows(c, "SELECT Name FROM Tasks WHERE ProjectId = '" + P1 + "' ORDER BY Name LIMIT 2"));
            // Both parameters are bound by index; in P1 only the task "Review design" is
            // completed, so exactly one row matches.
            var ps = c.prepareStatement("SELECT Name, Completed FROM Tasks WHERE ProjectId = ? AND Completed = ?");
            ps.setString(1, P1);
            ps.setBoolean(2, true);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("Review design", rs.getString(1));
            assertTrue(rs.getBoolean(2));
            assertFalse(rs.next());
        }
    }

    @Test
    void pushedFiltersGoIntoTheRequestAndTheRestIsFilteredInTheDriver(@TempDir Path dir) throws Exception {
        // Logfile makes the driver write one line per HTTP call; the file is read only after the
        // connection closes.
        try (Connection c = connect("Logfile=" + dir.resolve("q.log"))) {
            assertEquals(List.of("Write launch plan"),
                    rows(c, "SELECT Name FROM Tasks WHERE ProjectId = '" + P1 + "' AND Name LIKE 'Write%' AND NOT (Completed = true)"));
            // WHERE 1 = 0 is false for every row; the single log line checked below shows this
            // query sent no request at all.
            assertEquals(List.of(), rows(c, "SELECT Name FROM Tasks WHERE 1 = 0"));
        }
        List<String> log = Files.readAllLines(dir.resolve("q.log"));
        // Exactly one line: the GET of the first query.
        assertEquals(1, log.size(), log.toString());
        assertTrue(log.get(0).contains("[HTTP] GET " + standIn.baseUrl() + "tasks?"), log.get(0));
        assertTrue(log.get(0).contains("project=" + P1) && log.get(0).endsWith("-> 200"), log.get(0));
        // The LIKE pattern never reaches the URL, which shows it was filtered in the driver.
        assertFalse(log.get(0).contains("Write"), log.get(0));
    }

    @Test
    void tablesThatNeedAParentFilterSayWhichOne() throws SQLException {
        try (Connection c = connect("")) {
            // Stories cannot be listed without a task, and the driver refuses with a fixed message
            // and vendor error code.
            SQLException ex = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Stories"));
            assertEquals("Column TaskID or Id is required to retrieve the results from Stories table", ex.getMessage());
            assertEquals(393218, ex.getErrorCode());
            // TASK_A has two seeded stories, a comment and a system story.
            assertEquals(2, rows(c, "SELECT Id FROM Stories WHERE TaskId = '" + TASK_A + "'").size());
            // An unknown column and an unknown table both surface as SQLException.
            assertThrows(SQLException.class, () -> rows(c, "SELECT Nope FROM Stories WHERE TaskId = '" + TASK_A + "'"));
            assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM NoSuchTable"));
        }
    }

    @Test
    void listingsArePagedPastOneHundredRows() throws SQLException {
        try (Connection c = connect("")) {
            // The server allows at most 100 rows per page, so reading all 120 tasks of P3 takes
            // more than one page; the distinct count checks that no row was fetched twice.
            List<String> names = rows(c, "SELECT Name FROM Tasks WHERE ProjectId = '" + P3 + "'");
            assertEquals(120, names.size());
            assertEquals(120, names.stream().distinct().count());
            // Without ORDER BY, rows keep the server's creation order, so LIMIT 2 gives the first
            // two bulk tasks.
            assertEquals(List.of("Bulk task 001", "Bulk task 002"), rows(c, "SELECT Name FROM Tasks WHERE ProjectId = '" + P3 + "' LIMIT 2"));
        }
    }

    @Test
    void groupByAggregatesEachGroupAndHavingKeepsSome() throws SQLException {
        try (Connection c = connect("")) {
            // P1 has one open and one completed task, so each group counts 1, HAVING COUNT(*) > 0
            // keeps both, and false sorts before true.
            assertEquals(List.of("false|1", "true|1"),
                    rows(c, "SELECT Completed, COUNT(*) FROM Tasks WHERE ProjectId = '" + P1 + "' GROUP BY Completed HAVING COUNT(*) > 0 ORDER BY Completed"));
            // HAVING may name the alias c of COUNT(*) instead of repeating the aggregate.
            assertEquals(List.of("false|1", "true|1"),
                    rows(c, "SELECT Completed, COUNT(*) AS c FROM Tasks WHERE ProjectId = '" + P1 + "' GROUP BY Completed HAVING c > 0 ORDER BY Completed"));
            // P1 counts 2 and P3 counts 120, so HAVING COUNT(*) > 2 drops P1. P3's
            // AVG(NumberofSubTasks) is 0.0 because no bulk task has subtasks.
            assertEquals(List.of(P3 + "|120|0.0"), rows(c, "SELECT ProjectId, COUNT(*) AS n, AVG(NumberofSubTasks) FROM Tasks WHERE ProjectId IN ('" + P1 + "', '" + P3
                    + "') GROUP BY ProjectId HAVING COUNT(*) > 2 ORDER BY n LIMIT 1"));
            // MIN and MAX compare names as text, and the zero-padded numbers make 001 and 120 the
            // ends; SUM of whole numbers prints 0, not 0.0 as AVG does.
            assertEquals(List.of("Bulk task 001|Bulk task 120|120|0"),
                    rows(c, "SELECT MIN(Name), MAX(Name), COUNT(Name), SUM(NumberofSubTasks) FROM Tasks WHERE ProjectId = '" + P3 + "'"));
            // Each group holds one row, so COUNT(*) > 1 removes every group and the result is
            // empty, not an error.
            assertEquals(List.of(), rows(c, "SELECT Completed, COUNT(*) FROM Tasks WHERE ProjectId = '" + P1 + "' GROUP BY Completed HAVING COUNT(*) > 1"));
            // SUM over a text column fails with a message that begins "SUM takes numbers".
            SQLException ex = assertThrows(SQLException.class, () -> rows(c, "SELECT SUM(Name) FROM Tasks WHERE ProjectId = '" + P1 + "'"));
            assertTrue(ex.getMessage().startsWith("SUM takes numbers"), ex.getMessage());
        }
    }

    @Test
    void distinctKeepsOneRowPerValue() throws SQLException {
        try (Connection c = connect("")) {
            // P1 yields false and true, and P3's bulk tasks add only false, so DISTINCT leaves two
            // rows.
            assertEquals(List.of("false", "true"),
                    rows(c, "SELECT DISTINCT Completed FROM Tasks WHERE ProjectId IN ('" + P1 + "', '" + P3 + "') ORDER BY Completed"));
        }
    }

    @Test
    void offsetSkipsRowsAfterOrderingAndAcrossPages() throws SQLException {
        try (Connection c = connect("")) {
            String bulk = "SELECT Name FROM Tasks WHERE ProjectId = '" + P3 + "'";
            // After sorting, OFFSET 5 skips bulk tasks 001 to 005, then LIMIT 3 takes 006, 007 and
            // 008.
            assertEquals(List.of("Bulk task 006", "Bulk task 007", "Bulk task 008"), rows(c, bulk + " ORDER BY Name LIMIT 3 OFFSET 5"));
            // Offset 110 falls on the second page of 100, so the driver must count skipped rows
            // across pages, which gives 111 and 112.
            assertEquals(List.of("Bulk task 111", "Bulk task 112"), rows(c, bulk + " LIMIT 2 OFFSET 110"));
            // OFFSET without LIMIT returns every row after the skip; of 120 rows, only the 120th
            // is left.
            assertEquals(List.of("Bulk task 120"), rows(c, bulk + " OFFSET 119"));
        }
    }

    @Test
    void unionJoinsTheRowsOfEachSelectThenOrdersAndLimitsTheWhole() throws SQLException {
        try (Connection c = connect("")) {
            String projects = "SELECT Name FROM Projects WHERE WorkspaceId = '" + W1 + "'";
            // UNION drops duplicates, so the third select repeats the first and still each project
            // appears once. The tag urgent sorts between Old Project and Website Launch, so this
            // ORDER BY ignores case.
            assertEquals(List.of("Bulk", "Old Project", "urgent", "Website Launch"),
                    rows(c, projects + " UNION SELECT Name FROM Tags WHERE WorkspaceId = '" + W1 + "' UNION " + projects + " ORDER BY Name"));
            // UNION ALL keeps both copies; DESC and LIMIT 3 then apply to all six combined rows,
            // not to each select.
            assertEquals(List.of("Website Launch", "Website Launch", "Old Project"), rows(c, projects + " UNION ALL " + projects + " ORDER BY Name DESC LIMIT 3"));
            // Selects with different column counts cannot be combined.
            assertThrows(SQLException.class, () -> rows(c, projects + " UNION SELECT Id, Name FROM Tags WHERE WorkspaceId = '" + W1 + "'"));
        }
    }

    @Test
    void joinedTablesAreReadOnTheirOwnAndMatchedOnTheCondition(@TempDir Path dir) throws Exception {
        try (Connection c = connect("Logfile=" + dir.resolve("j.log"))) {
            // The filter on p.Name can only apply to Projects, and each task is matched to its
            // project through t.ProjectId = p.Id.
            assertEquals(List.of("Review design|Website Launch", "Write launch plan|Website Launch"),
                    rows(c, "SELECT t.Name, p.Name FROM Tasks t JOIN Projects p ON t.ProjectId = p.Id WHERE p.Name = 'Website Launch' ORDER BY t.Name"));
            // s.* expands to every Sections column in schema order, followed by the aliased
            // project column.
            ResultSet rs = c.createStatement().executeQuery("SELECT s.*, Projects.Name AS project FROM Sections s INNER JOIN Projects ON s.ProjectId = Projects.Id"
                    + " WHERE Projects.Id = '" + P1 + "' ORDER BY s.Name");
            assertEquals("Id,Name,ProjectId,ProjectName,CreatedAt,project", java.util.stream.IntStream.rangeClosed(1, 6).mapToObj(i -> {
                try { return rs.getMetaData().getColumnLabel(i); } catch (SQLException ex) { throw new RuntimeException(ex); } }).collect(Collectors.joining(",")));
            assertTrue(rs.next());
            // In name order, "Done" is P1's first section, and the aliased column can be read by
            // its label.
            assertEquals("Done|Website Launch", rs.getString(2) + "|" + rs.getString("project"));
            SQLException ex = assertThrows(SQLException.class, () -> rows(c, "SELECT t.Nope FROM Tasks t JOIN Projects p ON t.ProjectId = p.Id"));
            // An unknown qualified column is reported by its qualified name.
            assertEquals("Column t.Nope was not found in the joined tables.", ex.getMessage());
        }
        // Each table's own conditions went into its request.
        String log = Files.readString(dir.resolve("j.log"));
        // Projects.Id = P1 became a single-record GET of projects/P1, while Tasks was read through
        // a tasks list request.
        assertTrue(log.contains("projects/" + P1 + "?") && log.contains("tasks?") , log);
    }

    @Test
    void leftJoinKeepsARowWithNoMatch() throws SQLException {
        try (Connection c = connect("")) {
            // Old Project has no sections, so LEFT JOIN keeps it with a NULL s.Name, which the
            // rows helper prints as "null".
            assertEquals(List.of("Bulk|Bulk tasks", "Old Project|null", "Website Launch|Done", "Website Launch|To do"),
                    rows(c, "SELECT p.Name, s.Name FROM Projects p LEFT JOIN Sections s ON s.ProjectId = p.Id WHERE p.WorkspaceId = '" + W1 + "' ORDER BY p.Name, s.Name"));
            // After a left join, IS NULL on the right table's Id keeps only the projects that had
            // no match.
            assertEquals(List.of("Old Project"),
                    rows(c, "SELECT p.Name FROM Projects p LEFT OUTER JOIN Sections s ON s.ProjectId = p.Id WHERE p.WorkspaceId = '" + W1 + "' AND s.Id IS NULL"));
        }
    }

    @Test
    void maxRowsCapsRowsButNotAggregates() throws SQLException {
        try (Connection c = connect("MaxRows=3")) {
            // MaxRows=3 caps a plain select at 3 rows, although Tasks has many more.
            assertEquals(3, rows(c, "SELECT Name FROM Tasks").size());
            // COUNT(*) still sees all 120 rows of P3, because the cap applies to result rows, not
            // to the rows an aggregate reads.
            assertEquals(List.of("120"), rows(c, "SELECT COUNT(*) FROM Tasks WHERE ProjectId = '" + P3 + "'"));
        }
    }

    @Test
    void aWrongTokenIsRefused() throws SQLException {
        // The connection opens with a token the server does not accept; only the first query
        // fails, carrying the server's 401 message.
        try (Connection c = java.sql.DriverManager.getConnection("jdbc:asana:URL=" + standIn.baseUrl() + ";OAuthAccessToken=wrong")) {
            SQLException ex = assertThrows(SQLException.class, () -> rows(c, "SELECT Id FROM Workspaces"));
            assertEquals("Asana answered 401: Not Authorized", ex.getMessage());
        }
    }

    @Test
    void getColumnsAndSysTableColumnsGiveTheSchemaColumns(@TempDir Path dir) throws Exception {
        try (Connection c = connect("")) {
            // Null catalog, schema and column pattern list every column of Tasks with the JDBC
            // COLUMN_NAME and TYPE_NAME labels.
            ResultSet rs = c.getMetaData().getColumns(null, null, "Tasks", null);
            List<String> columns = new java.util.ArrayList<>();
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME") + ":" + rs.getString("TYPE_NAME"));
            }
            assertTrue(columns.containsAll(List.of("Id:VARCHAR", "Name:VARCHAR", "ProjectId:VARCHAR", "Completed:BOOLEAN", "ModifiedAt:TIMESTAMP")), columns.toString());
            // sys_tablecolumns must give the same names in the same order as getColumns.
            assertEquals(rows(c, "SELECT COLUMN_NAME FROM sys_tablecolumns WHERE TABLE_NAME = 'Tasks'"),
                    columns.stream().map(s -> s.split(":")[0]).collect(Collectors.toList()));
            // WHERE with IN also filters the system table.
            assertEquals(List.of("Id", "Name"), rows(c, "SELECT COLUMN_NAME FROM sys_tablecolumns WHERE TABLE_NAME = 'Workspaces' AND COLUMN_NAME IN ('Id', 'Name')"));
        }
        // A script in the Location folder takes the place of the driver's; its info may hold escaped text.
        String tags = new String(getClass().getResourceAsStream("/BrataVan/schema/Tags.rsd").readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // Copies the driver's own Tags script into the temp folder, prefixes each desc attribute
        // with XML-escaped text, and renames the PermalinkUrl column to Link.
        Files.writeString(dir.resolve("Tags.rsd"), tags.replace("desc=\"", "desc=\"Tom &amp; &quot;Jerry&quot; &lt;3 ").replace("\"PermalinkUrl\"", "\"Link\""));
        try (Connection c = connect("Location=" + dir)) {
            // Only Link starts with "Li", so this shows the column list came from the folder's
            // script, and that the escaped desc text did not break reading it.
            assertEquals(List.of("Link"), rows(c, "SELECT COLUMN_NAME FROM sys_tablecolumns WHERE TABLE_NAME = 'Tags' AND COLUMN_NAME LIKE 'Li%'"));
        }
    }
}
