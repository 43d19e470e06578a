/*
 * Keeps a static registry of Config objects keyed by identifier. Each Config adds itself when it
 * is constructed, so the map fills as configs are created. getConfig returns null for an unknown
 * identifier, while getFile and saveConfig by identifier throw NullPointerException then.
 * getIdentifies and getConfigs hand out the map's live views, so later registrations show up in
 * them. checkFile only visits registered configs, so it has to run after they are created.
 */
package me.ed333.easybot.utils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class NewConfigsManager {

    /**
     * A plain HashMap with no locking; a duplicate identifier overwrites the earlier Config.
     */
    private static final HashMap<String, Config> configMap = new HashMap<>();

    public static void addConfig(String identify, Config config) {
        configMap.put(identify, config);
    }

    public static Config getConfig(String identify) {
        return configMap.get(identify);
    }

    public static File getFile(String identify) {
        return configMap.get(identify).getAsConfigFile();
    }

    public static void saveConfig(@NotNull Config c) {
        c.save();
    }

    public static void saveConfig(String identify) {
        configMap.get(identify).save();
    }

    @NotNull
    public static Set<String> getIdentifies() {
        return configMap.keySet();
    }

    @NotNull
    public static Collection<Config> getConfigs() {
        return configMap.values();
    }

    public static void checkFile(Plugin p) {
        configMap.forEach((s, config) -> {
            File file = config.getAsConfigFile();
            Bukkit.getConsoleSender().sendMessage("§3Bot: §6" + "check file. filepath: " + file.getAbsolutePath());

            // Existing files are left alone. A missing file is copied from the bundled resource at
            // the config's source path when there is one, and Bukkit's saveResource with false
            // does not replace an existing file. Otherwise an empty file is created, and an
            // IOException is only printed.
            if (!file.exists()) {
                if (config.getSourcePath() != null) {
                    p.saveResource(config.getSourcePath(), false);
                    Bukkit.getConsoleSender().sendMessage("§3Bot: §6" + "Save resource: " + config.getSourcePath());
                } else {
                    try {
                        file.createNewFile();
                        Bukkit.getConsoleSender().sendMessage("§3Bot: §6" + String.format("config file %s not existed, create a new one at %s.", file.getName(), file.getAbsolutePath()));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }
}
