/*
 * Stores player statistics and player positions as rows in two MySQL tables over JDBC. Each public
 * method opens its own connection through getConnection and closes it in try-with-resources, so no
 * connection is kept between calls. initializeDatabase creates both tables if they are absent and
 * must run before recordStat or recordLocation, whose INSERTs name those tables. SQL failures are
 * caught inside each method and never reach the caller.
 */
package midevio.src.main.java;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.world.entity.player.Player;

public class DatabaseManager {
    private static final String DB_URL = "jdbc:mysql://localhost:3306/partsltd_dev";
    private static final String DB_USER = "root";
    /**
     * The password is read once, when the class is initialised, from the DB_PASSWORD environment
     * variable; changing the variable later has no effect here.
     */
    private static final String DB_PASS = System.getenv("DB_PASSWORD");
    private static final Logger LOGGER = Logger.getLogger(DatabaseManager.class.getName());

    /**
     * Returns a new connection on each call; the caller owns it and must close it.
     */
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(DB_URL, DB_USER, DB_PASS);
    }

    /**
     * playerUUID must not be null, because toString is called on it and the resulting
     * NullPointerException is not caught. Each call inserts a new row, so recording the same
     * values twice yields two rows rather than an update.
     */
    public void recordStat(UUID playerUUID, String statType, int value, String itemId) {
        try (Connection conn = getConnection();
             PreparedStatement stmt = conn.prepareStatement(
                     "INSERT INTO player_stats (player_uuid, stat_type, stat_value, item_id, timestamp) " +
                             "VALUES (?, ?, ?, ?, ?)")) {
            stmt.setString(1, playerUUID.toString());
            stmt.setString(2, statType);
            stmt.setInt(3, value);
            stmt.setString(4, itemId);
            // The time is taken when the row is written, not supplied by the caller.
            stmt.setTimestamp(5, Timestamp.from(Instant.now()));
            stmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same one-row insert pattern as recordStat, reading every bound value from the
     * player at the moment of the call.
     */
    public void recordLocation(Player player) {
        try (Connection conn = getConnection();
             PreparedStatement stmt = conn.prepareStatement(
                     "INSERT INTO player_locations (player_uuid, x, y, z, dimension, timestamp) " +
                             "VALUES (?, ?, ?, ?, ?, ?)")) {
            stmt.setString(1, player.m_142081_().toString());
            stmt.setDouble(2, player.m_20185_());
            stmt.setDouble(3, player.m_20186_());
            stmt.setDouble(4, player.m_20189_());
            // This value is bound as a string into a VARCHAR(50) column.
            stmt.setString(5, player.f_19853_.m_46472_().m_135782_().toString());
            stmt.setTimestamp(6, Timestamp.from(Instant.now()));
            stmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void initializeDatabase() {
        // Both CREATE statements use IF NOT EXISTS, so calling this again leaves existing tables
        // and rows untouched.
        try (Connection conn = getConnection()) {
            // Create stats table
            conn.createStatement().execute(
                    "    CREATE TABLE IF NOT EXISTS player_stats (\n" +
                    "        id BIGINT AUTO_INCREMENT PRIMARY KEY,\n" +
                    "        player_uuid VARCHAR(36),\n" +
                    "        stat_type VARCHAR(50),\n" +
                    "        stat_value INT,\n" +
                    "        item_id VARCHAR(100),\n" +
                    "        timestamp TIMESTAMP,\n" +
                    "        INDEX idx_player_uuid (player_uuid),\n" +
                    "        INDEX idx_stat_type (stat_type)\n" +
                    "    )\n"
            );
            // Create location table
            conn.createStatement().execute(
                    "    CREATE TABLE IF NOT EXISTS player_locations (\n" +
                    "        id BIGINT AUTO_INCREMENT PRIMARY KEY,\n" +
                    "        player_uuid VARCHAR(36),\n" +
                    "        x DOUBLE,\n" +
                    "        y DOUBLE,\n" +
                    "        z DOUBLE,\n" +
                    "        dimension VARCHAR(50),\n" +
                    "        timestamp TIMESTAMP,\n" +
                    "        INDEX idx_player_uuid (player_uuid)\n" +
                    "    )\n"
            );
            LOGGER.log(Level.INFO, "Database initialised");
        } catch (SQLException e) {
            // The method still returns normally after logging, so callers cannot tell that
            // initialisation failed.
            LOGGER.log(Level.SEVERE, "Database initialisation error");
            e.printStackTrace();
        }
    }
}
