package me.ed333.easybot.message.metadata;

import me.ed333.easybot.message.MessageChain;
import me.ed333.easybot.message.key.Key;

import org.jetbrains.annotations.NotNull;

public class Quote implements MessageMetadata {

    private final MessageSource source;

    public Quote(@NotNull MessageSource source) {
        this.source = source;
    }

    public Quote(@NotNull MessageChain chain) {
        // Reads the element stored under "MessageSource", the key name of a MessageSource. A chain
        // without a source gives null.
        this.source = (MessageSource) chain.getMessage("MessageSource");
    }




    @Override
    public String toString() {
        // Same id and internalId order as MessageSource.toString.
        return String.format("[mirai:quote:[%s], [%s]]", source.getId(), source.getInternalId());
    }

    @Override
    public boolean constrainSingle() {
        return true;
    }

    @Override
    public Key getKey() {
        return new Key("Quote");
    }
}
