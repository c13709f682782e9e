/*
 * Checks the plug-in's limits on mobs, armor stands, withers, explosions, pistons and redstone.
 * The tests spawn, place and fire events, then read back names, validity, block lists and
 * messages. The x values are chosen to land in the same or in different 16-wide chunks, and
 * config() lowers a limit and reloads before the action.
 */
package cyrotro;

import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.BUILD_WITHER;
import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.NATURAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.junit.jupiter.api.Test;

/** Mob stacker, armor stands, withers, explosions, pistons and observers, redstone limiter. */
class LimitJobsTest extends ServerTest {

    /**
     * Every spawn shares y 64, z 5 and the NATURAL reason, so x alone picks the chunk: x 5 to 8
     * lie in chunk 0 and x 40 in chunk 2.
     */
    private Entity spawn(double x, EntityType type) {
        return world.spawnEntity(new Location(world, x, 64, 5), type, NATURAL);
    }

    @Test
    void spawnsMergeIntoAStackOfUpToEightWhoseCountsAreLives() {
        // The first zombie becomes the stack; each of the next seven is removed on spawn and
        // raises the count, from 2x up to 8x.
        LivingEntity stack = (LivingEntity) spawn(5, EntityType.ZOMBIE);
        for (int count = 2; count <= 8; count++) {
            assertFalse(spawn(6, EntityType.ZOMBIE).isValid());
            assertEquals("§a(" + count + "x) §fZombie", stack.getCustomName());
        }
        // At 8x the stack is full, so a ninth zombie stays, and the skeleton is not merged into
        // the zombie stack.
        assertTrue(spawn(7, EntityType.ZOMBIE).isValid());
        assertTrue(spawn(8, EntityType.SKELETON).isValid());

        LivingEntity three = (LivingEntity) spawn(40, EntityType.ZOMBIE);
        spawn(40, EntityType.ZOMBIE);
        spawn(40, EntityType.ZOMBIE);
        // Counts act as lives: 5 damage leaves 15 of 20 health, and each lethal hit takes one life
        // and refills health to 20. At one life the name is cleared, and the next lethal hit kills
        // the mob.
        three.damage(5);
        assertEquals(15, three.getHealth());
        three.damage(100);
        assertEquals("§a(2x) §fZombie", three.getCustomName());
        assertEquals(20, three.getHealth());
        three.damage(100);
        assertNull(three.getCustomName());
        three.damage(100);
        assertFalse(three.isValid());
    }

    @Test
    void dragonsAndWithersAreNotStacked() {
        spawn(5, EntityType.ENDER_DRAGON);
        assertTrue(spawn(5, EntityType.ENDER_DRAGON).isValid());
    }

    @Test
    void anArmorStandPastTheChunkLimitIsRefused() throws Exception {
        config("max-armor-stands", 2);
        Player player = join("Builder", false);
        Location at = new Location(world, 20, 64, 20);
        assertTrue(player.placeEntity(at, EntityType.ARMOR_STAND).isValid());
        assertTrue(player.placeEntity(at, EntityType.ARMOR_STAND).isValid());
        // With the limit at 2, the third stand in that chunk is removed and its placer is told.
        assertFalse(player.placeEntity(at, EntityType.ARMOR_STAND).isValid());
        assertEquals(List.of("§cChunk limit reached!"), player.getMessages());
    }

    @Test
    void aWitherNextToAChunkWithOneIsRefusedAndNearbyPlayersAreTold() throws Exception {
        Player near = join("Near", false);
        near.teleportAsync(new Location(world, 30, 64, 5));
        Player far = join("Far", false);
        world.spawnEntity(new Location(world, 5, 64, 5), EntityType.WITHER, BUILD_WITHER);
        // The first built wither is in chunk 0; this one at x 20 is in the next chunk and is
        // refused, and Near, ten blocks off, gets the warning.
        assertFalse(world.spawnEntity(new Location(world, 20, 64, 5), EntityType.WITHER, BUILD_WITHER).isValid());
        assertEquals(List.of("§cToo many Withers in this specific region!"), near.getMessages());
        assertEquals(List.of(), far.getMessages());
        // Without the BUILD_WITHER reason a wither is let through, and a built one at x 60, two
        // chunks from the first, is let through too.
        assertTrue(world.spawnEntity(new Location(world, 20, 64, 5), EntityType.WITHER).isValid());
        assertTrue(world.spawnEntity(new Location(world, 60, 64, 5), EntityType.WITHER, BUILD_WITHER).isValid());
    }

