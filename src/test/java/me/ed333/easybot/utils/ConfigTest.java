/*
 * Checks that NewConfigsManager.saveConfig writes a Config registered by name to its file but
 * leaves lang.yml unwritten, and that VersionCompareUtils compares versions part by part as
 * numbers.
 */
package me.ed333.easybot.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @Test
    void savesItsOwnConfigsButNotConfigLangOrEvents(@TempDir File dir) {
        new Config("config", null, new File(dir, "config.yml"));
        File dataFile = new File(dir, "data.yml");
        Config data = new Config("data", null, dataFile);
        data.createSection("bindings");
        data.getAsConfiguration().set("bindings.Steve", 123456789L);
        // A repeated createSection on bindings must keep the value already set under it, as the
        // reload below checks.
        data.createSection("bindings");
        NewConfigsManager.saveConfig("data");
        assertEquals(123456789L, YamlConfiguration.loadConfiguration(dataFile).getLong("bindings.Steve"));

        File langFile = new File(dir, "lang.yml");
        new Config("lang", null, langFile).getAsConfiguration().set("notPlayer", "x");
        NewConfigsManager.saveConfig("lang");
        assertFalse(langFile.exists());
    }

    @Test
    void versionCompare() {
        // Parts compare as numbers, so 2 < 10 makes 1.2.0 older, which a text compare would not
        // give.
        assertFalse(new VersionCompareUtils("1.2.0", "1.10.0").isLatest());
        assertTrue(new VersionCompareUtils("2.0", "1.9.9").isLatest());
        // Equal versions count as latest.
        assertTrue(new VersionCompareUtils("1.2.3", "1.2.3").isLatest());
    }
}
