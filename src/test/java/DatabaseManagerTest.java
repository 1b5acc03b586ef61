/*
 * Tests DatabaseManager against a live database by writing through it and reading rows back over
 * its own connection. One static manager is initialised once before all tests, and its logger is
 * pointed at the same buffer that output() briefly makes standard error. Each test instance draws
 * a fresh random UUID, so a test's queries see only its own rows.
 */
package midevio.src.main.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import net.minecraft.world.entity.player.Player;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs against the database the README sets up, and fails when it can't be reached. */
public class DatabaseManagerTest {
    private static final DatabaseManager db = new DatabaseManager();
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private static final StreamHandler log = new StreamHandler(out, new SimpleFormatter());
    /**
     * JUnit builds a new instance per test method, so every test gets its own player UUID here.
     */
    private final UUID uuid = UUID.randomUUID();

    @BeforeClass
    public static void start() {
        // Attaching the handler makes the manager's log records land in the shared buffer that
        // output() reads.
        Logger.getLogger(DatabaseManager.class.getName()).addHandler(log);
        db.initializeDatabase();
    }

    /** What the job logs and prints to standard error. */
    private static String output(Runnable job) {
        PrintStream stderr = System.err;
        // Clearing first leaves only this job's text in the result.
        out.reset();
        System.setErr(new PrintStream(out, true));
        try {
            job.run();
        } finally {
            System.setErr(stderr);
            // StreamHandler buffers records, so flushing is needed before out holds the logged
            // lines.
            log.flush();
        }
        return out.toString();
    }

    /** The first column of the first row the query finds for this test's player, or null. */
    private String row(String sql) throws SQLException {
        try (Connection conn = db.getConnection(); PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());
            ResultSet rs = stmt.executeQuery();
            // Only the first row is read; no match gives null.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void initializeDatabaseCreatesBothTablesAndKeepsTheirRowsOnEveryStart() throws SQLException {
        db.recordStat(uuid, "jump", 1, null);
        // A second initialisation must log success and keep this test's earlier stat row.
        assertTrue(output(db::initializeDatabase).contains("Database initialised"));
        assertEquals("jump", row("SELECT stat_type FROM player_stats WHERE player_uuid = ?"));
        // No location was recorded for this UUID, so the count comes back as "0".
        assertEquals("0", row("SELECT COUNT(*) FROM player_locations WHERE player_uuid = ?"));
    }

    @Test
    public void recordStatWritesTheValuesGiven() throws SQLException {
        db.recordStat(uuid, "mined", 3, "minecraft:stone");
        // The final 1 is MySQL's true from the IS NOT NULL test on the timestamp.
        assertEquals(uuid + " mined 3 minecraft:stone 1", row("SELECT CONCAT_WS(' ', player_uuid, stat_type,"
                + " stat_value, item_id, timestamp IS NOT NULL) FROM player_stats WHERE player_uuid = ?"));
    }

    @Test
    public void recordLocationWritesThePlayersPositionAndDimension() throws SQLException {
        db.recordLocation(new Player(uuid, 1.5, 64.25, -3.75, "minecraft:the_nether"));
        assertEquals(uuid + " 1.5 64.25 -3.75 minecraft:the_nether 1", row("SELECT CONCAT_WS(' ', player_uuid, x, y,"
                + " z, dimension, timestamp IS NOT NULL) FROM player_locations WHERE player_uuid = ?"));
    }

    @Test
    public void aFailedInsertIsPrintedNotThrownAndWritesNoRow() throws SQLException {
        // A 51-character stat type is expected to be rejected by the database, with the error
        // printed rather than thrown.
        String printed = output(() -> db.recordStat(uuid, "x".repeat(51), 1, null));
        assertTrue(printed, printed.contains("Data too long for column 'stat_type'"));
        assertNull(row("SELECT id FROM player_stats WHERE player_uuid = ?"));
    }
}
