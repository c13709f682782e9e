/*
 * Checks the plug-in's protections on the server: item countdown labels, the nether roof, rescue
 * from the void, rising boats, container click rate, hit reach and facing, and repeated logins
 * from one address. The tests drive them with ticks, moves, teleports, events and joins.
 */
package cyrotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Boat;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.luckperms.LuckPermsStandIn;

/** Item timer, nether roof, void, boat fly, click limiter, combat, login limiter. */
class ProtectionJobsTest extends ServerTest {

    @Test
    void aDroppedItemCountsDownEachSecondAndIsGoneAtZero() throws Exception {
        Item item = (Item) world.spawnEntity(new Location(world, 1, 64, 1), EntityType.ITEM);
        // On spawn the item is aged to 6000 - 2400 = 3600 ticks, so the server's removal at 6000
        // comes exactly 120 seconds later.
        assertEquals(6000 - 120 * 20, item.getTicksLived());
        server.tick();
        // The label appears after one tick and falls by one every 20 ticks.
        assertEquals(" §7(§c120§f)", item.getCustomName());
        ticks(20);
        assertEquals(" §7(§c119§f)", item.getCustomName());
        ticks(2380);
        // After 1 + 20 + 2380 = 2401 ticks its age has reached 6000, so the server has removed it.
        assertFalse(item.isValid());

        Item pickedUp = (Item) world.spawnEntity(new Location(world, 1, 64, 1), EntityType.ITEM);
        server.tick();
        pickedUp.remove();
        ticks(40);
        // A removed item, as when picked up, keeps its last label and is not updated after that.
        assertEquals(" §7(§c120§f)", pickedUp.getCustomName());

        config("despawn-seconds", 300);
        Item fiveMinutes = (Item) world.spawnEntity(new Location(world, 1, 64, 1), EntityType.ITEM);
        server.tick();
        assertEquals(" §7(§c300§f)", fiveMinutes.getCustomName());
    }

    @Test
    void theNetherRoofIsClosedToMovesPlacesAndTeleports() throws Exception {
        Player player = new Player("Climber", new Location(nether, 0.5, 130, 0.5));
        // The player joins from an address of its own, apart from the 10.0.0.x ones that join()
        // hands out, so the login cooldown does not refuse it.
        server.join(player, InetAddress.getByName("10.1.0.1"));
        nether.getBlockAt(0, 99, 0).setType(Material.STONE);
        player.move(new Location(nether, 0.5, 130.3, 0.5));
        // Both moves above the roof put the player at y 100, just over the stone at 99, and the
        // second move also sets a downward speed of 0.5.
        assertEquals(100, player.getLocation().getY());
        player.move(new Location(nether, 0.5, 128.2, 0.5));
        assertEquals(100, player.getLocation().getY());
        assertEquals(-0.5, player.getVelocity().getY());
        assertFalse(player.teleportAsync(new Location(nether, 0.5, 130, 0.5)).join());
        // Placing at y 128 is refused but placing at 127 is allowed, and the several refusals
        // yield a single message.
        assertFalse(player.placeBlock(nether.getBlockAt(0, 128, 0), Material.STONE));
        assertTrue(player.placeBlock(nether.getBlockAt(0, 127, 0), Material.STONE));
        assertEquals(List.of("§cThe Nether roof is off limits."), player.getMessages());

        Player overworld = join("Builder", false);
        assertTrue(overworld.placeBlock(world.getBlockAt(0, 200, 0), Material.STONE));
        assertEquals(List.of(), overworld.getMessages());
    }

    @Test
    void playersBelowTheTriggerAreBroughtToSpawnOnceInAWhile() throws Exception {
        Player faller = join("Faller", false);
        faller.teleportAsync(new Location(world, 50, -70, 50));
        faller.setFallDistance(30);
        faller.setVelocity(new Vector(0, -3, 0));
        ticks(20);
        // Within 20 ticks a player at y -70 is put on the world spawn, with fall distance and
        // vertical speed cleared.
        assertEquals(0, faller.getLocation().distance(world.getSpawnLocation()));
        assertEquals(0, faller.getFallDistance());
        assertEquals(0, faller.getVelocity().getY());
        assertEquals(List.of("§aYou were saved from the void."), faller.getMessages());
        assertEquals(List.of(Sound.ENTITY_ENDERMAN_TELEPORT), faller.getSounds());
        faller.teleportAsync(new Location(world, 50, -70, 50));
        ticks(10);
        // A second fall soon after is left alone: ten ticks later the player is still at -70.
        assertEquals(-70, faller.getLocation().getY());

        config("destination", "MAIN_SPAWN");
        Player netherFaller = join("NetherFaller", false);
        netherFaller.teleportAsync(new Location(nether, 5, -70, 5));
        ticks(10);
        // With MAIN_SPAWN, a fall in the nether also ends in the main world.
        assertEquals(world, netherFaller.getWorld());
    }

