/*
 * Stops a player-ridden boat from rising over empty air. On each boat move it samples the block
 * half a block below the boat, and if that block is air while the boat climbs faster than 0.1
 * upward, it either ejects the rider or forces the boat downward, depending on config.
 */
package cyrotro.security;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleMoveEvent;

import cyrotro.Main;

public final class BoatFlyListener implements Listener {

    private final Main plugin;

    public BoatFlyListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBoatMove(VehicleMoveEvent event) {
        if (!plugin.getConfig().getBoolean("boat-fly-fix.enabled", true)) return;
        if (!(event.getVehicle() instanceof Boat boat)) return;

        Entity passenger = boat.getPassengers().isEmpty() ? null : boat.getPassengers().get(0);
        if (!(passenger instanceof Player)) return;

        // Half a block down falls in the block under the boat's base; a boat at y=64.2 samples
        // y=63.7, which is block 63.
        Block blockBeneath = boat.getLocation().subtract(0, 0.5, 0).getBlock();

        if (blockBeneath.getType() == Material.AIR && boat.getVelocity().getY() > 0.1) {
            if (plugin.getConfig().getBoolean("boat-fly-fix.eject-player", true)) {
                boat.eject();
            } else {
                // Replacing Y with -0.5 turns any upward motion into a downward push while keeping
                // the horizontal velocity.
                boat.setVelocity(boat.getVelocity().setY(-0.5));
            }
        }
    }
}
