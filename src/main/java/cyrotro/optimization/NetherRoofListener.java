/*
 * Keeps players in the Nether at or below a configured height, 127 by default. Block placement
 * above the limit is cancelled, and so is any teleport whose target is above it. Movement above it
 * is either reverted or answered with a teleport back down. Each handler rereads the enabled flag
 * and the limit from config on every event. All three share sendThrottledWarning, which keeps a
 * per-player timestamp map so the message goes out at most once every two seconds.
 */
package cyrotro.optimization;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

import cyrotro.Main;

public final class NetherRoofListener implements Listener {

    private final Main plugin;
    // Cache to throttle warning messages per player (2 second cooldown)
    private final Map<UUID, Long> alertCooldownCache = new ConcurrentHashMap<>();
    private static final long ALERT_COOLDOWN_MS = 2000L;

    public NetherRoofListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlaceOnRoof(BlockPlaceEvent event) {
        if (!plugin.getConfig().getBoolean("nether-roof-control.enabled", true)) return;

        Player player = event.getPlayer();
        // Uses the player's current world, not the block's, to decide whether the rule applies.
        if (player.getWorld().getEnvironment() != World.Environment.NETHER) return;

        int maxY = plugin.getConfig().getInt("nether-roof-control.max-y", 127);
        
        // The comparison is strict. With limit 127, a block at Y 127 is allowed and one at 128 is
        // cancelled.
        if (event.getBlock().getY() > maxY) {
            event.setCancelled(true);
            sendThrottledWarning(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerMoveOnRoof(PlayerMoveEvent event) {
        if (!plugin.getConfig().getBoolean("nether-roof-control.enabled", true)) return;
        
        Location to = event.getTo();
        if (to == null) return;

        Player player = event.getPlayer();
        if (player.getWorld().getEnvironment() != World.Environment.NETHER) return;

        int maxY = plugin.getConfig().getInt("nether-roof-control.max-y", 127);
        
        if (to.getY() > maxY) {
            // Impede a subida: mantém o jogador na posição anterior
            Location from = event.getFrom();
            // A player crossing the limit is put back at the previous position and pushed
            // downward. A player already above it, where from is also over the limit, is moved
            // down by ejectPlayerFromRoof instead. Example with limit 127: from 126.5 to 127.2 is
            // reverted, while from 128 to 128.3 is ejected.
            if (from.getY() <= maxY) {
                event.setTo(from.clone()); // Prende o jogador abaixo do limite
                player.setVelocity(new Vector(0, -0.5, 0)); // Força física para puxar para baixo rapidamente
            } else {
                // Se o jogador já está preso ou clipado acima, teleporta ele rápido para baixo
                ejectPlayerFromRoof(player, to, maxY);
            }
            // Runs in both branches. The throttle keeps a player pressing against the limit from
            // being flooded.
            sendThrottledWarning(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerTeleportToRoof(PlayerTeleportEvent event) {
        if (!plugin.getConfig().getBoolean("nether-roof-control.enabled", true)) return;
        
        Location to = event.getTo();
        // Checks the destination's world rather than the player's, so teleports into the Nether
        // from another world are also caught.
        if (to == null || to.getWorld().getEnvironment() != World.Environment.NETHER) return;

        int maxY = plugin.getConfig().getInt("nether-roof-control.max-y", 127);
        
        if (to.getY() > maxY) {
            event.setCancelled(true); // Impede o teleporte se o alvo for acima do limite
            sendThrottledWarning(event.getPlayer());
        }
    }

    /**
     * Scans down the player's current column for two stacked air blocks over a non-air block. The
     * X/Z fraction, yaw and pitch of the current location are kept. Example with limit 127: the
     * scan starts at Y 124, and the lowest candidate is 11, standing on Y 10.
     */
    private void ejectPlayerFromRoof(Player player, Location currentLoc, int maxY) {
        World world = currentLoc.getWorld();
        Location safeTarget = currentLoc.clone();
        
        // Procura um bloco seguro descendo a partir do limite atual
        boolean foundSafeSpot = false;
        for (int y = maxY - 3; y > 10; y--) {
            Block feetBlock = world.getBlockAt(safeTarget.getBlockX(), y, safeTarget.getBlockZ());
            Block headBlock = world.getBlockAt(safeTarget.getBlockX(), y + 1, safeTarget.getBlockZ());
            Block ground = world.getBlockAt(safeTarget.getBlockX(), y - 1, safeTarget.getBlockZ());

            if (feetBlock.getType().isAir() && headBlock.getType().isAir() && !ground.getType().isAir()) {
                safeTarget.setY(y);
                foundSafeSpot = true;
                break;
            }
        }

        // If no spot is found, the player goes to maxY - 5 (122 with the default) without checking
        // the blocks there.
        if (!foundSafeSpot) safeTarget.setY(maxY - 5);

        // The teleport is started without waiting for its result. Movement events may still fire
        // above the limit until it completes.
        player.teleportAsync(safeTarget);
    }

    /**
     * A player with no entry gets a stored time of 0, so their first warning always passes. The
     * timestamp is recorded even when the configured message is empty, and an empty message sends
     * nothing.
     */
    private void sendThrottledWarning(Player player) {
        long now = System.currentTimeMillis();
        UUID uuid = player.getUniqueId();
        long lastAlert = alertCooldownCache.getOrDefault(uuid, 0L);

        // Example: after an alert at 10000 ms, a call at 11500 is suppressed and a call at 12000
        // sends again.
        if (now - lastAlert >= ALERT_COOLDOWN_MS) {
            alertCooldownCache.put(uuid, now);
            String warnMessage = plugin.getConfig().getString("nether-roof-control.warn-message", "");
            if (warnMessage != null && !warnMessage.isEmpty()) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', warnMessage));
            }
        }
    }
}
