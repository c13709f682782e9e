/* Stand-in of the Paper server API for 20TPS, written from the plug-in's calls: not the real server. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** A task that the server's ticks run until it is cancelled. */
public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;
    private long nextTick;
    private long period;

    /** Runs the task after delay ticks (at the next tick when 0), then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.nextTick = plugin.getServer().getCurrentTick() + Math.max(1, delay);
        this.period = period;
        plugin.getServer().schedule(this);
    }

    /** Called by the server each tick. */
    public void runIfDue(int currentTick) {
        if (!cancelled && currentTick >= nextTick) {
            nextTick = currentTick + period;
            run();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
