/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Something that keeps plug-ins' metadata values by key, one value per plug-in. */
public interface Metadatable {
    /** Where the values are kept. */
    Map<String, List<MetadataValue>> metadataMap();

    default void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadataMap().computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    default List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadataMap().getOrDefault(key, List.of()));
    }

    default boolean hasMetadata(String key) {
        return !getMetadata(key).isEmpty();
    }

    default void removeMetadata(String key, JavaPlugin owningPlugin) {
        List<MetadataValue> values = metadataMap().get(key);
        if (values != null) values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
    }
}
