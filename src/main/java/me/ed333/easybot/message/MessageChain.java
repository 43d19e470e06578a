/*
 * Contract for an ordered chain of single messages that can be looked up by key or by key name and
 * written as JSON. A chain is itself a Message, so chains can be added into chains.
 */
package me.ed333.easybot.message;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import me.ed333.easybot.message.key.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 消息链对象接口
 *
 */
public interface MessageChain extends Message{

    MessageChain add(@NotNull SingleMessage msg);

    MessageChain add(SingleMessage... msg);

    MessageChain remove(@NotNull SingleMessage msg);

    MessageChain add(@NotNull Message msg);

    MessageChain add(Message... msg);

    MessageChain remove(@NotNull Message msg);

    /**
     * The Key forms look up by key; the String forms match against the key's name instead.
     */
    @Nullable SingleMessage getSingleMessage(@NotNull Key key);

    @Nullable SingleMessage getSingleMessage(@NotNull String keyString);

    @Nullable Message getMessage(@NotNull Key key);

    @Nullable Message getMessage(@NotNull String keyString);




    /**
     * 链不可重复
     *
     * @return 是否单例
     */
    @Override
    default boolean constrainSingle() {
        return true;
    }

    /**
     * 获取链的Key
     *
     * @return 该链的key
     */
    @Override
    default @NotNull Key getKey() {
        // A fresh Key is built on every call.
        return new Key("MessageChain");
    }

    /**
     * 转为list
     *
     * @return 消息链的List
     */
    @NotNull
    List<SingleMessage> getSingleMessageList();

    @NotNull
    Map<Key,SingleMessage> getMappedSingleMessage();

    JsonObject getAsJsonObject();





}
