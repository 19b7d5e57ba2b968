/*
 * JUnit base for the driver tests: each test class starts one local Asana server on a free port
 * before its tests and stops it after them. Tests open connections to that server and flatten
 * result sets into strings.
 */
package BrataVan;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the Asana stand-in for a test class and connects to it.
 */
abstract class StandInTest {
    /**
     * Seeded gids copied from the server class, so tests can build SQL literals from them.
     */
    static final String W1 = AsanaStandIn.W1, P1 = AsanaStandIn.P1, P3 = AsanaStandIn.P3, TASK_A = AsanaStandIn.TASK_A;
    static AsanaStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port, which is why connect reads the URL back from
        // baseUrl; the token must match the one connect sends.
        standIn = AsanaStandIn.start(0, "token");
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    static Connection connect(String more) throws SQLException {
        // more is appended after the trailing semicolon, so extra properties are given as
        // key=value pairs separated by semicolons; an empty string adds none.
        return DriverManager.getConnection("jdbc:asana:URL=" + standIn.baseUrl() + ";OAuthAccessToken=token;" + more);
    }

    static List<String> rows(Connection c, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Columns are joined with "|"; for a SQL NULL, getString gives null, which
                    // StringBuilder appends as the text "null".
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
