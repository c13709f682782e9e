/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

/** A key in a plug-in's own namespace, written as namespace:key. */
public final class NamespacedKey {
    private final String name;

    public NamespacedKey(JavaPlugin plugin, String key) {
        name = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key;
    }

    @Override
    public String toString() {
        return name;
    }
}
