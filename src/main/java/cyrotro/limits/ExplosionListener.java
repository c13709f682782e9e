/*
 * Filters explosions for block damage and TNT chain reactions. When the config flag is set, wither
 * and wither skull blasts keep their effect but destroy no blocks. TNT explosions are counted per
 * server tick in fields shared by both handlers. Once the configured limit for a tick is reached,
 * further TNT explosions are cancelled and further TNT priming is refused. Explosions that are
 * allowed through have TNT blocks removed from their block list so they cannot set off neighbours.
 * Only the explode handler increments the counter; the prime handler only reads it.
 */
package cyrotro.limits;

import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;

import cyrotro.Main;

/**
 * TNT Zincir Patlama limitleri ve Wither patlama bloğu koruması sağlar.
 */
public final class ExplosionListener implements Listener {

    private final Main plugin;
    /**
     * Holds TNT explosions allowed in the tick named by lastTickId. Either handler resets it to
     * zero when it sees a different tick.
     */
    private int tntExplodedThisTick = 0;
    private long lastTickId = 0;

    public ExplosionListener(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Wither ve TNT Patlama Zincir Filtresi
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        EntityType type = event.getEntityType();

        // 1. WITHER PATLAMA BLOK KORUMASI
        if (type == EntityType.WITHER || type == EntityType.WITHER_SKULL) {
            if (plugin.getConfig().getBoolean("wither-control.disable-block-damage", true)) {
                // The return also skips the TNT branch. When the flag is off, the event falls
                // through, and that branch does nothing for a wither type.
                event.blockList().clear(); // Patlama gerçekleşir ancak bloklar kırılmaz!
                return;
            }
        }

        // 2. TNT ZİNCİR PATLAMA LİMİTLEYİCİSİ
        if (type == EntityType.TNT) {
            if (!plugin.getConfig().getBoolean("explosions.prevent-tnt-cascade", true)) return;

            long currentTick = plugin.getServer().getCurrentTick();
            int maxTntPerTick = plugin.getConfig().getInt("explosions.max-tnt-per-tick", 20);

            // For example, with a limit of 20 and 20 explosions already allowed in tick 1000, the
            // 21st in that tick is cancelled. The first one in tick 1001 resets the counter and
            // passes.
            if (currentTick != lastTickId) {
                lastTickId = currentTick;
                tntExplodedThisTick = 0;
            }

            if (tntExplodedThisTick >= maxTntPerTick) {
                // Bu tick için TNT sınırına ulaşıldıysa patlamayı iptal et
                event.setCancelled(true);
                // The block list is emptied as well as the event cancelled.
                event.blockList().clear();
                return;
            }

            // Blok listesindeki TNT'leri kaldırarak zincirleme tetiklenmeyi kır
            Iterator<Block> iterator = event.blockList().iterator();
            while (iterator.hasNext()) {
                Block block = iterator.next();
                if (block.getType() == Material.TNT) {
                    iterator.remove();
                }
            }
            // Only explosions that got through are counted; cancelled ones return before this
            // point.
            tntExplodedThisTick++;
        }
    }

    /**
     * TNT ateşlenirken tick başına sınırı denetler
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onExplosionPrime(ExplosionPrimeEvent event) {
        if (event.getEntityType() != EntityType.TNT) return;
        if (!plugin.getConfig().getBoolean("explosions.prevent-tnt-cascade", true)) return;

        long currentTick = plugin.getServer().getCurrentTick();
        int maxTntPerTick = plugin.getConfig().getInt("explosions.max-tnt-per-tick", 20);

        // Same reset as in the explode handler, so a prime in a new tick is checked against a
        // zeroed count.
        if (currentTick != lastTickId) {
            lastTickId = currentTick;
            tntExplodedThisTick = 0;
        }

        // Tetiklenmeyi direkt bloklamak için iptal et:
        if (tntExplodedThisTick >= maxTntPerTick) {
            // Priming is refused only when the explode handler has already used up this tick's
            // limit.
            event.setCancelled(true);
        }
    }
}
