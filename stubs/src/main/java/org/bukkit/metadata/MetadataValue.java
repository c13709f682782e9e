/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public interface MetadataValue {
    Object value();

    JavaPlugin getOwningPlugin();

    default int asInt() {
        return ((Number) value()).intValue();
    }
}
