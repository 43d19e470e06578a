/*
 * Stores a chain's elements twice: an ArrayList in insertion order, which drives contentToString,
 * toString and JSON output, and a HashMap from each element's key to the element, which serves the
 * lookups. Every add and remove updates both, and nested chains are flattened on add, so only
 * single messages are stored. getAsJsonObject writes the form MessageUtils.newChain(JsonObject)
 * parses, apart from the sender block that parser also needs.
 */
package me.ed333.easybot.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ed333.easybot.message.key.Key;
import me.ed333.easybot.message.metadata.MessageSource;
import me.ed333.easybot.message.types.At;
import me.ed333.easybot.message.types.AtAll;
import me.ed333.easybot.message.types.Face;
import me.ed333.easybot.message.types.Image;
import me.ed333.easybot.message.types.Plain;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessageChainImpl implements MessageChain {

    /**
     * Keeps order and duplicates; the same element added twice appears twice.
     */
    private final List<SingleMessage> messages = new ArrayList<>();
    /**
     * Holds only the last element added for each key, as put replaces an earlier one with an equal
     * key.
     */
    private final Map<Key,SingleMessage> map = new HashMap<>();

    /**
     * Protected, so outside this package chains come from MessageUtils.newChain or a subclass.
     */
    protected MessageChainImpl(){}
    @Override
    public MessageChain add(@NotNull SingleMessage msg) {
        map.put(msg.getKey(),msg);
        messages.add(msg);
        return this;
    }

    @Override
    public MessageChain add(@NotNull SingleMessage... msg) {
        for (SingleMessage message : msg) {
            map.put(message.getKey(),message);
            messages.add(message);
        }
        return this;
    }

    @Override
    public MessageChain remove(@NotNull SingleMessage msg) {
        // List.remove drops only the first element equal to msg, while the map loses the whole
        // key.
        messages.remove(msg);
        map.remove(msg.getKey());
        return this;
    }

    /**
     * Elements of a nested chain go through add(SingleMessage), so the chain's own key never
     * enters the map; any other Message must be a SingleMessage, or the cast below throws
     * ClassCastException.
     */
    @Override
    public MessageChain add(@NotNull Message msg) {
        // A chain adds each of its messages.
        if (msg instanceof MessageChain) {
            ((MessageChain) msg).getSingleMessageList().forEach(this::add);
            return this;
        }
        map.put(msg.getKey(), (SingleMessage) msg);
        messages.add((SingleMessage) msg);
        return this;
    }

    @Override
    public MessageChain add(Message @NotNull ... msg) {
        for (Message message : msg) {
            add(message);
        }
        return this;
    }

    @Override
    public MessageChain remove(@NotNull Message msg) {
        // The cast throws ClassCastException for any argument that is not a SingleMessage,
        // MessageChainImpl included, so a chain cannot be removed as a whole.
        messages.remove((SingleMessage) msg);
        map.remove(msg.getKey());
        return this;
    }

    @Override
    public @Nullable SingleMessage getSingleMessage(@NotNull Key key) {
        return map.get(key);
    }

    @Override
    public @Nullable SingleMessage getSingleMessage(@NotNull String keyString) {
        // Linear scan by key name; if several keys share a name, HashMap iteration order decides
        // which element is returned.
        for (SingleMessage value : map.values()) {
            if (value.getKey().getKeyName().equals(keyString))
                return value;
        }
        return null;
    }

    @Override
    public @Nullable Message getMessage(@NotNull Key key) {
        return map.get(key);
    }

    @Override
    public @Nullable Message getMessage(@NotNull String keyString) {
        // Same scan as getSingleMessage(String).
        for (SingleMessage value : map.values()) {
            if (value.getKey().getKeyName().equals(keyString))
                return value;
        }
        return null;
    }

    /**
     * Joins the elements' own content, so metadata such as a source adds nothing.
     */
    @Override
    public @NotNull String contentToString() {
        StringBuilder sb = new StringBuilder();
        messages.forEach(msg -> sb.append(msg.contentToString()));
        return sb.toString();
    }

    @Override
    public @NotNull String toString() {
        StringBuilder sb = new StringBuilder();
        messages.forEach(msg ->{
            sb.append(msg.toString());
        });
        return sb.toString();
    }


    @Override
    public @NotNull List<SingleMessage> getSingleMessageList() {
        // Returns the live list itself; editing it does not update the map.
        return messages;
    }

    @Override
    public @NotNull Map<Key, SingleMessage> getMappedSingleMessage() {
        // Returns the live map itself; editing it does not update the list.
        return map;
    }

    /**
     * The elements in order under "MessageChain", with the fields that MessageUtils.newChain(JsonObject) reads.
     */
    @Override
    public JsonObject getAsJsonObject() {
        JsonArray array = new JsonArray();
        for (SingleMessage msg : messages) {
            JsonObject single = new JsonObject();
            if (msg instanceof MessageSource source) {
                single.addProperty("type", "Source");
                single.addProperty("id", source.getId());
                single.addProperty("time", source.getTime());
            } else if (msg instanceof Plain) {
                single.addProperty("type", "Plain");
                single.addProperty("text", msg.contentToString());
            } else if (msg instanceof At at) {
                single.addProperty("type", "At");
                single.addProperty("target", at.getTarget());
            } else if (msg instanceof AtAll) {
                single.addProperty("type", "AtAll");
            } else if (msg instanceof Face face) {
                single.addProperty("type", "Face");
                single.addProperty("FaceId", face.getId());
            } else if (msg instanceof Image image) {
                single.addProperty("type", "Image");
                // The image's getStr() value is written under url, the field MessageUtils reads
                // back into a new Image.
                single.addProperty("url", image.getStr());
            } else {
                // Element types without a case here are left out of the JSON, so a round trip
                // drops them.
                continue;
            }
            array.add(single);
        }
        JsonObject object = new JsonObject();
        // Example: a Plain whose contentToString is hi followed by an AtAll gives
        // {MessageChain:[{type:Plain,text:hi},{type:AtAll}]}, with no sender block.
        object.add("MessageChain", array);
        return object;
    }


}
