/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true), ZOMBIE(true), SKELETON(true), WITHER(true), ENDER_DRAGON(true), ARMOR_STAND(true),
    WITHER_SKULL(false), TNT(false), ITEM(false), OAK_BOAT(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
