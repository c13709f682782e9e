/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/** An entity; it is in its world from World.addEntity until remove(). Messages sent to it are kept in order. */
public class Entity implements CommandSender {
    private final EntityType type;
    private final UUID uniqueId;
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private final List<Entity> passengers = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private String customName;
    private boolean customNameVisible;
    private boolean dead;
    private int ticksLived;
    private float fallDistance;

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected Entity(EntityType type, Location location, UUID uniqueId) {
        this.type = type;
        this.location = location.clone();
        this.uniqueId = uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** 0.6 wide and 1.8 high, standing on its location. */
    public BoundingBox getBoundingBox() {
        return new BoundingBox(new Vector(location.getX() - 0.3, location.getY(), location.getZ() - 0.3),
                new Vector(location.getX() + 0.3, location.getY() + 1.8, location.getZ() + 0.3));
    }

    /** Moves to a place (a stand-in of the entity's own motion); a boat fires VehicleMoveEvent after it. */
    public void move(Location to) {
        location = to.clone();
        if (this instanceof Boat) Bukkit.getPluginManager().callEvent(new VehicleMoveEvent(this));
    }

    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to.clone();
        return CompletableFuture.completedFuture(true);
    }

    public Vector getVelocity() {
        return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public boolean addPassenger(Entity passenger) {
        return passengers.add(passenger);
    }

    /** Lets the passengers off; false when there were none. */
    public boolean eject() {
        boolean any = !passengers.isEmpty();
        passengers.clear();
        return any;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    public int getTicksLived() {
        return ticksLived;
    }

    /** Refuses a value below 1, as a server does. */
    public void setTicksLived(int value) {
        if (value < 1) throw new IllegalArgumentException("ticks lived must be positive: " + value);
        ticksLived = value;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    /** In its world and not removed or dead. */
    public boolean isValid() {
        return !dead && Bukkit.getServer().getEntities().contains(this);
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
        Bukkit.getServer().getEntities().remove(this);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }
}
