// Stand-in for the game's player, which can't be had here: only the members DatabaseManager calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

public class Player {
    /** The level the player is in. */
    public final Level f_19853_;
    private final UUID uuid;
    private final double x, y, z;

    public Player(UUID uuid, double x, double y, double z, String dimension) {
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        f_19853_ = new Level(dimension);
    }

    public UUID m_142081_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** A level, standing in for its own dimension key too; the key's id is the dimension's id. */
    public record Level(String id) {
        public Level m_46472_() {
            return this;
        }

        public String m_135782_() {
            return id;
        }
    }
}
