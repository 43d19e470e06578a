/*
 * Holds the identifying data of one message: bot, sender, target, send time, two numeric ids and
 * the chain it belongs to. Every field is set once in the constructor and exposed through getters.
 * Its toString emits a mirai source code built from the two ids. Its key is the fixed name
 * "MessageSource", which is the same name a Quote looks up in a chain.
 */
package me.ed333.easybot.message.metadata;

import me.ed333.easybot.message.Message;
import me.ed333.easybot.message.MessageChain;
import me.ed333.easybot.message.key.Key;

/**
 * 消息的源数据
 * 源数据包含了消息的发送者，发送时间等等
 */

public class MessageSource implements MessageMetadata, Message {
    private final long botId; //bot自身
    private final long fromId; //发送者Id
    private final long targetId; //目标Id
    private final int time; //发送时间
    private final MessageChain originalMessage; //原消息
    /**
     * These two ids are what toString here and a Quote's toString print; nothing checks their
     * values.
     */
    private final int id;
    private final int internalId;

    public MessageSource(long botId, long fromId, long targetId, int time, int id, int internalId, MessageChain originalMessage) {
        this.botId = botId;
        this.fromId = fromId;
        this.targetId = targetId;
        this.time = time;
        this.id = id;
        this.internalId = internalId;
        this.originalMessage = originalMessage;
    }


    public int getId() {
        return id;
    }

    public int getInternalId() {
        return internalId;
    }

    public int getTime() {
        return time;
    }

    public long getBotId() {
        return botId;
    }

    public long getFromId() {
        return fromId;
    }

    public long getTargetId() {
        return targetId;
    }

    public MessageChain getOriginalMessage() {
        return originalMessage;
    }

    @Override
    public String toString() {
        // e.g. id 12 and internalId 34 give "[mirai:source:[12],[34]]".
        return String.format("[mirai:source:[%s],[%s]]", id, internalId);
    }


    @Override
    public boolean constrainSingle() {
        return true;
    }

    @Override
    public Key getKey() {
        // Every source gets the same key, unlike the content types, whose keys end with an
        // instance hash code.
        return new Key("MessageSource");
    }
}
