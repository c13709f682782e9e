/*
 * Limits how fast a player may click inside container inventories, using a fixed one-second window
 * per player. Each click raises a per-UUID counter kept in clickTracker. Once the count in the
 * current window passes the configured maximum, the click is cancelled, the inventory may be
 * closed and a warning may be sent.
 */
package cyrotro.security;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

import cyrotro.Main;

public final class ChestMacroListener implements Listener {

    private final Main plugin;
    private final Map<UUID, PlayerClickData> clickTracker = new HashMap<>();

    public ChestMacroListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!plugin.getConfig().getBoolean("chest-click-limiter.enabled", true)) return;

        // CRAFTING is the type of the player's own inventory view, so clicks there are never
        // counted.
        if (event.getInventory().getType() == InventoryType.CRAFTING) return;
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        UUID playerUUID = player.getUniqueId();
        long now = System.currentTimeMillis();

        PlayerClickData data = clickTracker.computeIfAbsent(playerUUID, k -> new PlayerClickData(now));

        // The window restarts on the first click more than 1000 ms after it began; it does not
        // roll. With the default maximum of 3, clicks at 0, 200 and 400 ms pass, a fourth at 600
        // ms is cancelled, and a click at 1100 ms starts a new window with count 1.
        if (now - data.windowStartTimestamp > 1000) {
            data.windowStartTimestamp = now;
            data.clickCount = 0;
        }

        data.clickCount++;
        int maxAllowedClicks = plugin.getConfig().getInt("chest-click-limiter.max-clicks-per-second", 3);

        // The count keeps rising until the window resets, so every further click in that window is
        // cancelled too.
        if (data.clickCount > maxAllowedClicks) {
            event.setCancelled(true);
            
            if (plugin.getConfig().getBoolean("chest-click-limiter.close-inventory", true)) {
                player.closeInventory();
            }

            String warnMessage = plugin.getConfig().getString("chest-click-limiter.warn-message", "&cYou are clicking too fast inside this container!");
            // An empty configured message only suppresses the warning; the click is still
            // cancelled.
            if (warnMessage != null && !warnMessage.isEmpty()) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', warnMessage));
            }
        }
    }

    // Clicks counted within the current one-second window
    private static final class PlayerClickData {
        long windowStartTimestamp;
        int clickCount;

        PlayerClickData(long windowStartTimestamp) {
            this.windowStartTimestamp = windowStartTimestamp;
            this.clickCount = 0;
        }
    }
}
