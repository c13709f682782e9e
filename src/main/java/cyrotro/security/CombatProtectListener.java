/*
 * Cancels player hits that reach too far or that the attacker is not aiming at. The distance from
 * the attacker's eye to the closest point of the target's bounding box is compared with a
 * configurable reach. Optionally, a ray along the view direction must also hit the target itself.
 * Both checks go through cancelAttack, which cancels only when the cancel-attack option is on.
 */
package cyrotro.security;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

import cyrotro.Main;

public final class CombatProtectListener implements Listener {

    private final Main plugin;

    public CombatProtectListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!plugin.getConfig().getBoolean("combat-protector.enabled", true)) return;

        if (!(event.getDamager() instanceof Player attacker)) return;

        Entity target = event.getEntity();

        double maxReach = plugin.getConfig().getDouble("combat-protector.max-reach", 3.3);

        // Measured from the eyes to the nearest point of the target's hitbox
        Vector eye = attacker.getEyeLocation().toVector();
        BoundingBox box = target.getBoundingBox();
        // Clamping the eye position into the box gives the box point closest to the eye, and an
        // eye inside the box gives 0. For a box spanning x 0 to 1 with the eye at x 4, the clamped
        // x is 1 and the gap is 3.
        double distance = eye.distance(Vector.getMaximum(box.getMin(), Vector.getMinimum(box.getMax(), eye)));
        if (distance > maxReach) {
            cancelAttack(event);
            return;
        }

        if (plugin.getConfig().getBoolean("combat-protector.check-hitbox", true)) {
            Location eyeLoc = attacker.getEyeLocation();
            // The extra 1.0 lets the ray reach a target that just passed the reach check. The
            // filter considers only the target, so other entities in the way do not stop the hit.
            RayTraceResult rayTrace = attacker.getWorld().rayTraceEntities(
                eyeLoc, 
                eyeLoc.getDirection(), 
                maxReach + 1.0,
                entity -> entity.equals(target)
            );

            // The attacker's line of sight must actually hit the target
            if (rayTrace == null || rayTrace.getHitEntity() == null || !rayTrace.getHitEntity().equals(target)) {
                cancelAttack(event);
            }
        }
    }

    /**
     * With cancel-attack off, a failed check leaves the event unchanged.
     */
    private void cancelAttack(EntityDamageByEntityEvent event) {
        if (plugin.getConfig().getBoolean("combat-protector.cancel-attack", true)) {
            event.setCancelled(true);
        }
    }
}
