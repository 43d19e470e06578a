/*
 * Tracks one player who is waiting to confirm a QQ number. Creating it puts the player in the
 * cooldown set and schedules their removal after the configured number of minutes; the object
 * itself is not scheduled here. Running it or cancelling it removes it from the verifying players,
 * so expiry and cancellation end verification the same way.
 */
package me.ed333.easybot.utils;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.EConfigKeys;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("unused")
public class VerifyingPlayer extends BukkitRunnable {

    private final Player p;
    private final Long qq;

    /**
     * Fetched once when the class is first loaded; run and cancel call BotAPI.getIbu() again
     * instead.
     */
    private static final IBotUtils ibu = BotAPI.getIbu();

    public VerifyingPlayer(Player p, Long qq) {
        this.p = p;
        this.qq = qq;
        ibu.addPlayerInCool(p);

        // cooldown is configured in minutes, 20 ticks per second
        new BukkitRunnable() {
            @Override
            public void run() {
                ibu.remPlayerInCool(p);
            }
        }.runTaskLater(BotAPI.getPlugin(), EConfigKeys.CODE_COOLDOWN.getInteger() * 60 * 20);
    }


    public Player getPlayer() {
        return p;
    }

    public Long getQQ() {
        return qq;
    }

    @Override
    public void run() {
        BotAPI.getIbu().remVerifyPlayer(this);
    }

    @Override
    public synchronized void cancel() throws IllegalStateException {
        // super.cancel() throws IllegalStateException if the task was never scheduled, and then
        // the removal below does not happen.
        super.cancel();
        BotAPI.getIbu().remVerifyPlayer(this);
    }
}
