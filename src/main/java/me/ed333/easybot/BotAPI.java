/*
 * Static holder for the plugin and the active backend; EasyBot sets both in onEnable, and getIbu
 * stays null if the configured backend is unknown.
 */
package me.ed333.easybot;

import me.ed333.easybot.utils.IBotUtils;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * 供其他插件使用的入口，由插件启动时设置
 */
public class BotAPI {

    private static JavaPlugin plugin;
    private static IBotUtils ibu;

    public static JavaPlugin getPlugin() {
        return plugin;
    }

    public static IBotUtils getIbu() {
        return ibu;
    }

    static void setPlugin(JavaPlugin plugin) {
        BotAPI.plugin = plugin;
    }

    static void setIbu(IBotUtils ibu) {
        BotAPI.ibu = ibu;
    }
}
