/*
 * Checks plugin startup in the Server. A first load into an empty folder writes config.yml,
 * lang.yml, events.yml and data.yml and reads backend http. An unknown backend name is printed as
 * an error. A wrong key stops login, so the session stays null and no event reaches listeners.
 */
package me.ed333.easybot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.File;

import me.ed333.easybot.utils.IBotMiraiHttpUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

class StartTest {

    @Test
    void firstStartWritesBundledFilesAndRunsOnThem(@TempDir File dir) throws Exception {
        Server server = new Server(dir);
        server.load(ServerFixture.pluginClasses());
        for (String name : new String[]{"config.yml", "lang.yml", "events.yml", "data.yml"}) {
            assertTrue(new File(dir, "plugins/EasyBot/" + name).exists(), name);
        }
        assertEquals("http", EConfigKeys.BACKEND.getString());
        server.stop();
    }

    @Test
    void unknownBackendIsReported(@TempDir File dir) throws Exception {
        // Replaces the backend line so that startup sees the name nope.
        ServerFixture fixture = new ServerFixture(dir, null, "backend: http", "backend: nope");
        assertTrue(fixture.output().contains("未知的后端: nope"));
        fixture.stop();
    }

    @Test
    void wrongKeyIsReportedAndNothingIsFetched(@TempDir File dir) throws Exception {
        ServerFixture fixture = new ServerFixture(dir, null, "INITKEY", "WRONG");
        fixture.standIn.inject(JsonParser.parseString("{\"type\":\"BotOnlineEvent\",\"qq\":1000001}").getAsJsonObject());
        // Waits a fixed time rather than for a condition, since the check is that nothing arrives.
        Thread.sleep(1500);
        assertTrue(fixture.output().contains("无法登录 mirai HTTP API"));
        assertNull(((IBotMiraiHttpUtils) BotAPI.getIbu()).getSession());
        assertTrue(fixture.events.isEmpty());
        fixture.stop();
    }
}
