/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.block.sign;

public interface SignSide {
    void setLine(int index, String line);

    String getLine(int index);
}
