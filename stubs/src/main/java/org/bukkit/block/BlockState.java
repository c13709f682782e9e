/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.block;

/** A snapshot of a block. */
public class BlockState {
    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    /** Writes the snapshot back to the block. */
    public boolean update(boolean force, boolean applyPhysics) {
        return true;
    }
}
