/*
 * Reads the string stored under a key in the configuration registered as "lang".
 */
package me.ed333.easybot.utils;

/**
 * lang.yml 中的文本
 */
public class NewLanguageUtils {

    public static String getLangText(String key) {
        return NewConfigsManager.getConfig("lang").getAsConfiguration().getString(key);
    }
}
