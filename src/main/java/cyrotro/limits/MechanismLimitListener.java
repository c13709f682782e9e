/*
 * Limits redstone machinery per chunk. The placement handler counts pistons or observers near the
 * placed block and cancels placement when the chunk limit is exceeded. The redstone handler counts
 * current changes per chunk in a window of about one second. When a chunk exceeds its limit, the
 * handler freezes it by forcing currents to 0 for a configured time. It then runs the punishment,
 * which turns up to four random nearby components into tagged oak signs and alerts staff. The
 * break handler removes tagged signs without drops. All three maps are keyed by
 * "worldUUID:chunkX:chunkZ".
 */
package cyrotro.limits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.persistence.PersistentDataType;

import cyrotro.Main;

/**
 * Kırmızı taş (Redstone) güncellemelerini sınırlandırır, lag makinelerini
 * tespit edip cezalandırır ve chunk başına piston/observer sayısını limitler.
 */
public final class MechanismLimitListener implements Listener {

    private final Main plugin;

    // Redstone donma limitleyici ve algılayıcı önbellekleri
    private final Map<String, Integer> redstoneUpdateTracker = new ConcurrentHashMap<>();
    /**
     * Maps a chunk key to the epoch millisecond when its freeze ends.
     */
    private final Map<String, Long> frozenChunksMap = new ConcurrentHashMap<>();
    /**
     * Maps a chunk key to the epoch millisecond of its last staff alert.
     */
    private final Map<String, Long> alertCooldownTracker = new ConcurrentHashMap<>();
    /**
     * One timestamp serves every chunk, so all update counters are cleared together.
     */
    private long lastResetTimestamp = System.currentTimeMillis();

    // Ceza tabelalarını tanımlamak için tabelanın kalıcı verisindeki anahtar; tabelayla birlikte kaybolur
    private static final String PUNISH_SIGN_KEY = "20tps_punish_sign";
    /**
     * Namespaced under this plugin; its presence in a sign's persistent data marks that sign as a
     * punishment sign.
     */
    private final NamespacedKey punishKey;

    public MechanismLimitListener(Main plugin) {
        this.plugin = plugin;
        this.punishKey = new NamespacedKey(plugin, PUNISH_SIGN_KEY);
    }

