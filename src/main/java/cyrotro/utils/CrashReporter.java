/*
 * Tells whether the previous server run ended cleanly by keeping a marker file in the plugin data
 * folder. initializeStatus reads the last marker into previousStatus and then writes CRASHED.
 * setNormalShutdown overwrites it with STOPPED, so a run that ends without that call leaves
 * CRASHED behind. The first operator to join afterwards is told the outcome once, if the matching
 * configured message is non-empty. initializeStatus has to run before any join for previousStatus
 * to reflect the file.
 */
package cyrotro.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import cyrotro.Main;

public final class CrashReporter implements Listener {

    private final Main plugin;
    private final File statusFile;
    /**
     * Stays UNKNOWN if initializeStatus never runs or cannot read the file.
     */
    private String previousStatus = "UNKNOWN";
    private boolean reported = false;

    public CrashReporter(Main plugin) {
        this.plugin = plugin;
        this.statusFile = new File(plugin.getDataFolder(), "status.txt");
    }

    public void initializeStatus() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        if (statusFile.exists()) {
            try {
                // Trimming drops surrounding whitespace and newlines, so the content still
                // compares equal to CRASHED or STOPPED.
                previousStatus = Files.readString(statusFile.toPath()).trim();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to read status.txt tracking file: " + e.getMessage());
                previousStatus = "UNKNOWN";
            }
        } else {
            // FIRST_BOOT and UNKNOWN match neither branch in onPlayerJoin, so no report is sent
            // for them.
            previousStatus = "FIRST_BOOT";
        }

        // Stays "CRASHED" unless a clean shutdown overwrites it
        try {
            Files.writeString(statusFile.toPath(), "CRASHED");
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to write live session status state: " + e.getMessage());
        }
    }

    public void setNormalShutdown() {
        try {
            // The folder is created again here in case it no longer exists at shutdown.
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            Files.writeString(statusFile.toPath(), "STOPPED");
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to log clean shutdown state flag: " + e.getMessage());
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!plugin.getConfig().getBoolean("crash-reporter.enabled", true)) return;
        // reported turns true only after a message is actually sent; with empty messages, every
        // later operator join repeats the check.
        if (reported) return;

        Player player = event.getPlayer();
        if (player.isOp()) {
            String message = null;

            if ("CRASHED".equals(previousStatus)) {
                message = plugin.getConfig().getString("crash-reporter.crash-message");
            } else if ("STOPPED".equals(previousStatus)) {
                message = plugin.getConfig().getString("crash-reporter.stop-message");
            }

            if (message != null && !message.isEmpty()) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                reported = true;
            }
        }
    }
}
