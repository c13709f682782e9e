/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** An explosive (such as TNT) is primed; it is not if the event is cancelled. */
public class ExplosionPrimeEvent extends EntityEvent implements Cancellable {
    public ExplosionPrimeEvent(Entity what) {
        super(what);
    }
}
