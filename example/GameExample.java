// Plays the game's part, which can't be had here: starts the mod's database and records one player.
package example;

import java.util.UUID;

import midevio.src.main.java.DatabaseManager;
import net.minecraft.world.entity.player.Player;

public class GameExample {
    /** Arguments: player UUID, stat type, value, item id, x, y, z, dimension id. */
    public static void main(String[] args) {
        UUID uuid = UUID.fromString(args[0]);
        DatabaseManager db = new DatabaseManager();
        db.initializeDatabase();
        db.recordStat(uuid, args[1], Integer.parseInt(args[2]), args[3]);
        db.recordLocation(new Player(uuid, Double.parseDouble(args[4]), Double.parseDouble(args[5]),
                Double.parseDouble(args[6]), args[7]));
    }
}