    /**
     * 1. CHUNK BAŞINA PİSTON VE OBSERVER SINIRLANDIRICI
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMechanismPlace(BlockPlaceEvent event) {
        Material material = event.getBlock().getType();
        // Regular and sticky pistons share one count and the max-pistons limit.
        boolean isPiston = (material == Material.PISTON || material == Material.STICKY_PISTON);
        boolean isObserver = (material == Material.OBSERVER);

        if (!isPiston && !isObserver) return;

        Block placedBlock = event.getBlock();
        Chunk chunk = placedBlock.getChunk();

        int maxAllowed = isPiston 
                ? plugin.getConfig().getInt("chunk-limits.max-pistons", 15)
                : plugin.getConfig().getInt("chunk-limits.max-observers", 10);

        // Chunk içindeki aynı türden mekanizmaları say
        int currentCount = 0;
        // Chunk coordinates x and z below are relative to the chunk, from 0 to 15.
        int minHeight = chunk.getWorld().getMinHeight();
        int maxHeight = chunk.getWorld().getMaxHeight();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Tarama, yerleştirilen bloğun 32 blok altı ve üstüyle sınırlı
                int startY = Math.max(minHeight, placedBlock.getY() - 32);
                int endY = Math.min(maxHeight, placedBlock.getY() + 32);

                for (int y = startY; y < endY; y++) {
                    Material type = chunk.getBlock(x, y, z).getType();
                    if (isPiston && (type == Material.PISTON || type == Material.STICKY_PISTON)) {
                        currentCount++;
                    } else if (isObserver && type == Material.OBSERVER) {
                        currentCount++;
                    }
                }
            }
        }

        // For example, with max-pistons at 15, 15 existing pistons plus the new one give 16, which
        // is over the limit, so the placement is cancelled.
        if (currentCount > maxAllowed) { // the placed block is already counted
            event.setCancelled(true);
            String message = plugin.getConfig().getString("chunk-limits.limit-reached-message", "&cLimit reached!");
            event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }

    /**
     * 2. AKILLI REDSTONE SINIRLANDIRICI & LAG MAKİNESİ TETİKLEYİCİSİ
     * Chunk başına saniyelik redstone güncellemelerini sayar; sınır aşılırsa chunk'ı dondurur.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onRedstoneUpdate(BlockRedstoneEvent event) {
        // This handler is registered without ignoreCancelled and changes the current instead of
        // cancelling the event.
        if (!plugin.getConfig().getBoolean("redstone-limiter.enabled", true)) return;

        Block block = event.getBlock();
        Chunk chunk = block.getChunk();
        // Including the world UUID keeps equal chunk coordinates in different worlds apart.
        String chunkKey = chunk.getWorld().getUID() + ":" + chunk.getX() + ":" + chunk.getZ();

        long now = System.currentTimeMillis();

        // Eklenti tarafından geçici dondurma aktif mi denetle
        if (frozenChunksMap.containsKey(chunkKey)) {
            // While frozen, every update in the chunk returns here. This means the punishment runs
            // at most once per freeze.
            if (now < frozenChunksMap.get(chunkKey)) {
                event.setNewCurrent(0); // Dondurulmuş chunk: akımı sıfırla
                return;
            } else {
                // The expired entry is dropped so counting resumes for this chunk.
                frozenChunksMap.remove(chunkKey);
            }
        }

        // Sayaçları her saniye sıfırla
        if (now - lastResetTimestamp > 1000) {
            // A window starts with the first event that arrives more than 1000 ms after the last
            // reset, so windows are not aligned to whole seconds.
            redstoneUpdateTracker.clear();
            lastResetTimestamp = now;
        }

        int maxUpdates = plugin.getConfig().getInt("redstone-limiter.max-updates-per-second", 500);
        // Every current change in the chunk counts, whatever the block.
        int currentUpdates = redstoneUpdateTracker.getOrDefault(chunkKey, 0) + 1;
        redstoneUpdateTracker.put(chunkKey, currentUpdates);

        // Saniyelik güncelleme sınırı aşıldı: lag makinesi şüphesi
        if (currentUpdates > maxUpdates) {
            int freezeSeconds = plugin.getConfig().getInt("redstone-limiter.freeze-duration-seconds", 5);
            // For example, with a limit of 500, the 501st update in a window freezes the chunk
            // until now+5000 ms when the duration is 5 seconds. The 1000L keeps the multiplication
            // in long arithmetic.
            frozenChunksMap.put(chunkKey, now + (freezeSeconds * 1000L));

            // Anlık chunk kilitleri
            event.setNewCurrent(0);

            // Lag makinesini cezalandır
            executeLagMachinePunishment(block, chunk, chunkKey, now);
        }
    }

    /**
     * LAG MAKİNESİ CEZA SİSTEMİ: bileşenleri tabelaya çevirir ve yetkilileri uyarır
     */
    private void executeLagMachinePunishment(Block triggerBlock, Chunk chunk, String chunkKey, long now) {
        // Runs once per freeze, from the redstone handler, with the same chunk key and timestamp.
        Location triggerLoc = triggerBlock.getLocation();
        World world = chunk.getWorld();

        // Chunk içindeki redstone bileşenlerini topla
        List<Block> redstoneComponents = new ArrayList<>();
        int minHeight = world.getMinHeight();
        int maxHeight = world.getMaxHeight();

        // Tarama, tetikleyici bloğun 16 blok altı ve üstüyle sınırlı
        int startY = Math.max(minHeight, triggerLoc.getBlockY() - 16);
        // Scans trigger y-16 up to y+16 with the top excluded, clamped to the world's height
        // range, across the whole chunk.
        int endY = Math.min(maxHeight, triggerLoc.getBlockY() + 16);

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = startY; y < endY; y++) {
                    Block target = chunk.getBlock(x, y, z);
                    Material type = target.getType();
                    if (type == Material.REDSTONE_WIRE || type == Material.REPEATER ||
                        type == Material.COMPARATOR || type == Material.REDSTONE_TORCH ||
                        type == Material.REDSTONE_BLOCK || type == Material.OBSERVER) {
                        // Observers are collected here too, so they can also be replaced by signs.
                        redstoneComponents.add(target);
                    }
                }
            }
        }

        // Listeye ekle ve karıştır 
        if (!redstoneComponents.contains(triggerBlock)) redstoneComponents.add(triggerBlock);
        // The trigger block is always in the list, so shuffling makes the choice of replaced
        // blocks random and at least one block is always struck.
        Collections.shuffle(redstoneComponents);

        // Rastgele en fazla 4 bileşene yıldırım efekti düşür ve ceza tabelasına çevir
        int strikeCount = Math.min(redstoneComponents.size(), 4);
        // Strikes min(size, 4) blocks; a list of 2 strikes both.
        for (int i = 0; i < strikeCount; i++) {
            Block targetBlock = redstoneComponents.get(i);

            // Hasarsız yıldırım efekti
            world.strikeLightningEffect(targetBlock.getLocation());

            // Bileşeni ceza tabelasıyla değiştir
            targetBlock.setType(Material.OAK_SIGN, false);
            // The state is read after setType, so it is the new sign's state; blocks that did not
            // become a sign are left untagged.
            if (targetBlock.getState() instanceof Sign sign) {
                sign.getPersistentDataContainer().set(punishKey, PersistentDataType.BOOLEAN, true);

                // Only the first four configured lines are written; a missing list gives an empty
                // one and leaves the sign blank.
                List<String> lines = plugin.getConfig().getStringList("redstone-limiter.sign-lines");
                for (int j = 0; j < Math.min(lines.size(), 4); j++) {
                    sign.getSide(Side.FRONT).setLine(j, ChatColor.translateAlternateColorCodes('&', lines.get(j)));
                }
                // Forces the state and its persistent data onto the block without a physics
                // update.
                sign.update(true, false);
            }
        }

        // Chunk başına 4 saniye bekleme süreli yönetici uyarısı
        long lastAlert = alertCooldownTracker.getOrDefault(chunkKey, 0L);
        // For example, after an alert at t=10000, the next alert for this chunk needs now above
        // 14000; punishments in between still happen, just silently.
        if (now - lastAlert > 4000) {
            alertCooldownTracker.put(chunkKey, now);

            // Dünyadaki en yakın oyuncuyu bul
            Player closestPlayer = null;
            double closestDistance = Double.MAX_VALUE;
            // Picks the valid player in the same world with the smallest squared distance to the
            // trigger. With no such player, the name falls back to Unknown/Automated.
            for (Player onlinePlayer : world.getPlayers()) {
                if (!onlinePlayer.isValid()) continue;
                double distance = onlinePlayer.getLocation().distanceSquared(triggerLoc);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestPlayer = onlinePlayer;
                }
            }

            String targetName = (closestPlayer != null) ? closestPlayer.getName() : "Unknown/Automated";
            String formattedCoord = "X: " + triggerLoc.getBlockX() + ", Y: " + triggerLoc.getBlockY() + ", Z: " + triggerLoc.getBlockZ();

            // Uyarı gönderimi
            String alertMessage = ChatColor.translateAlternateColorCodes('&', 
                    plugin.getConfig().getString("redstone-limiter.admin-alert-format", "&4&l[20TPS ALARM] &cLag machine detected at &e%coords%&c! Nearest player: &b%player% &7(%world%)")
                    .replace("%coords%", formattedCoord)
                    .replace("%player%", targetName)
                    .replace("%world%", world.getName())
            );

            for (Player staff : Bukkit.getOnlinePlayers()) {
                // Sent to operators and holders of 20tps.admin.alerts, and then once to the
                // console.
                if (staff.isOp() || staff.hasPermission("20tps.admin.alerts")) {
                    staff.sendMessage(alertMessage);
                }
            }

            // Konsola da gönder
            Bukkit.getConsoleSender().sendMessage(alertMessage);
        }
    }

    /**
     * 3. CEZA TABELASI KONTROLÜ
     * Ceza tabelası kırıldığında olay iptal edilir ve tabela eşya düşürmeden kaldırılır.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPunishSignBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        // Only oak standing and oak wall signs are checked, which matches the OAK_SIGN type the
        // punishment places.
        if (block.getType() == Material.OAK_SIGN || block.getType() == Material.OAK_WALL_SIGN) {
            if (((Sign) block.getState()).getPersistentDataContainer().has(punishKey, PersistentDataType.BOOLEAN)) {
                // The break is cancelled and the block is set to air directly, so the sign
                // disappears without dropping an item.
                event.setCancelled(true);
                block.setType(Material.AIR);
            }
        }
    }
}
