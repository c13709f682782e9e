/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;

/**
 * A player, with the UUID an offline-mode server gives the name. A permission that is not set on the player takes
 * its default from plugin.yml, and an unknown one is held by ops only. Sounds played to the player are kept.
 */
public class Player extends LivingEntity {
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Inventory ownInventory = new Inventory(InventoryType.CRAFTING);
    private Inventory openInventory = ownInventory;
    private boolean op;
    private int ping;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Sets a permission on the player, as a permission attachment does. */
    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    @Override
    public boolean hasPermission(String name) {
        if (permissions.containsKey(name)) return permissions.get(name);
        String permissionDefault = Bukkit.getServer().getPermissionDefault(name);
        return switch (permissionDefault == null ? "op" : permissionDefault) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public void closeInventory() {
        openInventory = ownInventory;
    }

    /**
     * Walks to a place as a server handles it: PlayerMoveEvent, then the player stands at its getTo(), stays put if it
     * is cancelled, and keeps the place of a teleport that a handler made.
     */
    @Override
    public void move(Location to) {
        Location before = location;
        PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), to.clone());
        Bukkit.getPluginManager().callEvent(event);
        if (location == before && !event.isCancelled()) location = event.getTo().clone();
    }

    /** Fires PlayerTeleportEvent; completes with false when that is cancelled. */
    @Override
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return CompletableFuture.completedFuture(false);
        location = event.getTo().clone();
        return CompletableFuture.completedFuture(true);
    }

    /** Places a block of that type: it is set, BlockPlaceEvent fires, and a cancelled place is taken back. */
    public boolean placeBlock(Block block, Material type) {
        Material old = block.getType();
        block.setType(type);
        BlockPlaceEvent event = new BlockPlaceEvent(block, this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) block.setType(old);
        return !event.isCancelled();
    }

    /** Places an entity such as an armor stand: EntityPlaceEvent fires, and the entity joins the world unless cancelled. */
    public Entity placeEntity(Location at, EntityType type) {
        Entity entity = at.getWorld().createEntity(at, type);
        EntityPlaceEvent event = new EntityPlaceEvent(entity, this);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) at.getWorld().addEntity(entity);
        return entity;
    }

    /** Breaks a block: BlockBreakEvent fires, and the block turns to air unless cancelled. */
    public boolean breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) block.setType(Material.AIR);
        return !event.isCancelled();
    }
}
