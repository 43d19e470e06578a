/*
 * Names each config.yml setting by its dotted path, e.g. BOT_ID reads bot.qq. Each getter fetches
 * the config section from NewConfigsManager again and caches nothing, so a reloaded config takes
 * effect at the next read.
 */
package me.ed333.easybot;

import java.util.List;

import me.ed333.easybot.utils.NewConfigsManager;

import org.bukkit.configuration.ConfigurationSection;

/**
 * config.yml 中的配置项
 */
public enum EConfigKeys {
    DEBUG("debug"),
    BACKEND("backend"),
    BOT_ID("bot.qq"),
    BOT_PASSWORD("bot.password"),
    AUTO_LOGIN("bot.auto_login"),
    HEARTBEAT_STRATEGY("bot.heartbeat_strategy"),
    HTTP_URL("http.url"),
    HTTP_VERIFY_KEY("http.verify_key"),
    HTTP_FETCH_INTERVAL("http.fetch_interval"),
    RECV_GROUP("groups.receive"),
    ENABLED_GROUPS("groups.enabled"),
    CODE_COOLDOWN("bind.code_cooldown"),
    CODE_EXPIRE("bind.code_expire");

    private final String path;

    EConfigKeys(String path) {
        this.path = path;
    }

    private static ConfigurationSection config() {
        return NewConfigsManager.getConfig("config").getAsConfiguration();
    }

    public String getString() {
        return config().getString(path);
    }

    public int getInteger() {
        return config().getInt(path);
    }

    public long getLong() {
        return config().getLong(path);
    }

    public boolean getBoolean() {
        return config().getBoolean(path);
    }

    /**
     * Consumed by BaseBot.groupIsEnabled, which tests a boxed Long against this list.
     */
    public List<Long> getLongList() {
        return config().getLongList(path);
    }
}
