/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** A 16x16 column of a world. */
public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public Entity[] getEntities() {
        return world.getEntities().stream().filter(e -> e.getLocation().getChunk() == this).toArray(Entity[]::new);
    }

    /** The block at x and z within the chunk (0 to 15) and at height y. */
    public Block getBlock(int x, int y, int z) {
        return world.getBlockAt(this.x * 16 + x, y, this.z * 16 + z);
    }
}
