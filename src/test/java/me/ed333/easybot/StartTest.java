package me.ed333.easybot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

class StartTest {

    /** target/classes: the plugin as the server stand-in loads a jar. */
    static File pluginClasses() throws Exception {
        return new File(EasyBot.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    @Test
    void firstStartWritesBundledFilesAndRunsOnThem(@TempDir File dir) throws Exception {
        Server server = new Server(dir);
        server.load(pluginClasses());
        for (String name : new String[]{"config.yml", "lang.yml", "events.yml", "data.yml"}) {
            assertTrue(new File(dir, "plugins/EasyBot/" + name).exists(), name);
        }
        assertEquals("http", EConfigKeys.BACKEND.getString());
        assertEquals(BotAPI.getPlugin().getDataFolder(), new File(dir, "plugins/EasyBot"));
        server.stop();
    }
}
