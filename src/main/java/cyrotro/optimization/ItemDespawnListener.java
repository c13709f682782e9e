/*
 * Shortens every dropped item's life to a configured number of seconds by moving its lived-tick
 * counter forward. When enabled, it also starts a task for that item that runs once a second. The
 * task writes the seconds left into the item's name and removes the item when the count reaches
 * zero.
 */
package cyrotro.optimization;

import org.bukkit.ChatColor;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

import cyrotro.Main;

public final class ItemDespawnListener implements Listener {

    private final Main plugin;

    public ItemDespawnListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onItemSpawn(ItemSpawnEvent event) {
        if (!plugin.getConfig().getBoolean("item-despawn-timer.enabled", true)) return;

        Item item = event.getEntity();
        int despawnSeconds = plugin.getConfig().getInt("item-despawn-timer.despawn-seconds", 120);
        int totalTicksToLive = despawnSeconds * 20;
        
        // Counts from a 6000-tick lifetime. With the default 120 s, that is 2400 ticks, so ticks
        // lived is set to 3600 and 2400 ticks remain. The server takes no value below 1, so 300 s
        // or more keeps the whole lifetime.
        item.setTicksLived(Math.max(1, 6000 - totalTicksToLive));

        if (plugin.getConfig().getBoolean("item-despawn-timer.show-countdown", true)) {
            // A delay of 0 makes the first label appear at once. The period of 20 ticks gives one
            // step per second.
            new ItemCountdownTask(item, despawnSeconds).runTaskTimer(plugin, 0L, 20L);
        }
    }

    private final class ItemCountdownTask extends BukkitRunnable {
        private final Item item;
        private int secondsRemaining;
        private final String nameFormat;

        public ItemCountdownTask(Item item, int startingSeconds) {
            this.item = item;
            this.secondsRemaining = startingSeconds;
            // The format is read once per item, so config changes affect only items dropped later.
            this.nameFormat = plugin.getConfig().getString("item-despawn-timer.countdown-format", " &7(&c%time%&f)");
        }

        @Override
        public void run() {
            // The task stops as soon as the item stops existing, for example after pickup or
            // despawn.
            if (item == null || !item.isValid() || item.isDead()) {
                this.cancel();
                return;
            }

            // Starting from 120, runs show 120 down to 1. The 121st run removes the item and ends
            // the task.
            if (secondsRemaining <= 0) {
                item.remove();
                this.cancel();
                return;
            }

            String coloredDisplay = ChatColor.translateAlternateColorCodes('&', nameFormat.replace("%time%", String.valueOf(secondsRemaining)));
            
            item.setCustomName(coloredDisplay);
            item.setCustomNameVisible(true);
            secondsRemaining--;
        }
    }
}
