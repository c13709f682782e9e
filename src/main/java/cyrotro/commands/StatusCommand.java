/*
 * Implements the 20tps command. Every call first checks a permission node read from config. A
 * first argument of "reload" then asks for a second, fixed permission and reloads the
 * configuration. Any other call prints four configurable lines: a title, the 1, 5 and 15 minute
 * TPS averages, the sender's ping and a footer. TPS and ping values are prefixed with
 * threshold-based color codes, and all & codes are translated just before each message is sent.
 * Tab completion offers "reload" only to senders who hold the reload permission.
 */
package cyrotro.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

import cyrotro.Main;

/**
 * 20TPS Durum Sorgulama ve Servis Yönetim Komut Arayüzü
 */
public final class StatusCommand implements CommandExecutor, TabCompleter {

    private final Main plugin;

    public StatusCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The node is read on every call, so a changed permission takes effect after a reload
        // without re-registering the command.
        String permission = plugin.getConfig().getString("status-command.permission", "20tps.command.status");

        // Permisyon Denetimi
        if (!sender.hasPermission(permission)) {
            String noPermissionMsg = plugin.getConfig().getString(
                    "status-command.no-permission", "&cYou do not have permission!"
            );
            sender.sendMessage(translate(noPermissionMsg));
            return true;
        }

        // Reload Komutu Desteği
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            // Reloading needs both the configurable base permission checked above and this fixed
            // node.
            if (!sender.hasPermission("20tps.command.reload")) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to execute the configuration reload!");
                return true;
            }

            // When no ConfigManager exists, the call falls back to Bukkit's own reloadConfig.
            if (plugin.getConfigManager() != null) {
                plugin.getConfigManager().reload();
            } else {
                plugin.reloadConfig();
            }
            sender.sendMessage(ChatColor.GREEN + "20TPS configuration asset map successfully reloaded!");
            return true;
        }

        // Sunucu TPS Verilerini Çek
        double[] rawTps = Bukkit.getTPS();
        // Index 0, 1 and 2 are the 1, 5 and 15 minute averages, in that order.
        String tps1m = formatTps(rawTps[0]);
        String tps5m = formatTps(rawTps[1]);
        String tps15m = formatTps(rawTps[2]);

        // Gecikme (Ping) Verilerini Çek
        String pingString;
        // Only players have a ping; the console gets a gray N/A text instead.
        if (sender instanceof Player player) {
            pingString = formatPing(player.getPing());
        } else {
            pingString = ChatColor.GRAY + "N/A (Console)";
        }

        // Config Düzenlerini Biçimlendir
        String titleLayout = plugin.getConfig().getString("status-command.title", "&7&m-------------------------");
        // The placeholders are filled with color-prefixed values that still hold & codes. Those
        // codes are turned into chat colors together with the layout in translate.
        String tpsLayout = plugin.getConfig().getString("status-command.tps-format", "&aTPS (1m, 5m, 15m): %tps_1m%&7, %tps_5m%&7, %tps_15m%")
                .replace("%tps_1m%", tps1m)
                .replace("%tps_5m%", tps5m)
                .replace("%tps_15m%", tps15m);
        String pingLayout = plugin.getConfig().getString("status-command.ping-format", "&aGecikme Süreniz: %ping%&ams")
                .replace("%ping%", pingString);
        String footerLayout = plugin.getConfig().getString("status-command.footer", "&7&m-------------------------");

        // Oyuncuya Durum Çıktısını Göster
        if (!titleLayout.isEmpty()) sender.sendMessage(translate(titleLayout));
        // Setting any layout to an empty string in config suppresses that line.
        if (!tpsLayout.isEmpty()) sender.sendMessage(translate(tpsLayout));
        if (!pingLayout.isEmpty()) sender.sendMessage(translate(pingLayout));
        if (!footerLayout.isEmpty()) sender.sendMessage(translate(footerLayout));

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument completes. copyPartialMatches keeps the entries that start with
        // the typed text, ignoring case, so "RE" yields reload and "x" yields nothing.
        if (args.length == 1) {
            List<String> completions = new ArrayList<>();
            if (sender.hasPermission("20tps.command.reload")) {
                completions.add("reload");
            }
            // A fresh list is passed as the target, so the completions list itself is not changed.
            return StringUtil.copyPartialMatches(args[0], completions, new ArrayList<>());
        }
        return Collections.emptyList();
    }

    /**
     * TPS değerini eşiklere göre renklendirir (geçersiz değerler 20 sayılır)
     */
    private String formatTps(double tps) {
        // Values are clamped, and a negative value is treated as a full 20. For example, 21.3 is
        // shown as 20.00 and -1 is also shown as 20.00, both in the excellent color.
        if (tps > 20.0) tps = 20.0;
        if (tps < 0.0) tps = 20.0;

        // String.format uses the default locale, so the decimal separator may be a comma rather
        // than a dot.
        String formatted = String.format("%.2f", tps);
        // The bands are checked from the top down. 19.5 and up is excellent, 18.0 and up is good,
        // 15.0 and up is fair, and lower is poor. For example, 18.7 falls in the good band.
        if (tps >= 19.5) {
            return plugin.getConfig().getString("status-command.colors.tps-excellent", "&a") + formatted;
        } else if (tps >= 18.0) {
            return plugin.getConfig().getString("status-command.colors.tps-good", "&2") + formatted;
        } else if (tps >= 15.0) {
            return plugin.getConfig().getString("status-command.colors.tps-fair", "&e") + formatted;
        } else {
            return plugin.getConfig().getString("status-command.colors.tps-poor", "&c") + formatted;
        }
    }

    /**
     * Ping değerini eşiklere göre renklendirir (negatif değerler 0 gösterilir)
     */
    private String formatPing(int ping) {
        // A negative ping is shown as 0 in the good color. 0 to 60 is good, 61 to 140 is fair and
        // anything higher is poor.
        if (ping < 0) {
            return plugin.getConfig().getString("status-command.colors.ping-good", "&a") + "0";
        } else if (ping <= 60) {
            return plugin.getConfig().getString("status-command.colors.ping-good", "&a") + ping;
        } else if (ping <= 140) {
            return plugin.getConfig().getString("status-command.colors.ping-fair", "&e") + ping;
        } else {
            return plugin.getConfig().getString("status-command.colors.ping-poor", "&c") + ping;
        }
    }

    private String translate(String message) {
        // Turns & color codes into Minecraft section-sign codes.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
