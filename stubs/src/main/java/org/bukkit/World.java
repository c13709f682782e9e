/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wither;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** A world: blocks by coordinates (AIR until set), chunks loaded once touched, and the server's entities in it. */
public class World {
    public enum Environment { NORMAL, NETHER }

    private final String name;
    private final Environment environment;
    private final UUID uid = UUID.randomUUID();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final Map<List<Integer>, Chunk> chunks = new HashMap<>();
    private final List<Location> lightningEffects = new ArrayList<>();

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public int getMinHeight() {
        return environment == Environment.NETHER ? 0 : -64;
    }

    public int getMaxHeight() {
        return environment == Environment.NETHER ? 256 : 320;
    }

    public Location getSpawnLocation() {
        // A fixed point for every world here, where Bukkit returns the spawn point that the world
        // has set.
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> {
            getChunkAt(x >> 4, z >> 4);
            return new Block(this, x, y, z);
        });
    }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(List.of(x, z), k -> new Chunk(this, x, z));
    }

    public boolean isChunkLoaded(int x, int z) {
        return chunks.containsKey(List.of(x, z));
    }

    public List<Entity> getEntities() {
        return Bukkit.getServer().getEntities().stream().filter(e -> e.getWorld() == this).toList();
    }

    public List<Player> getPlayers() {
        return Bukkit.getServer().getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList();
    }

    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        // Only each entity's location point is tested against the box around location, where
        // Bukkit counts any entity whose bounding box meets that box.
        return getEntities().stream().filter(e -> Math.abs(e.getLocation().getX() - location.getX()) <= x
                && Math.abs(e.getLocation().getY() - location.getY()) <= y
                && Math.abs(e.getLocation().getZ() - location.getZ()) <= z).toList();
    }

    /** Records a lightning flash that harms nothing. */
    public void strikeLightningEffect(Location location) {
        // The flash is only kept in lightningEffects and nothing is returned, where Bukkit gives
        // back the LightningStrike it shows.
        lightningEffects.add(location.clone());
    }

    public List<Location> getLightningEffects() {
        return lightningEffects;
    }

    /**
     * The nearest entity that passes filter and whose bounding box the ray from start along direction meets within
     * maxDistance.
     */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        double length = Math.sqrt(direction.getX() * direction.getX() + direction.getY() * direction.getY() + direction.getZ() * direction.getZ());
        double[] from = {start.getX(), start.getY(), start.getZ()};
        double[] step = {direction.getX() / length, direction.getY() / length, direction.getZ() / length};
        Entity nearest = null;
        double nearestDistance = maxDistance;
        for (Entity entity : getEntities()) {
            if (!filter.test(entity)) continue;
            BoundingBox box = entity.getBoundingBox();
            double[] min = {box.getMin().getX(), box.getMin().getY(), box.getMin().getZ()};
            double[] max = {box.getMax().getX(), box.getMax().getY(), box.getMax().getZ()};
            double enter = 0;
            double exit = nearestDistance;
            for (int axis = 0; axis < 3; axis++) {
                if (step[axis] == 0) {
                    if (from[axis] < min[axis] || from[axis] > max[axis]) exit = -1;
                    continue;
                }
                double t1 = (min[axis] - from[axis]) / step[axis];
                double t2 = (max[axis] - from[axis]) / step[axis];
                enter = Math.max(enter, Math.min(t1, t2));
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (enter <= exit) {
                nearest = entity;
                nearestDistance = enter;
            }
        }
        return nearest == null ? null : new RayTraceResult(nearest);
    }

    /** A new entity of that type at location, not yet in the world. */
    public Entity createEntity(Location location, EntityType type) {
        return switch (type) {
            case ARMOR_STAND -> new ArmorStand(location);
            case WITHER -> new Wither(location);
            case ITEM -> new Item(location);
            case OAK_BOAT -> new Boat(location);
            default -> type.isAlive() ? new LivingEntity(type, location) : new Entity(type, location);
        };
    }

    /** Puts the entity into the world (its chunk is loaded). */
    public void addEntity(Entity entity) {
        entity.getLocation().getChunk();
        Bukkit.getServer().getEntities().add(entity);
    }

    /**
     * Spawns as a server does: an item fires ItemSpawnEvent, another living entity CreatureSpawnEvent, and the
     * entity joins the world only if that event is not cancelled.
     */
    public Entity spawnEntity(Location location, EntityType type, SpawnReason reason) {
        Entity entity = createEntity(location, type);
        // An entity that is neither an item nor living, such as a boat or TNT, fires no event here
        // and always joins the world, where Bukkit fires EntitySpawnEvent for it, which a handler
        // can cancel.
        Event event = entity instanceof Item item ? new ItemSpawnEvent(item)
                : entity instanceof LivingEntity living ? new CreatureSpawnEvent(living, reason) : null;
        if (event != null) Bukkit.getPluginManager().callEvent(event);
        if (event == null || !event.isCancelled()) addEntity(entity);
        return entity;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawnEntity(location, type, SpawnReason.CUSTOM);
    }
}
