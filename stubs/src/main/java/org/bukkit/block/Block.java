/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

/** The block at one place of a world; the world hands out the same Block for the same place. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    final String[] signLines = {"", "", "", ""};
    private Material type = Material.AIR;
    PersistentDataContainer persistentData = new PersistentDataContainer();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getY() {
        return y;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        setType(type, true);
    }

    public void setType(Material type, boolean applyPhysics) {
        this.type = type;
        Arrays.fill(signLines, "");
        persistentData = new PersistentDataContainer();
    }

    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** A snapshot of the block: a Sign for a sign. */
    public BlockState getState() {
        return type.name().endsWith("_SIGN") ? new Sign(this) : new BlockState(this);
    }
}
