/*
 * Throttles repeated logins from the same IP address during the asynchronous pre-login stage. Each
 * accepted login stores its time per host address, and a new attempt within the cooldown of that
 * time is kicked. The kick is skipped when LuckPerms, looked up once at construction, grants the
 * bypass permission to the joining UUID. The map is concurrent because pre-login events arrive off
 * the main thread.
 */
package cyrotro.security;

import java.net.InetAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.RegisteredServiceProvider;

import cyrotro.Main;

public final class LoginRateLimiter implements Listener {

    private final Main plugin;
    /**
     * Keys are textual host addresses; values are the millisecond time of the last accepted login
     * from that address.
     */
    private final Map<String, Long> ipConnectionTracker = new ConcurrentHashMap<>();
    private LuckPerms luckPermsApi;
    private boolean luckPermsHooked = false;

    public LoginRateLimiter(Main plugin) {
        this.plugin = plugin;
        initializeLuckPerms();
    }

    /**
     * Any failure is swallowed and leaves luckPermsHooked false, so the bypass check is then
     * skipped.
     */
    private void initializeLuckPerms() {
        if (Bukkit.getPluginManager().getPlugin("LuckPerms") != null) {
            try {
                RegisteredServiceProvider<LuckPerms> provider = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
                if (provider != null) {
                    luckPermsApi = provider.getProvider();
                    luckPermsHooked = true;
                }
            } catch (Exception ignored) {}
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        if (!plugin.getConfig().getBoolean("login-limiter.enabled", true)) return;

        UUID playerUUID = event.getUniqueId();
        InetAddress inetAddress = event.getAddress();

        if (inetAddress == null) return;
        String hostAddress = inetAddress.getHostAddress();

        long now = System.currentTimeMillis();
        long cooldownMs = plugin.getConfig().getLong("login-limiter.cooldown-ms", 2000);

        // An unseen address defaults to 0, so its gap equals the current epoch time and passes any
        // ordinary cooldown.
        long lastLogin = ipConnectionTracker.getOrDefault(hostAddress, 0L);

        // With the default 2000 ms, a login at 10,000 ms followed by one at 11,500 ms is refused.
        // Refused attempts do not update the stored time, so a retry at 12,100 ms passes.
        if ((now - lastLogin) < cooldownMs) {
            String bypassPermission = plugin.getConfig().getString("login-limiter.bypass-permission", "20tps.login.bypass");
            // A bypassing player returns before the put below, so their login time is not
            // recorded.
            if (luckPermsHooked && hasAsyncPermission(playerUUID, bypassPermission)) {
                return;
            }

            String kickMessage = plugin.getConfig().getString("login-limiter.kick-message", "&cYour connection is throttled! Please wait a moment before reconnecting.");
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&', kickMessage));
            return;
        }

        ipConnectionTracker.put(hostAddress, now);
    }

    private boolean hasAsyncPermission(UUID uuid, String permission) {
        if (luckPermsApi == null) return false;
        try {
            User user = luckPermsApi.getUserManager().getUser(uuid);
            if (user == null) {
                // join blocks this pre-login thread until LuckPerms has loaded the user. Any
                // exception, including a failed load, yields false, and the player is then
                // throttled.
                user = luckPermsApi.getUserManager().loadUser(uuid).join();
            }
            return user != null && user.getCachedData().getPermissionData().checkPermission(permission).asBoolean();
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Forgets every recorded address, so the next login from each address passes the cooldown.
     */
    public void clearTrackerCache() {
        ipConnectionTracker.clear();
    }
}
