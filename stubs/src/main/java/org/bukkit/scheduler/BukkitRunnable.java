/* Stand-in of the Bukkit API, not the real one. */
package org.bukkit.scheduler;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Ticks are 50 ms: sync tasks run on the server thread, async ones on its pool. */
public abstract class BukkitRunnable implements Runnable {
    private Future<?> task;

    /**
     * Ignores the plugin argument; Bukkit's scheduler rejects a null or disabled plugin.
     */
    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return schedule(Bukkit.getServer().main, delay, 0);
    }

    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return schedule(Bukkit.getServer().async, delay, period);
    }

    public synchronized void cancel() throws IllegalStateException {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel(false);
    }

    private BukkitTask schedule(ScheduledExecutorService executor, long delay, long period) {
        if (task != null) throw new IllegalStateException("Already scheduled");
        Runnable guarded = () -> {
            try {
                run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        };
        task = period > 0
                ? executor.scheduleAtFixedRate(guarded, delay * 50, period * 50, TimeUnit.MILLISECONDS)
                : executor.schedule(guarded, delay * 50, TimeUnit.MILLISECONDS);
        return this::cancel;
    }
}
