/*
 * Exercises the driver end to end through DriverManager and a few of its classes: URL matching,
 * the config and novalidation URL forms, property info and merging, FROM-less SELECTs, schema and
 * sequence statements, parser error messages, the sys_tables, sys_connection_props and procedure
 * metadata, and NOT semantics. Each test opens its own connections from a connection string. Only
 * settings the driver keeps between connections link one connection to the next, such as those
 * registered by the config form. The helpers column and runtime turn a result set into one
 * column's values and reach the settings map behind a Connection.
 */
package BrataVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverTest {
    /**
     * Carries the OAuthAccessToken that connect demands (see
     * connectMergesPropertiesAndRefusesUnknownNames); tests append further properties after a
     * semicolon.
     */
    static final String URL = "jdbc:asana:OAuthAccessToken=t";

    /**
     * Consumes the result set: reads every remaining row's value of the named column as a string,
     * so the set is exhausted afterwards; an empty set gives an empty list.
     */
    static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(name));
        }
        return values;
    }

    /**
     * The cast only works on connections this driver made; it exposes the merged settings map,
     * whose keys the tests read in normalised form.
     */
    static DriverConnection runtime(Connection c) {
        return (DriverConnection) c;
    }

    @Test
    void driverIsFoundByItsUrlPrefixes() throws SQLException {
        // getDriver must pick this driver by prefix; the prefix check ignores case and accepts a
        // second, longer prefix, while a foreign or empty URL is declined.
        assertTrue(DriverManager.getDriver(URL) instanceof AsanaDriver);
        AsanaDriver driver = new AsanaDriver();
        assertTrue(driver.acceptsURL("JDBC:ASANA:x=1"));
        assertTrue(driver.acceptsURL("jdbc:cdata:asana:"));
        assertFalse(driver.acceptsURL("jdbc:other:"));
        assertFalse(driver.acceptsURL(""));
        // As JDBC requires, connect answers a URL it does not handle with null rather than an
        // exception, so DriverManager can try other drivers.
        assertNull(driver.connect("jdbc:other:a=b", new Properties()));
    }

    @Test
    void configAndNoValidationFormsDoWhatConnectSays() throws SQLException {
        // The config: form still opens a connection, but its settings carry the DriverConfigOnly
        // flag.
        try (Connection c = DriverManager.getConnection("jdbc:cdata:asana:config:OAuthAccessToken=cfg;Verbosity=3")) {
            assertEquals("true", runtime(c).getSettings().get("DriverConfigOnly"));
        }
        // A later connection with the same string starts from the registered settings.
        try (Connection c = DriverManager.getConnection("jdbc:asana:OAuthAccessToken=cfg;Verbosity=3")) {
            // 'Verbosity' is read back as 'verbosity', and the DriverConfigOnly flag of the config
            // connection is not carried into the ordinary one.
            assertEquals("3", runtime(c).getSettings().get("verbosity"));
            assertNull(runtime(c).getSettings().get("DriverConfigOnly"));
        }
        try (Connection c = DriverManager.getConnection("jdbc:asana:novalidation:OAuthAccessToken=t;Made_Up Name=1")) {
            // novalidation lets an unknown name through, and its key is normalised by lower-casing
            // and dropping spaces and underscores: 'Made_Up Name' becomes 'madeupname'.
            assertEquals("1", runtime(c).getSettings().get("madeupname"));
        }
    }

    @Test
    void propertyInfoDescribesTheConnectionProperties() throws SQLException {
        // A value in the URL fills the matching entry, matched without regard to case (workspaceid
        // fills WorkspaceId); a null Properties is accepted.
        DriverPropertyInfo[] info = new AsanaDriver().getPropertyInfo("jdbc:asana:workspaceid=42", null);
        DriverPropertyInfo token = null, workspace = null, auth = null;
        for (DriverPropertyInfo p : info) {
            if (p.name.equals("OAuthAccessToken")) token = p;
            if (p.name.equals("WorkspaceId")) workspace = p;
            if (p.name.equals("AuthScheme")) auth = p;
        }
        assertNotNull(token);
        assertEquals("42", workspace.value);
        assertTrue(auth.required);
        // AuthScheme is required yet has a fixed list of choices; its default OAuth shows up later
        // as a merged setting.
        assertArrayEquals(new String[] { "OAuth", "OAuthPKCE" }, auth.choices);
    }

    @Test
    void connectMergesPropertiesAndRefusesUnknownNames() throws SQLException {
        Properties p = new Properties();
        p.put("Batch Size", "7");
        p.put("WorkspaceId", "fromProperties");
        // The same key in URL and Properties: the URL value wins, as workspaceid reads fromUrl;
        // keys from Properties are normalised as well, so 'Batch Size' becomes batchsize.
        try (Connection c = DriverManager.getConnection(URL + ";WorkspaceId=fromUrl", p)) {
            assertEquals("7", runtime(c).getSettings().get("batchsize"));
            assertEquals("fromUrl", runtime(c).getSettings().get("workspaceid"));
            // Defaults of the property definitions are copied.
            assertEquals("OAuth", runtime(c).getSettings().get("authscheme"));
        }
        // Unknown names are refused at connect time whether they come from the URL or from
        // Properties; the message carries the normalised name.
        SQLException unknown = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:asana:NoSuchProperty=1"));
        assertTrue(unknown.getMessage().contains("nosuchproperty"), unknown.getMessage());
        Properties bad = new Properties();
        bad.put("Bogus", "x");
        assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, bad));
        // Without the token, connect fails and the message names the missing property.
        SQLException noToken = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:asana:WorkspaceId=1"));
        assertTrue(noToken.getMessage().contains("OAuthAccessToken"));
    }

    @Test
    void selectWithoutFromIsEvaluatedLocally() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            // No FROM clause, so the functions are evaluated by the driver; an unaliased column is
            // named after its function (ASIN), while AS gives 'a'.
            ResultSet rs = s.executeQuery("SELECT ASIN(0.5), ACOS(0.5) AS a");
            assertTrue(rs.next());
            assertEquals(Math.asin(0.5), rs.getDouble("ASIN"), 1e-12);
            // ACOS is held to Math.acos only within 1e-6, a looser tolerance than ASIN's.
            assertEquals(Math.acos(0.5), rs.getDouble("a"), 1e-6);
            assertFalse(rs.next());
            // A wrong argument count, an unknown function and a bare column with no table each
            // fail; only the first has its message pinned.
            SQLException wrongCount = assertThrows(SQLException.class, () -> s.executeQuery("SELECT ACOS(1, 2)"));
            assertEquals("You must set one parameter.", wrongCount.getMessage());
            assertThrows(SQLException.class, () -> s.executeQuery("SELECT NOPE(1)"));
            assertThrows(SQLException.class, () -> s.executeQuery("SELECT Name"));
        }
    }

    @Test
    void schemaAndSequenceStatementsParseAndRun() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            // Each statement reports zero rows changed, and a trailing semicolon is accepted.
            assertEquals(0, s.executeUpdate("CREATE SCHEMA s"));
            assertEquals(0, s.executeUpdate("DROP SCHEMA IF EXISTS s"));
            assertEquals(0, s.executeUpdate("CREATE SEQUENCE q;"));
        }
        // DROP SCHEMA parses into a CreateSchema object carrying the IF EXISTS flag and the schema
        // name.
        CreateSchema drop = assertInstanceOf(CreateSchema.class, assertDoesNotThrow(() -> SqlParser.parseStatement("DROP SCHEMA IF EXISTS x")));
        assertTrue(drop.getIfExists());
        assertEquals("x", drop.getSchemaName());
        assertEquals("q", ((CreateSequence) assertDoesNotThrow(() -> SqlParser.parseStatement("CREATE SEQUENCE q"))).getName());
    }

    @Test
    void parserReportsWhatIsWrong() {
        // Each pair is a statement and the text its parse error must start with; startsWith leaves
        // room for anything the message adds after that text.
        for (String[] c : new String[][] {
                { "CREATE SCHEMA", "Expected schema name but statement ended prematurely." },
                { "CREATE SEQUENCE q extra", "Unexpected extra" },
                { "DROP SCHEMA IF x", "Expected EXISTS" },
                { "SELECT * FROM sys_tables WHERE", "Unexpected end of statement" },
                { "SELECT TABLE_TYPE FROM sys_tables GROUP BY", "Unexpected end of statement" },
                { "SELECT * FROM sys_tables OFFSET x", "Expected a row count after OFFSET" },
                { "SELECT * FROM sys_tables t JOIN sys_tables u", "Expected ON but found end of statement" },
                { "SELECT * FROM sys_tables LIMIT 1 UNION SELECT * FROM sys_tables", "ORDER BY, LIMIT and OFFSET go after the last SELECT" },
                { "SELECT 'open", "Unclosed '" },
                { "MERGE INTO t", "Unknown statement MERGE" } }) {
            // Any exception type is accepted here, not only SQLException.
            Exception ex = assertThrows(Exception.class, () -> SqlParser.parseStatement(c[0]));
            assertTrue(ex.getMessage().startsWith(c[1]), c[0] + " -> " + ex.getMessage());
        }
    }

    @Test
    void sysTablesAndGetTablesListTheCatalogTables() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            List<String> all = column(s.executeQuery("SELECT * FROM sys_tables"), "TABLE_NAME");
            // 33 tables are listed, and TasksInternal is left out of the listing.
            assertEquals(33, all.size());
            assertTrue(all.containsAll(List.of("Tasks", "SubTasks", "PortfolioItems", "PremiumWorkspaceTasks", "Projects")));
            assertFalse(all.contains("TasksInternal"));
            // AND, LIKE with a trailing % and ORDER BY DESC all run over the metadata rows; only
            // two views start with User.
            assertEquals(List.of("UserTaskList", "Users"), column(s.executeQuery(
                    "SELECT TABLE_NAME FROM sys_tables WHERE TABLE_TYPE = 'VIEW' AND TABLE_NAME LIKE 'User%' ORDER BY TABLE_NAME DESC"), "TABLE_NAME"));
            assertEquals(List.of("A user task list represents the tasks assigned to a particular user."),
                    column(s.executeQuery("SELECT REMARKS FROM sys_tables WHERE TABLE_NAME = 'UserTaskList'"), "REMARKS"));
            DatabaseMetaData md = c.getMetaData();
            // With VIEW as the only type, ProjectFollowers and ProjectTemplates match Project%, so
            // Projects itself is not a view; a null type array lets every type through.
            assertEquals(List.of("ProjectFollowers", "ProjectTemplates"), column(md.getTables(null, null, "Project%", new String[] { "VIEW" }), "TABLE_NAME"));
            assertEquals(List.of("Events"), column(md.getTables(null, null, "Ev%", null), "TABLE_NAME"));
            // An unknown column fails even when the table exists.
            assertThrows(SQLException.class, () -> s.executeQuery("SELECT Nope FROM sys_tables"));
        }
    }

    @Test
    void proceduresAndTheirColumnsComeFromTheirScripts() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL)) {
            DatabaseMetaData md = c.getMetaData();
            assertTrue(md.supportsStoredProcedures());
            List<String> names = column(md.getProcedures(null, null, "%"), "PROCEDURE_NAME");
            // 16 procedures are listed, and TasksInternal is absent here too.
            assertEquals(16, names.size(), names.toString());
            assertTrue(names.containsAll(List.of("DuplicateTask", "AddFollowers", "InstantiateTaskFromTemplate")) && !names.contains("TasksInternal"));
            List<String> columns = new ArrayList<>();
            ResultSet rs = md.getProcedureColumns(null, null, "DuplicateTask", "%");
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME") + ":" + rs.getShort("COLUMN_TYPE") + ":" + rs.getString("IS_NULLABLE"));
            }
            // Each entry is name:COLUMN_TYPE:IS_NULLABLE; in JDBC 1 is procedureColumnIn and 4 is
            // procedureColumnOut, so DuplicateTask takes three inputs, of which Include is
            // optional, and gives Status back.
            assertEquals(List.of("TaskId:1:NO", "NewTaskName:1:NO", "Include:1:YES", "Status:4:YES"), columns);
        }
    }

    @Test
    void sysConnectionPropsListsEachPropertyWithItsValue() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL + ";MaxRows=3"); Statement s = c.createStatement()) {
            // sys_connection_props has one row for each DriverPropertyInfo the driver reports.
            assertEquals(new AsanaDriver().getPropertyInfo("jdbc:asana:", null).length, column(s.executeQuery("SELECT * FROM sys_connection_props"), "Name").size());
            // Rows come back in name order: AuthScheme first, with its default as its value, then
            // MaxRows, whose value 3 from the URL replaces its default -1.
            ResultSet rs = s.executeQuery("SELECT Default, Required, Value FROM sys_connection_properties WHERE Name = 'MaxRows' OR Name = 'AuthScheme' ORDER BY Name");
            assertTrue(rs.next());
            assertEquals("OAuth|true|OAuth", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
            assertTrue(rs.next());
            assertEquals("-1|false|3", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
        }
    }

    @Test
    void notNegatesBooleansAndGivesNullForOtherValues() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            // 22 tables are not views, so 11 of the 33 are.
            assertEquals(List.of("22"), column(s.executeQuery("SELECT COUNT(*) AS n FROM sys_tables WHERE NOT (TABLE_TYPE = 'VIEW')"), "n"));
            // NOT of a non-boolean is null, and NOT of null is null again, so neither WHERE keeps
            // any row.
            assertEquals(List.of(), column(s.executeQuery("SELECT TABLE_NAME FROM sys_tables WHERE NOT (TABLE_NAME)"), "TABLE_NAME"));
            assertEquals(List.of(), column(s.executeQuery("SELECT TABLE_NAME FROM sys_tables WHERE NOT NOT (TABLE_NAME)"), "TABLE_NAME"));
            // The expression is null when its operand is not boolean, here a bare column
            // reference.
            assertTrue(new NotExpression(new ColumnRef("TABLE_NAME")).isNull());
        }
    }
}
