/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.block;

import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A snapshot of a sign: lines set on its front side reach the block on update. Its persistent data is the block's
 * until the block changes.
 */
public class Sign extends BlockState {
    private final String[] lines;

    Sign(Block block) {
        super(block);
        lines = block.signLines.clone();
    }

    public SignSide getSide(Side side) {
        return new SignSide() {
            @Override
            public void setLine(int index, String line) {
                lines[index] = line;
            }

            @Override
            public String getLine(int index) {
                return lines[index];
            }
        };
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return block.persistentData;
    }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        System.arraycopy(lines, 0, block.signLines, 0, lines.length);
        return true;
    }
}
