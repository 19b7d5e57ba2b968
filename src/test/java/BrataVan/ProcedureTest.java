/*
 * Runs stored procedures through EXEC and EXECUTE QUERY against standIn, checks that their changes
 * show up in later SELECTs, and checks how failures surface. It then tests script pieces directly:
 * catch nodes, the console table formatter, the service document writer and some small helpers.
 * Procedure results come back as rows whose Status reads Success or Failed, while other failures
 * reach the caller as an SQLException carrying the error code.
 */
package BrataVan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProcedureTest extends StandInTest {

    @Test
    void storedProceduresRunTheirOperation() throws SQLException {
        try (Connection c = connect("")) {
            // EXEC takes @name='value' pairs; the task added to P3 then appears when P3's tasks
            // are listed.
            assertEquals(List.of("Success"), rows(c, "EXEC AddProjecttoTask @TaskId='" + TASK_A + "', @ProjectId='" + P3 + "'"));
            assertEquals(List.of("Write launch plan"), rows(c, "SELECT Name FROM Tasks WHERE ProjectId = '" + P3 + "' AND Name LIKE 'Write%'"));
            // The EXECUTE QUERY form takes Name = value pairs and ? placeholders; the returned row
            // names the new task, and a SELECT by its id finds the same name.
            var call = c.prepareStatement("EXECUTE QUERY InstantiateTaskFromTemplate TaskTemplateId = ?, Name = 'From template'");
            call.setString(1, AsanaStandIn.TASK_TEMPLATE);
            List<String> made = new java.util.ArrayList<>();
            try (var rs = call.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("Success", rs.getString("Status"));
                made.add(rs.getString("TaskId") + "|" + rs.getString("TaskName"));
            }
            assertEquals(made, rows(c, "SELECT Id, Name FROM Tasks WHERE Id = '" + made.get(0).split("\\|")[0] + "'"));
        }
    }

    @Test
    void duplicatesRunWithoutTheOptionalInclude() throws SQLException {
        try (Connection c = connect("")) {
            // Include is optional, so leaving it out still succeeds; the duplicated project is
            // then listed under its new name.
            assertEquals(List.of("Success"), rows(c, "EXEC DuplicateTask @TaskId='" + TASK_A + "', @NewTaskName='Copy of A'"));
            assertEquals(List.of("Success"), rows(c, "EXEC DuplicateProject @ProjectId='" + P1 + "', @NewProjectName='Copy P'"));
            assertEquals(List.of("Copy P"), rows(c, "SELECT Name FROM Projects WHERE WorkspaceId = '" + W1 + "' AND Name = 'Copy P'"));
        }
    }

    @Test
    void failuresOfTheOperationReachTheCaller() throws SQLException {
        try (Connection c = connect("")) {
            // The bad tag comes back as a Failed status row, but the dependencies call raises
            // SQLException with code 393219, and an unknown procedure fails as well.
            assertEquals(List.of("Failed"), rows(c, "EXEC AddTagsToTask @TaskId='" + TASK_A + "', @TagId='404'"));
            SQLException ex = assertThrows(SQLException.class, () -> rows(c, "EXEC RemoveDependenciesFromTask @TaskId='" + TASK_A + "'"));
            assertEquals(393219, ex.getErrorCode());
            assertThrows(SQLException.class, () -> rows(c, "EXEC NoSuchProcedure @x='1'"));
        }
        try (Connection c = connect("ValidateStoredProcedureParameters=true")) {
            // With ValidateStoredProcedureParameters a missing required input is refused, and the
            // message names both the input and the procedure.
            SQLException ex = assertThrows(SQLException.class, () -> rows(c, "EXEC AddFollowers @Id='" + TASK_A + "'"));
            assertEquals("The input User of AddFollowers is required.", ex.getMessage());
        }
    }

    @Test
    void aCatchSwallowsOnlyTheCodeItNames() throws Exception {
        try (Connection c = connect("")) {
            // CatchTest runs the named operation inside a catch for @code: the matching code
            // yields an empty result, while another code lets the error through.
            String call = "EXEC CatchTest @operationName='RemoveDependenciesFromTask', @TaskId='" + TASK_A + "', @code=";
            assertEquals(List.of(), rows(c, call + "'393219'"));
            SQLException ex = assertThrows(SQLException.class, () -> rows(c, call + "'262146'"));
            assertEquals(393219, ex.getErrorCode());
        }
        // A catch node that handles a second error names its error row again.
        CatchNode node = (CatchNode) new ScriptTemplate("t", "t").compose("<api:script><api:catch/></api:script>").parse().getChildren().get(0).handler;
        ScriptContext ctx = new ScriptContext();
        // Runs twice on one context: each handleError pushes an error row named _error1, and
        // closeErrorRow is called with that row back on top, so the second error reuses the name
        // instead of counting up.
        for (int i = 0; i < 2; i++) {
            assertTrue(CatchNode.handleError(node, new ProviderException("1", "boom"), ctx));
            ScriptItem row = ctx.pop();
            assertEquals("_error1", row.getName());
            ctx.push(row);
            CatchNode.closeErrorRow(node, ctx);
        }
    }

    @Test
    void consoleFormatterWritesItemsAsATable() throws ScriptException {
        RequestContext ctx = new RequestContext();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ctx.out = out;
        // With tableFormat and columnWidth 12, columns are sorted by name, rss: names are hidden,
        // values are right-aligned to 12 and longer ones cut to end in '...'; the header is
        // written once, so the second item only adds a row.
        ctx.options.tableFormat = true;
        ctx.options.columnWidth = "12";
        ConsoleFormatter formatter = new ConsoleFormatter();
        formatter.configure(ctx);
        ScriptItem item = new ScriptItem();
        item.set("b", "a very long value");
        item.set("rss:hidden", "x");
        item.set("a", "1");
        formatter.write(ctx, item);
        formatter.write(ctx, item);
        String[] lines = out.toString(StandardCharsets.UTF_8).split("\n");
        assertEquals("           a           b", lines[0]);
        assertEquals("           1  a very ...", lines[1]);
        assertEquals(lines[1], lines[2]);
        ctx.out = out = new ByteArrayOutputStream();
        ScriptItem unnamed = new ScriptItem();
        // An item whose only name is empty still gets its value printed on the line after the
        // header.
        unnamed.set("", "v");
        formatter = new ConsoleFormatter();
        formatter.configure(ctx);
        formatter.write(ctx, unnamed);
        assertEquals("           v", out.toString(StandardCharsets.UTF_8).split("\n")[1]);
    }

    @Test
    void serviceDocumentListsEntitySets() throws ScriptException {
        RequestContext ctx = new RequestContext();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ctx.out = out;
        // With a RuntimeContext named conn, xml:base is the directory of odata:link plus @conn/;
        // set names are XML-escaped, and the workspace title is Default.
        ctx.getInput().set("odata:link", "http://host/api.rsc/x");
        RuntimeContext.set(new RuntimeContext("conn"));
        ScriptItem set = new ScriptItem();
        set.set("odata:kind", "EntitySet");
        set.set("odata:name", "Tasks<1>");
        new ServiceDocument().write(ctx, set);
        String xml = out.toString(StandardCharsets.UTF_8);
        assertTrue(xml.contains("xml:base=\"http://host/api.rsc/@conn/\""), xml);
        assertTrue(xml.contains("<collection href=\"Tasks&lt;1&gt;\">"), xml);
        assertTrue(xml.contains("<atom:title>Default</atom:title>"), xml);
        // RuntimeContext is cleared so later code does not see conn; with no context and no link,
        // xml:base is empty.
        RuntimeContext.set(null);
        RequestContext plain = new RequestContext();
        plain.out = out = new ByteArrayOutputStream();
        new ServiceDocument().write(plain, set);
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("<service xml:base=\"\" "), out.toString(StandardCharsets.UTF_8));
    }

    @Test
    void smallLibraryPiecesWorkAsTheirCallersUseThem() throws Exception {
        RequestContext ctx = new RequestContext();
        // createWrapper keeps the very request context it was given, and resolveName gives null
        // for x.
        assertSame(ctx, ((RequestConnectionWrapper) ConnectionWrapperFactory.createWrapper(ctx)).getContext());
        assertNull(ConnectionWrapperFactory.resolveName("x"));
        // isCdsDriver decides from the driver name alone.
        assertTrue(CdsDriverSupport.isCdsDriver("my cds driver"));
        assertFalse(CdsDriverSupport.isCdsDriver("asana"));
        ColumnMap columns = new ColumnMap(new ColumnMeta[] { new ColumnInfo("Name", java.sql.Types.VARCHAR) });
        CdsDriverSupport cds = new CdsDriverSupport(new TableDefinition("T", false, columns));
        // loadColumns(true) switches on CDS mode and loads the table's single column.
        cds.loadColumns(true);
        assertTrue(cds.options.cdsMode);
        assertEquals(1, cds.columns.size());
        ItemQuery item = new ItemQuery(new ColumnRef("Id"), new QueryExpression(new SqlContext(), "SELECT 1"), true, NodeKind.SUBQUERY);
        // clone gives the copy its own query object with the same SQL, and the range column comes
        // through with its name.
        ItemQuery copy = (ItemQuery) item.clone();
        assertNotSame(item.getQuery(), copy.getQuery());
        assertEquals("SELECT 1", copy.getQuery().getSql());
        assertEquals("Id", ((ColumnRef) copy.getRange()).getName());
    }
}
