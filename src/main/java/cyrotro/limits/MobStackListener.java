/*
 * Merges each new non-player creature spawn into a living mob of the same type already in the
 * chunk, cancelling the spawn and raising that mob's count. The count is kept in the entity's
 * persistent data, saved with the mob as its name is, capped at 8. When a stacked mob takes lethal
 * damage with a count above one, the hit is cancelled, the count drops by one and health is
 * refilled, so each count works as an extra life. setStackAmount keeps the stored count and the
 * visible name in step on every change.
 */
package cyrotro.limits;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.persistence.PersistentDataType;

import cyrotro.Main;

public final class MobStackListener implements Listener {

    private final Main plugin;
    private static final String STACK_AMOUNT_KEY = "20tps_stacked_amount";
    private static final int MAX_STACK_LIMIT = 8;
    private final NamespacedKey stackKey;

    public MobStackListener(Main plugin) {
        this.plugin = plugin;
        this.stackKey = new NamespacedKey(plugin, STACK_AMOUNT_KEY);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMobSpawn(CreatureSpawnEvent event) {
        if (!plugin.getConfig().getBoolean("mob-stacker.enabled", true)) return;

        LivingEntity spawned = event.getEntity();
        // The checks match on substrings, so every type whose enum name contains WITHER or DRAGON
        // is left unstacked.
        if (spawned instanceof Player || spawned.getType().name().contains("WITHER") || spawned.getType().name().contains("DRAGON")) return;

        Chunk chunk = spawned.getLocation().getChunk();
        for (Entity entity : chunk.getEntities()) {
            if (entity instanceof LivingEntity target) {
                // The spawning entity itself and dead mobs are excluded. A full stack is passed
                // over and the scan goes on to the next candidate.
                if (target.getType() == spawned.getType() && !target.isDead() && !target.getUniqueId().equals(spawned.getUniqueId())) {
                    int targetAmount = getStackAmount(target);
                    // The first match with a count below 8 absorbs the spawn. A mob at 8 accepts
                    // no more.
                    if (targetAmount < MAX_STACK_LIMIT) {
                        event.setCancelled(true);
                        setStackAmount(target, targetAmount + 1);
                        return;
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMobDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;

        if (entity instanceof Player) return;

        if (entity.getPersistentDataContainer().has(stackKey, PersistentDataType.INTEGER)) {
            int amount = getStackAmount(entity);
            // Example: count 3, health 4, final damage 6 gives 4 - 6 <= 0, so the hit is
            // cancelled, the count becomes 2 and health is set to max. A count of 1 never gets
            // here, so the last mob dies normally.
            if (amount > 1 && (entity.getHealth() - event.getFinalDamage()) <= 0) {
                event.setCancelled(true);
                setStackAmount(entity, amount - 1);
                entity.setHealth(entity.getMaxHealth());
            }
        }
    }

    private void setStackAmount(LivingEntity entity, int amount) {
        // A count of 1 or less means a lone mob. Removing the stored count makes getStackAmount
        // fall back to 1 and hides the name.
        if (amount <= 1) {
            entity.getPersistentDataContainer().remove(stackKey);
            entity.setCustomNameVisible(false);
            entity.setCustomName(null);
        } else {
            entity.getPersistentDataContainer().set(stackKey, PersistentDataType.INTEGER, amount);
            String mobName = convertToReadableName(entity.getType().name());
            entity.setCustomName(ChatColor.translateAlternateColorCodes('&', "&a("+ amount +"x) &f" + mobName));
            entity.setCustomNameVisible(true);
        }
    }

    /**
     * Reads the stored count. A mob without the key counts as 1.
     */
    private int getStackAmount(LivingEntity entity) {
        if (entity.getPersistentDataContainer().has(stackKey, PersistentDataType.INTEGER)) {
            return entity.getPersistentDataContainer().get(stackKey, PersistentDataType.INTEGER);
        }
        return 1;
    }

    /**
     * Example: "ZOMBIE_VILLAGER" becomes "zombie" and "villager", then "Zombie Villager" after the
     * trailing space is trimmed.
     */
    private String convertToReadableName(String internalName) {
        String[] words = internalName.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(" ");
        }
        return sb.toString().trim();
    }
}
