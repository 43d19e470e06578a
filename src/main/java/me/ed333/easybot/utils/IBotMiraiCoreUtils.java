/*
 * Adds calls tied to a mirai core bot to the bot utilities: working and cache folder, bot
 * configuration, heartbeat strategy, closing a bot, the auto-login check and access to the Bot
 * itself.
 */
package me.ed333.easybot.utils;

import java.io.File;

import net.mamoe.mirai.Bot;
import net.mamoe.mirai.utils.BotConfiguration;

public interface IBotMiraiCoreUtils extends IBotUtils {

    void setWorkingAndCacheDir(File folder);

    BotConfiguration getBotConfiguration();

    void setHeartbeatStrategy(BotConfiguration.HeartbeatStrategy strategy);


    /**
     * 关闭Bot
     * @param bot Bot
     */
    @Deprecated
    void closeBot(Bot bot);

    //check whether if auto_login required.
    void checkAutoLoginBot();

    Bot getMiraiBot();
}
