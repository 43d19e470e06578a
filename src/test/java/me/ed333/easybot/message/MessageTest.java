/*
 * Builds a MessageChain from a received message JSON with Source, Plain, At, AtAll, Face and Image
 * elements. It then checks the chain's mirai-code form, its readable text, the source ids, a Quote
 * of it and the result of appending a Plain. Finally it checks that the chain's own JSON parses
 * back to the same chain.
 */
package me.ed333.easybot.message;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import me.ed333.easybot.ServerFixture;
import me.ed333.easybot.message.key.Key;
import me.ed333.easybot.message.metadata.MessageSource;
import me.ed333.easybot.message.metadata.Quote;
import me.ed333.easybot.message.types.Plain;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

class MessageTest {

    @Test
    void receivedMessageIsParsedRenderedAndWrittenBack(@TempDir File dir) throws Exception {
        new Server(dir).load(ServerFixture.pluginClasses());
        JsonObject json = JsonParser.parseString("{\"sender\":{\"id\":123456789,\"group\":{\"id\":100001}},\"MessageChain\":["
                + "{\"type\":\"Source\",\"id\":7,\"time\":1700000000},{\"type\":\"Plain\",\"text\":\"hi \"},"
                + "{\"type\":\"At\",\"target\":987654321},{\"type\":\"AtAll\"},{\"type\":\"Face\",\"FaceId\":14},"
                + "{\"type\":\"Image\",\"url\":\"http://localhost/a.png\"}]}").getAsJsonObject();
        MessageChain chain = MessageUtils.newChain(json);

        assertEquals("[mirai:source:[7],[0]]hi [mirai:at:987654321][mirai:atall][mirai:face:14]"
                + "[mirai:image:http://localhost/a.png]", chain.toString());
        // At becomes @ plus the id, AtAll becomes 全体成员, and Face and Image become bracketed
        // placeholders.
        assertEquals("hi @987654321@全体成员[表情][图片]", chain.contentToString());
        MessageSource source = (MessageSource) chain.getSingleMessage(new Key("MessageSource"));
        assertEquals(123456789L, source.getFromId());
        // 1000001 is absent from the JSON, so the bot id comes from the loaded plugin.
        assertEquals(1000001L, source.getBotId());
        assertEquals("[mirai:quote:[7], [0]]", new Quote(chain).toString());
        assertEquals(chain + "x", MessageUtils.newChain(chain, new Plain("x")).toString());

        // Round trip: the chain's serialized MessageChain replaces the original array.
        json.add("MessageChain", chain.getAsJsonObject().get("MessageChain"));
        assertEquals(chain.toString(), MessageUtils.newChain(json).toString());
    }
}
