/*
 * Builds new chains either from messages or from a received JSON object. Every message overload
 * funnels into addTo, which creates an empty MessageChainImpl and adds the arguments, flattening
 * any chains among them. The JSON overload reads the sender and group ids once, then turns each
 * element of the MessageChain array into a message by its type field.
 */
package me.ed333.easybot.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.message.metadata.MessageSource;
import me.ed333.easybot.message.types.At;
import me.ed333.easybot.message.types.AtAll;
import me.ed333.easybot.message.types.Face;
import me.ed333.easybot.message.types.Image;
import me.ed333.easybot.message.types.Plain;
import me.ed333.easybot.utils.IBotUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Message 构造器api
 */
public class MessageUtils {

    public static MessageChain newChain(String content) {
        // The whole string becomes one Plain element.
        return addTo(new Plain(content));
    }

    public static MessageChain newChain(Message... message) {
        return addTo(message);
    }

    public static MessageChain newChain(Message message) {
        return addTo(message);
    }

    public static MessageChain newChain(SingleMessage... messages) {
        return addTo(messages);
    }

    public static MessageChain newChain(SingleMessage message) {
        return addTo(message);
    }

    public static @NotNull MessageChain newChain(@NotNull JsonObject jsonMessageObject) {
        MessageChain chain = new MessageChainImpl();
        IBotUtils ibu = BotAPI.getIbu();
        // sender, sender.id and sender.group.id must be present; a missing one makes get return
        // null and the next call throw NullPointerException.
        JsonObject senderObj = jsonMessageObject.get("sender").getAsJsonObject();
        long fromId = senderObj.get("id").getAsLong();
        long groupId = senderObj.get("group").getAsJsonObject().get("id").getAsLong();

        JsonArray jsonMessageChain = jsonMessageObject.get("MessageChain").getAsJsonArray();

        jsonMessageChain.forEach(single -> {
            JsonObject object = single.getAsJsonObject();
            String type = object.get("type").getAsString();
            // Unknown types match no case and are skipped; example: elements typed Plain with text
            // a and Video give a chain holding one Plain.
            switch (type){
                case "Source": {
                    int id = object.get("id").getAsInt();
                    int time = object.get("time").getAsInt();
                    // Source id and time are read as int; the bot id comes from BotAPI at parse
                    // time, the sender and group ids from the outer object.
                    chain.add(new MessageSource(ibu.getBot().id(), fromId, groupId,time,id,0,null));
                    break;
                }
                case "Plain":{
                    chain.add(new Plain(object.get("text").getAsString()));
                    break;
                }
                case "At":{
                    chain.add(new At(object.get("target").getAsLong()));
                    break;
                }
                case "AtAll":{
                    chain.add(new AtAll());
                    break;
                }
                case "Face":{
                    chain.add(new Face(object.get("FaceId").getAsInt()));
                    break;
                }
                case "Image":{
                    chain.add(new Image(object.get("url").getAsString()));
                    break;
                }
            }
        });

        return chain;
    }




    /**
     * A chain among the elements adds its messages. A SingleMessage[] reaches this method as a
     * Message[].
     */
    private static MessageChain addTo(Message... messages){
        return new MessageChainImpl().add(messages);
    }
}
