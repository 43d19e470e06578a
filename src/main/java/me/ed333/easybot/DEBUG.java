/*
 * Writes debug lines to the console, info in grey and warnings in yellow, but only while the debug
 * key in config.yml is true; the flag is read again on each call.
 */
package me.ed333.easybot;

import org.bukkit.Bukkit;

/**
 * config.yml 中 debug 为 true 时在控制台输出调试信息
 */
public class DEBUG {

    public static void debugInfo(String msg) {
        print("§7[DEBUG] " + msg);
    }

    public static void debugWarn(String msg) {
        print("§e[DEBUG] " + msg);
    }

    private static void print(String msg) {
        if (EConfigKeys.DEBUG.getBoolean()) Bukkit.getConsoleSender().sendMessage("§3Bot: " + msg);
    }
}
