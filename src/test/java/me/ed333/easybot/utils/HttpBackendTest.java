/*
 * Runs the plugin's http backend against one MiraiHttpStandIn and Server, shared by all tests
 * through a static fixture. Events injected on the server side must reach Bukkit listeners as
 * plugin events. Sends through groups, members, friends and events must appear among the kept
 * messages, and lookups must match the server's groups and members. A bind command must complete
 * once the code is sent in the group. Because the fixture is shared, tests filter or slice what
 * they check.
 */
package me.ed333.easybot.utils;

import static me.ed333.easybot.ServerFixture.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.ServerFixture;
import me.ed333.easybot.contacts.IBot;
import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.event.BaseEvent;
import me.ed333.easybot.event.botevent.BotOfflineEventForce;
import me.ed333.easybot.event.groupevent.MemberMuteEvent;
import me.ed333.easybot.event.messageevent.GroupMessage;
import me.ed333.easybot.message.MessageUtils;
import me.ed333.easybot.message.types.At;
import me.ed333.easybot.message.types.Plain;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Through the plugin in http mode, enabled in the server stand-in, against the HTTP API stand-in. */
class HttpBackendTest {
    static ServerFixture fixture;

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        // An empty listeners map keeps events.yml actions from adding messages of their own.
        fixture = new ServerFixture(dir, "listeners: {}\n");
    }

    @AfterAll
    static void stop() {
        fixture.stop();
    }

    @Test
    void eventsOfTheServerReachBukkitListeners() throws Exception {
        fixture.standIn.groupMessage(100001, 123456789, "hello");
        fixture.standIn.inject(JsonParser.parseString("{\"type\":\"MemberMuteEvent\",\"group\":{\"id\":100001},"
                + "\"operator\":{\"id\":123456789},\"member\":{\"id\":987654321,\"memberName\":\"Bob\"},\"durationSeconds\":60}").getAsJsonObject());
        fixture.standIn.inject(JsonParser.parseString("{\"type\":\"BotOfflineEventForce\",\"qq\":1000001}").getAsJsonObject());

        // The predicate picks this message out from group messages that other tests also
        // collected.
        GroupMessage message = fixture.await(GroupMessage.class, m -> m.getMessage().contentToString().equals("hello"));
        assertEquals("hello", message.getMessage().contentToString());
        assertEquals("Alice", message.getSender().MemberName());
        assertEquals(100001L, message.getGroup().id());
        MemberMuteEvent mute = fixture.await(MemberMuteEvent.class, e -> true);
        assertEquals(60, mute.getDurationSeconds());
        assertEquals("Bob", mute.getMember().MemberName());
        assertEquals(123456789L, mute.getOperator().ID());
        assertEquals(1000001L, fixture.await(BotOfflineEventForce.class, e -> true).getBotId());
    }

    @Test
    void sendingCallsReachTheServer() {
        IBot bot = BotAPI.getIbu().getBot();
        IGroup group = bot.getGroup(100001L);
        // Only messages after this index are compared, because the message list is shared.
        int before = fixture.standIn.messages.size();
        group.sendMessage(MessageUtils.newChain("group"));
        group.sendTempMessage(group.getGroupMember(987654321), MessageUtils.newChain("temp"));
        bot.getFriend(123456789L).sendMessage(MessageUtils.newChain("friend"));
        // Goes to both groups, 100001 and 100002, not only to the enabled one.
        bot.sendGroupMessage_ToAll(new Plain("all"));
        // Built with null, the event still sends, and its message lands in group 100001.
        new BaseEvent(null).sendGroupMessage(MessageUtils.newChain("receive group"));
        // A GroupMessage sends into its own group, here 100002.
        new GroupMessage(bot.getGroup(100002L), null, null).sendGroupMessage(MessageUtils.newChain("reply"));

        assertEquals(List.of("100001 all", "100001 group", "100001 receive group", "100001 temp", "100002 all",
                "100002 reply", "123456789 friend"), fixture.sent(before));
        assertTrue(fixture.output().contains("[temp 987654321 in group 100001] #"));
    }

    @Test
    void lookupsComeFromTheServerAndConfig() {
        IBot bot = BotAPI.getIbu().getBot();
        assertEquals("EasyBot", bot.name());
        assertEquals(100001L, bot.getRecvGroup().id());
        // getAllGroups lists both server groups, while the enabled list keeps only 100001.
        assertEquals(2, bot.getAllGroups().size());
        assertEquals(List.of(100001L), bot.getAllEnabledGroups().stream().map(IGroup::id).toList());
        // Unknown group or member ids give null.
        assertNull(bot.getGroup(42L));
        assertNull(bot.getRecvGroup().getGroupMember(42));
        assertEquals("群主", bot.getRecvGroup().getGroupMember(123456789).SpecialTitle());
        // The display name is looked up in the group that is passed in.
        assertEquals("@Bob", new At(987654321L).getDisplay(bot.getRecvGroup()));
    }

    @Test
    void httpUtilsCalls(@TempDir Path dir) throws Exception {
        IBotMiraiHttpUtils http = (IBotMiraiHttpUtils) BotAPI.getIbu();
        assertEquals(List.of(100001L, 100002L), http.getGroupIDs());
        assertEquals("stand-in", http.getApiVer());
        assertNotNull(http.getSession());
        // Starts like a PNG; the upload must keep the exact bytes.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1};
        List<String> ids = http.sendImageMessage(List.of(Files.write(dir.resolve("a.png"), png).toString()));
        assertArrayEquals(png, fixture.standIn.images.get(ids.get(0)));
        // The image message is the last one kept, so its index serves as the message id.
        int id = fixture.standIn.messages.size() - 1;
        assertEquals("[mirai:source:[" + id + "],[0]][mirai:image:" + ids.get(0) + "]", http.messageFromId(id).toString());
    }

    @Test
    void playerBindsQQByCommandAndCode() throws Exception {
        // A leading "as Steve" runs the command as that player; without it, the console runs the
        // command.
        fixture.server.handle("as Steve easybot bind 987654321");
        // Steve is the only pending player at this point, so the first code is his.
        String code = BotAPI.getIbu().getVerifyingPlayers().values().iterator().next();
        assertTrue(fixture.output().contains("[to player Steve] 请用该 QQ 号在群内发送验证码: " + code));
        // Sending the code from the QQ being bound, in group 100001, completes the binding.
        fixture.standIn.groupMessage(100001, 987654321, code);
        await(() -> fixture.output().contains("[to player Steve] 绑定成功: 987654321"));
        assertTrue(BotAPI.getIbu().name_isBound("Steve") && BotAPI.getIbu().qq_isBound(987654321));
        assertTrue(BotAPI.getIbu().getVerifyingPlayers().isEmpty());
        File data = new File(BotAPI.getPlugin().getDataFolder(), "data.yml");
        // The binding is already written to data.yml at this point.
        assertEquals(987654321L, YamlConfiguration.loadConfiguration(data).getLong("bindings.Steve"));

        // Each case gives the command, the expected recipient and a lang key: Steve already bound,
        // console not a player, and a QQ number with letters.
        for (String[] mistake : new String[][]{{"as Steve easybot bind 123456789", "player Steve", "NameIsBound"},
                {"easybot bind 123456789", "console", "notPlayer"}, {"as Alex easybot bind 12ab", "player Alex", "nonQQ"}}) {
            fixture.server.handle(mistake[0]);
            // § plus one character is stripped from the lang text, because the printed lines carry
            // no color codes.
            assertTrue(fixture.output().contains("[to " + mistake[1] + "] " + NewLanguageUtils.getLangText(mistake[2]).replaceAll("§.", "")));
        }
    }
}
