/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.block;

import java.util.List;
import java.util.Map;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;

/** A snapshot of a block; as on a server, its metadata is the block's own. */
public class BlockState implements Metadatable {
    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    /** Writes the snapshot back to the block. */
    public boolean update(boolean force, boolean applyPhysics) {
        return true;
    }

    @Override
    public Map<String, List<MetadataValue>> metadataMap() {
        return block.metadataMap();
    }
}
