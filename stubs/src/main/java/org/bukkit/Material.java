/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit;

public enum Material {
    AIR, STONE, TNT, PISTON, STICKY_PISTON, OBSERVER, REDSTONE_WIRE, REPEATER, COMPARATOR, REDSTONE_TORCH,
    REDSTONE_BLOCK, OAK_SIGN, OAK_WALL_SIGN;

    public boolean isAir() {
        return this == AIR;
    }
}
