/*
 * Stand-in of the LuckPerms plug-in for 20TPS: not the real one. A plug-in named LuckPerms that registers the real
 * net.luckperms.api.LuckPerms service, answering only what 20TPS calls: users by UUID and their permission checks,
 * from the permissions granted to each UUID here.
 */
package standin.luckperms;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;

import org.bukkit.plugin.java.JavaPlugin;

public final class LuckPermsStandIn extends JavaPlugin {
    private final Map<UUID, Set<String>> granted = new HashMap<>();

    /** Grants a permission to the user with that UUID. */
    public void grant(UUID user, String permission) {
        granted.computeIfAbsent(user, k -> new HashSet<>()).add(permission);
    }

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(LuckPerms.class, api(LuckPerms.class, null), this);
    }

    /** An object of the API type, answering for user (null above the user level). */
    private <T> T api(Class<T> type, UUID user) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
            switch (method.getName()) {
                case "getUserManager" -> api(UserManager.class, null);
                // A user not yet loaded is absent until loadUser, as in LuckPerms; here one is loaded once granted.
                case "getUser" -> granted.containsKey(args[0]) ? api(User.class, (UUID) args[0]) : null;
                case "loadUser" -> CompletableFuture.completedFuture(api(User.class, (UUID) args[0]));
                case "getCachedData" -> api(CachedDataManager.class, user);
                case "getPermissionData" -> api(CachedPermissionData.class, user);
                case "checkPermission" -> Tristate.of(granted.getOrDefault(user, Set.of()).contains(args[0]));
                default -> throw new UnsupportedOperationException(method.getName() + " is not part of the stand-in");
            }));
    }
}
