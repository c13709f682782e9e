/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.entity;

import org.bukkit.Location;

public class Wither extends LivingEntity {
    public Wither(Location location) {
        super(EntityType.WITHER, location);
    }
}
