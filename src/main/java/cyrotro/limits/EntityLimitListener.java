package cyrotro.limits;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Wither;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityPlaceEvent;

import cyrotro.Main;

/**
 * Wither spawn ve Armor Stand yerleştirme işlemlerini limitler / engeller.
 */
public final class EntityLimitListener implements Listener {

    private final Main plugin;

    public EntityLimitListener(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * 1. ARMOR STAND CHUNK LIMIT (Anti-Lag koruması)
     * Oyuncular chunk başına sınırlı sayıdan çoğunu armor stand yerleştiremez.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onArmorStandPlace(EntityPlaceEvent event) {
        if (event.getEntityType() != EntityType.ARMOR_STAND) return;

        Chunk chunk = event.getEntity().getLocation().getChunk();
        int maxArmorStands = plugin.getConfig().getInt("chunk-limits.max-armor-stands", 10);
        int currentArmorStands = 0;

        // Chunkdaki Armor Stand'leri say
        for (Entity entity : chunk.getEntities()) {
            if (entity instanceof ArmorStand) {
                currentArmorStands++;
            }
        }

        if (currentArmorStands >= maxArmorStands) {
            event.setCancelled(true);
            if (event.getPlayer() != null) {
                String denyMessage = plugin.getConfig().getString("chunk-limits.limit-reached-message", "&cChunk limit reached!");
                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', denyMessage));
            }
        }
    }

    /**
     * 2. WITHER BOSS SPAWN KONTROLÜ (3x3 chunk alanı analizi)
     * Spawn chunk'ı ve bitişiklerindeki yüklü chunklardaki Wither sayısını denetler.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onWitherSpawn(CreatureSpawnEvent event) {
        if (event.getEntityType() != EntityType.WITHER) return;
        if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.CUSTOM) return; // Eklentilerin özel spawnları limitlenmez

        Chunk centerChunk = event.getLocation().getChunk();
        World world = event.getLocation().getWorld();
        if (world == null) return;

        int maxWithersInArea = plugin.getConfig().getInt("wither-control.max-wither-in-3x3-area", 1);
        int totalWithersDetected = 0;

        // 3x3 Chunk Koordinat Matrisini Tara
        int centerGridX = centerChunk.getX();
        int centerGridZ = centerChunk.getZ();

        for (int xOffset = -1; xOffset <= 1; xOffset++) {
            for (int zOffset = -1; zOffset <= 1; zOffset++) {
                int targetX = centerGridX + xOffset;
                int targetZ = centerGridZ + zOffset;

                if (world.isChunkLoaded(targetX, targetZ)) {
                    Chunk targetChunk = world.getChunkAt(targetX, targetZ);
                    // Chunk içindeki varlıkları denetle
                    for (Entity entity : targetChunk.getEntities()) {
                        if (entity instanceof Wither) {
                            totalWithersDetected++;
                        }
                    }
                }
            }
        }

        // Alan üzerindeki boss miktarı limiti geçiyorsa yeni Wither somutlaşmasını iptal et!
        if (totalWithersDetected >= maxWithersInArea) {
            event.setCancelled(true);
            
            // Uyarı mesajını sadece 16 blok içindeki oyunculara gönder
            String denyMessage = plugin.getConfig().getString("wither-control.spawn-denied-message", "&cToo many Withers in this specific region!");
            world.getNearbyEntities(event.getLocation(), 16.0, 16.0, 16.0).stream()
                    .filter(e -> e.getType() == EntityType.PLAYER)
                    .forEach(player -> player.sendMessage(ChatColor.translateAlternateColorCodes('&', denyMessage)));
        }
    }
}
