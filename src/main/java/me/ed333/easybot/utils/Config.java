/*
 * Wraps one YAML file together with its identifier and an optional bundled resource path. The
 * constructor reads the file at once and registers itself in NewConfigsManager under the
 * identifier, so a second Config with the same identifier replaces the first there. The
 * YamlConfiguration returned by getAsConfiguration is the live object that save writes back.
 * createSection adds a section only when the path has none. Saving is skipped for three
 * identifiers, and write failures are reported to the console instead of thrown.
 */
package me.ed333.easybot.utils;

import java.io.File;
import java.io.IOException;

import me.ed333.easybot.DEBUG;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

@SuppressWarnings("unused")
public class Config {
    public Config(String identify, String sourcePath, File configFile) {
        this.identify = identify;
        this.configFile = configFile;

        this.sourcePath = sourcePath;

        // The file is read only here, so a file created later by NewConfigsManager.checkFile is
        // not seen by this object. Bukkit's loadConfiguration yields an empty configuration when
        // the file is missing.
        this.configuration = YamlConfiguration.loadConfiguration(configFile);

        NewConfigsManager.addConfig(identify, this);
    }

    private final File configFile;
    private final String identify;
    private final String sourcePath;
    private final YamlConfiguration configuration;

    public File getAsConfigFile() {
        return this.configFile;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public YamlConfiguration getAsConfiguration() {
        return this.configuration;
    }

    public String getIdentify() {
        return this.identify;
    }

    public void save() {
        try {
            // Configs named "config", "lang" or "events" are never written back by this method, so
            // changes made to them in memory are not persisted here.
            if (identify.equals("config") || identify.equals("lang") || identify.equals("events")) return;
            this.configuration.save(this.configFile);
            DEBUG.debugInfo("save config.config identify: " + identify + ", configFile: " + configFile.getAbsolutePath());

        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage("§3BOT: §c无法保存配置文件: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void createSection(String path) {
        // An existing section at the path is left untouched, and only a debug warning is logged.
        if (this.configuration.getConfigurationSection(path) == null) {
            this.configuration.createSection(path);
            DEBUG.debugInfo("create configuration section, section path: " + path);
        } else {
            DEBUG.debugWarn(String.format("try to create configuration section. but section path %s already existed.", path));
        }
    }
}
