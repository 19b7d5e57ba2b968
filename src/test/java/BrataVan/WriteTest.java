/*
 * Checks writes through the driver against the local Asana server, each confirmed by a later
 * select or by the HTTP log. The cases cover INSERT, UPDATE and DELETE, membership rows changed
 * through their parent, #TEMP rows sent in batches of BatchSize, write errors with their messages
 * and codes, JDBC statement batches, and custom field values. These tests change the data of the
 * server their class shares.
 */
package BrataVan;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriteTest extends StandInTest {

    @Test
    void insertUpdateAndDeleteAreSeenByTheNextSelect() throws SQLException {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Tasks (Name, ProjectId) VALUES ('Ship it', '" + P1 + "')"));
            // SCOPE_IDENTITY() returns the Id of the row the last INSERT on this connection
            // created.
            String id = rows(c, "SELECT SCOPE_IDENTITY()").get(0);
            assertEquals(List.of(id + "|Ship it"), rows(c, "SELECT Id, Name FROM Tasks WHERE ProjectId = '" + P1 + "' AND Name = 'Ship it'"));
            // A prepared UPDATE can mix bound parameters with literals; it targets one task by Id.
            var update = c.prepareStatement("UPDATE Tasks SET Name = ?, Notes = 'soon' WHERE Id = ?");
            update.setString(1, "Shipped");
            update.setString(2, id);
            assertEquals(1, update.executeUpdate());
            assertEquals(List.of("Shipped|soon"), rows(c, "SELECT Name, Notes FROM Tasks WHERE Id = '" + id + "'"));
            // The update count is the number of tasks removed: 1 here, and 0 on the repeat at the
            // end, once the task is gone.
            assertEquals(1, s.executeUpdate("DELETE FROM Tasks WHERE ProjectId = '" + P1 + "' AND Name = 'Shipped'"));
            assertEquals(List.of(), rows(c, "SELECT Id FROM Tasks WHERE ProjectId = '" + P1 + "' AND Name = 'Shipped'"));
            assertEquals(0, s.executeUpdate("DELETE FROM Tasks WHERE ProjectId = '" + P1 + "' AND Name = 'Shipped'"));
        }
    }

    @Test
    void membershipsAreRemovedThroughTheirParent() throws SQLException {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            // Removing U2's membership leaves only U1 of P1's two seeded members.
            assertEquals(1, s.executeUpdate("DELETE FROM ProjectMembership WHERE ProjectId = '" + P1 + "' AND MemberId = '" + AsanaStandIn.U2 + "'"));
            assertEquals(List.of(AsanaStandIn.U1), rows(c, "SELECT MemberId FROM ProjectMembership WHERE ProjectId = '" + P1 + "'"));
            // Inserting U2 again restores both seeded members.
            assertEquals(1, s.executeUpdate("INSERT INTO ProjectMembership (ProjectId, MemberId) VALUES ('" + P1 + "', '" + AsanaStandIn.U2 + "')"));
            assertEquals(2, rows(c, "SELECT MemberId FROM ProjectMembership WHERE ProjectId = '" + P1 + "'").size());
        }
    }

    @Test
    void tempTableRowsAreInsertedInBatchesOfBatchSize(@TempDir Path dir) throws Exception {
        try (Connection c = connect("BatchSize=2;Logfile=" + dir.resolve("w.log")); Statement s = c.createStatement()) {
            // The five rows go into the driver's temp table, and the count reports all five.
            assertEquals(5, s.executeUpdate("INSERT INTO Tasks#TEMP (Name, ProjectId) VALUES ('Tmp 1', '" + P3 + "'), ('Tmp 2', '" + P3
                    + "'), ('Tmp 3', '" + P3 + "'), ('Tmp 4', '" + P3 + "'), ('Tmp 5', '" + P3 + "')"));
            assertEquals(List.of("Tmp 1|" + P3, "Tmp 5|" + P3), rows(c, "SELECT Name, ProjectId FROM Tasks#TEMP WHERE Name IN ('Tmp 1', 'Tmp 5')"));
            // INSERT ... SELECT from the temp table sends the five rows to the server; with
            // BatchSize=2 they travel as 2 + 2 + 1, which the log check below counts as 3 POSTs to
            // batch.
            assertEquals(5, s.executeUpdate("INSERT INTO Tasks (Name, ProjectId) SELECT Name, ProjectId FROM Tasks#TEMP"));
            assertEquals(5, rows(c, "SELECT Id FROM Tasks WHERE ProjectId = '" + P3 + "' AND Name LIKE 'Tmp %'").size());
        }
        long batches = java.nio.file.Files.readAllLines(dir.resolve("w.log")).stream().filter(l -> l.contains("POST " + standIn.baseUrl() + "batch")).count();
        assertEquals(3, batches);
    }

    @Test
    void writeErrorsReachTheCaller() throws SQLException {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            SQLException readOnly = assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Tasks (Name, NumberofSubTasks) VALUES ('x', 1)"));
            // NumberofSubTasks cannot be written, and the refusal carries its own message and
            // vendor code.
            assertEquals("The column [NumberofSubTasks] could not be inserted.", readOnly.getMessage());
            assertEquals(393220, readOnly.getErrorCode());
            SQLException failed = assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Tasks (Name) VALUES ('No home')"));
            // Without ProjectId the task has no workspace, so the server answers "workspace:
            // Missing input", passed on inside the driver's count of rows written.
            assertTrue(failed.getMessage().startsWith("0 of 1 rows were written: workspace: Missing input"), failed.getMessage());
            // Users cannot be updated, and Bogus is not a Tasks column; both fail as SQLException.
            assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE Users SET Name = 'x' WHERE Id = '1'"));
            assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Tasks (Name, Bogus) VALUES ('x', 'y')"));
        }
    }

    @Test
    void jdbcBatchesRunEachStatement() throws SQLException {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            s.addBatch("INSERT INTO Tags (Name, WorkspaceId) VALUES ('b1', '" + W1 + "')");
            s.addBatch("INSERT INTO Tags (Name, WorkspaceId) VALUES ('b2', '" + W1 + "')");
            s.addBatch("DELETE FROM Tags WHERE WorkspaceId = '" + W1 + "' AND Name = 'b1'");
            // Each statement's update count fills its slot: two inserts and one delete give 1, 1,
            // 1.
            assertArrayEquals(new int[] { 1, 1, 1 }, s.executeBatch());
            // Only b2 is left after the batch deleted b1.
            assertEquals(List.of("b2"), rows(c, "SELECT Name FROM Tags WHERE WorkspaceId = '" + W1 + "' AND Name LIKE 'b%'"));
            s.addBatch("SELECT Name FROM Tags");
            // A SELECT in a batch makes executeBatch throw BatchUpdateException, as JDBC requires
            // for commands that return a result set.
            assertThrows(java.sql.BatchUpdateException.class, s::executeBatch);
        }
    }

    @Test
    void customFieldValuesAreWrittenAsTheirTypeWants() throws SQLException {
        // IncludeCustomFields=true exposes the custom fields as CF_ columns, named after each
        // field.
        try (Connection c = connect("IncludeCustomFields=true"); Statement s = c.createStatement()) {
            // Each value must be sent in the form its field's type takes: an enum option given by
            // name, a date given as text, and a number.
            assertEquals(1, s.executeUpdate("UPDATE Tasks SET CF_Priority = 'Low', CF_Due = '2024-03-05', CF_Estimate = 7 WHERE Id = '" + TASK_A + "'"));
            // Read back, the enum shows its option name, the date comes back as a timestamp at
            // midnight, and the number of the precision-0 field shows as 7.
            assertEquals(List.of("Low|2024-03-05 00:00:00.0|7"), rows(c, "SELECT CF_Priority, CF_Due, CF_Estimate FROM Tasks WHERE Id = '" + TASK_A + "'"));
        }
    }
}
