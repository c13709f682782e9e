/*
 * Runs repeatedly and sends any online player below a configured Y, -64 by default, to a spawn
 * point. Each run rereads the config. A per-player timestamp map skips players for 1.5 s after a
 * teleport starts, so the asynchronous teleport can finish before their height is checked again.
 * executeVoidProtection records the time before teleporting and removes it if the teleport reports
 * failure. On success, the callback clears fall distance and velocity, then sends an optional
 * message and sound.
 */
package cyrotro.optimization;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import cyrotro.Main;

public final class VoidProtectionTask extends BukkitRunnable {

    private final Main plugin;
    // Cache para evitar que o jogador seja teleportado repetidamente enquanto o TP é processado
    private final Map<UUID, Long> teleportCooldownCache = new ConcurrentHashMap<>();
    private static final long TELEPORT_LOOP_THRESHOLD_MS = 1500L;

    public VoidProtectionTask(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        if (!plugin.getConfig().getBoolean("void-protection.enabled", true)) return;

        int triggerY = plugin.getConfig().getInt("void-protection.trigger-y", -64);
        long currentTime = System.currentTimeMillis();

        // Iterar sobre os jogadores online do servidor
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player == null || !player.isValid() || player.isDead()) continue;

            UUID playerUUID = player.getUniqueId();

            // Checar se o jogador está no cooldown de processamento de TP (Anti-loop)
            if (teleportCooldownCache.containsKey(playerUUID)) {
                // Example: with a teleport started at 5000 ms, a run at 6000 skips the player
                // (1000 < 1500). A run at 6500 drops the entry and checks the height again.
                if (currentTime - teleportCooldownCache.get(playerUUID) < TELEPORT_LOOP_THRESHOLD_MS) {
                    continue;
                } else {
                    teleportCooldownCache.remove(playerUUID);
                }
            }

            // Se a altura do jogador for menor que o limite configurado
            if (player.getLocation().getY() < triggerY) {
                executeVoidProtection(player, playerUUID, currentTime);
            }
        }
    }

    private void executeVoidProtection(Player player, UUID uuid, long timestamp) {
        // Registrar no cooldown para evitar disparos secundários antes do tempo de redirecionamento
        teleportCooldownCache.put(uuid, timestamp);

        World currentWorld = player.getWorld();
        // The value is uppercased, so matching ignores case. Only MAIN_SPAWN selects the first
        // world in Bukkit.getWorlds(). The default and any other value use the spawn of the
        // player's current world.
        String targetStrategy = plugin.getConfig().getString("void-protection.destination", "WORLD_SPAWN").toUpperCase();
        
        Location targetDestination;

        if ("MAIN_SPAWN".equals(targetStrategy)) {
            // Pega o spawn do mundo principal do servidor
            targetDestination = Bukkit.getWorlds().get(0).getSpawnLocation();
        } else {
            // Comportamento padrão: Spawnar no spawn do próprio mundo em que o jogador está
            targetDestination = currentWorld.getSpawnLocation();
        }

        Location finalizedDestination = targetDestination.clone();

        // Usando teleportAsync do Paper
        player.teleportAsync(finalizedDestination).thenAccept(success -> {
            // Comparing through Boolean.TRUE also treats a null result as failure.
            if (Boolean.TRUE.equals(success)) {
                // Resetar a distância de queda para evitar dano de queda ao chegar
                player.setFallDistance(0.0f);
                // Zeroing the velocity stops leftover fall speed from carrying on after arrival.
                player.setVelocity(new Vector(0, 0, 0));

                String notificationMsg = plugin.getConfig().getString("void-protection.message", "");
                if (!notificationMsg.isEmpty()) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', notificationMsg));
                }
                
                // Som de notificação opcional para o jogador
                try {
                    String soundName = plugin.getConfig().getString("void-protection.sound", "ENTITY_ENDERMAN_TELEPORT");
                    // If the configured name does not resolve to a sound, the exception is
                    // swallowed by the empty catch and no sound plays.
                    player.playSound(finalizedDestination, Sound.valueOf(soundName), 1.0f, 1.0f);
                } catch (Exception ignored) {}
            } else {
                // Se o teleporte falhar, remover do cache para tentar de novo
                teleportCooldownCache.remove(uuid);
            }
        });
    }

    /**
     * Limpa o cache de cooldown de teleporte.
     */
    public void clearCooldownCache() {
        // Clears every entry at once, so a player in the middle of a teleport can be triggered
        // again on the next run.
        teleportCooldownCache.clear();
    }
}