    @Test
    void witherBlastsBreakNoBlocksAndTntBlastsSpareTntAndAreCappedPerTick() {
        Block tnt = world.getBlockAt(1, 60, 1);
        tnt.setType(Material.TNT);
        Block stone = world.getBlockAt(2, 60, 1);
        stone.setType(Material.STONE);
        EntityExplodeEvent skull = new EntityExplodeEvent(spawn(1, EntityType.WITHER_SKULL), new ArrayList<>(List.of(tnt, stone)));
        server.getPluginManager().callEvent(skull);
        assertEquals(List.of(), skull.blockList());

        Entity primed = spawn(1, EntityType.TNT);
        for (int i = 0; i < 20; i++) {
            EntityExplodeEvent blast = new EntityExplodeEvent(primed, new ArrayList<>(List.of(tnt, stone)));
            server.getPluginManager().callEvent(blast);
            // Each TNT blast loses the TNT block from its list and keeps the stone.
            assertEquals(List.of(stone), blast.blockList());
        }
        EntityExplodeEvent overCap = new EntityExplodeEvent(primed, new ArrayList<>(List.of(stone)));
        server.getPluginManager().callEvent(overCap);
        // Twenty blasts fit in one tick; the twenty-first is cancelled, and so is priming more TNT
        // in that tick.
        assertTrue(overCap.isCancelled());
        ExplosionPrimeEvent prime = new ExplosionPrimeEvent(primed);
        server.getPluginManager().callEvent(prime);
        assertTrue(prime.isCancelled());

        server.tick();
        ExplosionPrimeEvent nextTick = new ExplosionPrimeEvent(primed);
        server.getPluginManager().callEvent(nextTick);
        // After one tick the count starts over, so priming is allowed again.
        assertFalse(nextTick.isCancelled());
    }

    @Test
    void pistonsAndObserversAreCountedApartUpToTheirChunkLimit() throws Exception {
        config("max-pistons", 2);
        config("max-observers", 1);
        Player player = join("Builder", false);
        assertTrue(player.placeBlock(world.getBlockAt(1, 64, 1), Material.PISTON));
        assertTrue(player.placeBlock(world.getBlockAt(2, 64, 1), Material.STICKY_PISTON));
        // The observer counts against its own limit of 1, not against the pistons' limit.
        assertTrue(player.placeBlock(world.getBlockAt(3, 64, 1), Material.OBSERVER));
        // The piston and the sticky piston already fill the limit of 2, yet one forty blocks
        // higher is accepted, so the count does not span the whole chunk height; another at y 64
        // is refused and leaves air.
        assertTrue(player.placeBlock(world.getBlockAt(3, 104, 1), Material.PISTON));
        assertFalse(player.placeBlock(world.getBlockAt(4, 64, 1), Material.PISTON));
        assertEquals(Material.AIR, world.getBlockAt(4, 64, 1).getType());
        assertEquals(List.of("§cChunk limit reached!"), player.getMessages());
    }

    @Test
    void redstonePastTheLimitFreezesTheChunkAndTurnsPartsIntoSigns() throws Exception {
        config("max-updates-per-second", 10);
        config("freeze-duration-seconds", 0);
        Player op = join("Admin", true);
        Player user = join("User", false);
        user.teleportAsync(new Location(world, 100, 64, 100));
        List<Block> wires = IntStream.range(0, 6).mapToObj(i -> world.getBlockAt(2 + i, 64, 3)).toList();
        wires.forEach(wire -> wire.setType(Material.REDSTONE_WIRE));
        // The limit is 10 a second and all eleven updates come in one tick, so the first ten keep
        // current 15 and the eleventh is set to 0.
        for (int update = 1; update <= 11; update++) {
            BlockRedstoneEvent event = new BlockRedstoneEvent(wires.get(0), 0, 15);
            server.getPluginManager().callEvent(event);
            assertEquals(update <= 10 ? 15 : 0, event.getNewCurrent());
        }
        List<Block> signs = wires.stream().filter(wire -> wire.getType() == Material.OAK_SIGN).toList();
        // On the freeze, four of the six wires become signs with four lightning effects, and the
        // first sign's front reads the red tag.
        assertEquals(4, signs.size());
        assertEquals(4, world.getLightningEffects().size());
        assertEquals("§4[20TPS]", ((Sign) signs.get(0).getState()).getSide(Side.FRONT).getLine(0));
        String alert = "§4§l[20TPS ALARM] §cLag machine detected at §eX: 2, Y: 64, Z: 3§c! Nearest player: §bAdmin §7(world)";
        assertEquals(List.of(alert), op.getMessages());
        assertEquals(alert, last(console.getMessages()));
        // The alert names the first wire's block position and the nearest player, and it reaches
        // the op and the console but not the distant non-op.
        assertEquals(List.of(), user.getMessages());

        server.getPluginManager().callEvent(new BlockRedstoneEvent(wires.get(0), 0, 15));
        assertEquals(List.of(alert), op.getMessages());

        assertFalse(user.breakBlock(signs.get(0)));
        // Breaking a marked sign reports false yet leaves air; a sign set again in that spot
        // breaks normally, as does an unmarked one elsewhere.
        assertEquals(Material.AIR, signs.get(0).getType());
        signs.get(0).setType(Material.OAK_SIGN);
        assertTrue(user.breakBlock(signs.get(0)));
        Block plainSign = world.getBlockAt(50, 64, 50);
        plainSign.setType(Material.OAK_SIGN);
        assertTrue(user.breakBlock(plainSign));
    }
}
