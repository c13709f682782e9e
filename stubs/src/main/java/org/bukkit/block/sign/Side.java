/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.block.sign;

/** The side of a sign; only the front is kept here. */
public enum Side {
    FRONT
}