    @Test
    void aBoatRisingOverAirWithAPlayerIsEmptiedOrPushedDown() throws Exception {
        Player rider = join("Rider", false);
        Boat boat = (Boat) world.spawnEntity(new Location(world, 0, 80, 0), EntityType.OAK_BOAT);
        boat.setVelocity(new Vector(0, 0.5, 0));
        boat.addPassenger(rider);
        boat.move(new Location(world, 0, 81, 0));
        // A rising boat that carries a player is emptied when it moves up.
        assertEquals(List.of(), boat.getPassengers());

        config("eject-player", false);
        boat.move(new Location(world, 0, 82, 0));
        assertEquals(0.5, boat.getVelocity().getY());
        boat.addPassenger(rider);
        boat.move(new Location(world, 0, 83, 0));
        assertEquals(List.of(rider), boat.getPassengers());
        // With ejecting off, a loaded rising boat keeps its rider and its vertical speed is set to
        // -0.5, while an empty one kept its 0.5.
        assertEquals(-0.5, boat.getVelocity().getY());
    }

    @Test
    void clicksPastTheLimitInAContainerAreCancelledAndCloseIt() throws Exception {
        Player player = join("Clicker", false);
        // Clicks made with no container open are not counted toward the limit below.
        for (int click = 0; click < 5; click++) {
            server.getPluginManager().callEvent(new InventoryClickEvent(player));
        }
        player.openInventory(new Inventory(InventoryType.CHEST));
        for (int click = 1; click <= 4; click++) {
            InventoryClickEvent event = new InventoryClickEvent(player);
            server.getPluginManager().callEvent(event);
            // Three clicks in the chest pass; the fourth is cancelled and the chest is closed,
            // which leaves the player's own crafting view.
            assertEquals(click > 3, event.isCancelled());
        }
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertEquals(List.of("§cYou are clicking too fast inside this container!"), player.getMessages());
    }

    @Test
    void hitsFromTooFarOrNotLookingAtTheTargetAreCancelled() throws Exception {
        Player attacker = join("Attacker", false);
        LivingEntity target = (LivingEntity) world.spawnEntity(new Location(world, 0.5, 64, 2.5), EntityType.ZOMBIE);
        target.damage(5, attacker);
        assertEquals(15, target.getHealth());
        attacker.teleportAsync(new Location(world, 0.5, 64, 0.5, 180, 0));
        // Yaw 180 looks to -z, away from the zombie two blocks off at z 2.5, so this hit is
        // cancelled; from z -0.5, facing +z three blocks off, the next one lands.
        target.damage(5, attacker);
        attacker.teleportAsync(new Location(world, 0.5, 64, -0.5));
        target.damage(5, attacker);
        assertEquals(10, target.getHealth());
        attacker.teleportAsync(new Location(world, 0.5, 64, -1.5));
        // Four blocks away the hit is cancelled even when the attacker faces the target, so the
        // reach limit lies between three and four blocks.
        target.damage(5, attacker);
        assertEquals(10, target.getHealth());
    }

    @Test
    void aSecondLoginFromOneAddressWithinTheCooldownIsRefused() throws Exception {
        InetAddress home = InetAddress.getByName("10.2.0.1");
        assertTrue(server.join(new Player("First", world.getSpawnLocation()), home));
        Player second = new Player("Second", world.getSpawnLocation());
        // A second login from the same address right away is refused with the throttle message,
        // while another address is let in.
        assertFalse(server.join(second, home));
        assertEquals(List.of("§cYour connection is throttled! Please wait a moment before reconnecting."), second.getMessages());
        assertTrue(server.join(new Player("Elsewhere", world.getSpawnLocation()), InetAddress.getByName("10.2.0.2")));
    }

    @Test
    void withLuckPermsTheBypassPermissionLetsASecondLoginPass() throws Exception {
        server.shutdown();
        start(true);
        Player staff = new Player("Staff", world.getSpawnLocation());
        ((LuckPermsStandIn) server.getPluginManager().getPlugin("LuckPerms")).grant(staff.getUniqueId(), "20tps.login.bypass");
        // With LuckPerms loaded before the plug-in, the granted bypass lets Staff in from an
        // address already used, while the next guest is still refused.
        InetAddress home = InetAddress.getByName("10.2.0.1");
        assertTrue(server.join(new Player("First", world.getSpawnLocation()), home));
        assertTrue(server.join(staff, home));
        assertFalse(server.join(new Player("Guest", world.getSpawnLocation()), home));
    }
}
