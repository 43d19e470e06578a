/*
 * Checks listeners from events.yml: each listener's actions run only for its own Minecraft or QQ
 * event, a listener that cannot load is reported by name, and an unknown action name is refused
 * with IllegalArgumentException.
 */
package me.ed333.easybot.customeventlistener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.ed333.easybot.ServerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomListenerTest {

    @Test
    void eachListenerRunsItsActionsOnItsOwnEvent(@TempDir File dir) throws Exception {
        ServerFixture fixture = new ServerFixture(dir, String.join("\n", "listeners:",
                "  chat: {event: mc>AsyncPlayerChatEvent, actions: [{type: send-group, group: 100001, text: chat},"
                        + " {type: send-friend, friend: 123456789, text: chat}]}",
                "  qq: {event: qq>GroupMessage, actions: [{type: send-temp, group: 100001, target: 987654321, text: qq}]}",
                "  mute: {event: qq>MemberMuteEvent, actions: [{type: send-group, group: 100002, text: mute}]}",
                "  broken: {event: qq>GroupMessage, actions: [{type: send-temp, group: 100001, target: 42, text: x}]}"));
        fixture.server.chat("Steve", "hi").get();
        fixture.standIn.groupMessage(100002, 987654321, "hey");
        // Four messages in all: the injected group message itself, the chat listener's group and
        // friend sends, and the qq listener's temp send; mute never fires and broken sends
        // nothing.
        ServerFixture.await(() -> fixture.standIn.messages.size() == 4);
        // The extra pause lets an unexpected fifth message show up in the compared list.
        Thread.sleep(500);

        assertEquals(List.of("100001 chat", "100001 qq", "100002 hey", "123456789 chat"), fixture.sent(0));
        assertTrue(fixture.output().contains("无法加载监听器 broken"));
        fixture.stop();
    }

    @Test
    void unknownActionNameIsRefused() {
        CustomListener listener = new CustomListener("t", "x>GroupMessage");
        assertThrows(IllegalArgumentException.class, () -> listener.addAction("none"));
    }
}
