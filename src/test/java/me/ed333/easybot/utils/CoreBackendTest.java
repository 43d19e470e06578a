/*
 * Checks the core backend without logging in. With backend core, auto_login off and heartbeat
 * strategy REGISTER in config.yml, the plugin builds a mirai Bot with id 1000001, the expected
 * working directory and that heartbeat. A broadcast BotOfflineEvent.Force then arrives at Bukkit
 * listeners as a BotOfflineEventForce.
 */
package me.ed333.easybot.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.ServerFixture;
import me.ed333.easybot.event.botevent.BotOfflineEventForce;

import net.mamoe.mirai.Bot;
import net.mamoe.mirai.event.EventKt;
import net.mamoe.mirai.event.events.BotOfflineEvent;
import net.mamoe.mirai.utils.BotConfiguration.HeartbeatStrategy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What runs without QQ's servers: the bot made at the start, and its event channel. */
class CoreBackendTest {

    @Test
    void startMakesTheBotAndBridgesItsEvents(@TempDir File dir) throws Exception {
        ServerFixture fixture = new ServerFixture(dir, null, "backend: http", "backend: core",
                "auto_login: true", "auto_login: false", "STAT_HB", "REGISTER");
        IBotMiraiCoreUtils core = (IBotMiraiCoreUtils) BotAPI.getIbu();
        Bot bot = core.getMiraiBot();
        assertEquals(1000001L, bot.getId());
        // The mirai working directory lies inside the plugin data folder.
        assertEquals(new File(dir, "plugins/EasyBot/mirai"), bot.getConfiguration().getWorkingDir());
        assertEquals(HeartbeatStrategy.REGISTER, bot.getConfiguration().getHeartbeatStrategy());
        // The setter changes the running Bot's configuration, since the next check reads the
        // strategy from there.
        core.setHeartbeatStrategy(HeartbeatStrategy.NONE);
        assertEquals(HeartbeatStrategy.NONE, bot.getConfiguration().getHeartbeatStrategy());

        EventKt.broadcast(new BotOfflineEvent.Force(bot, "title", "message"));
        assertEquals(1000001L, fixture.await(BotOfflineEventForce.class, e -> true).getBotId());
        fixture.stop();
    }
}
