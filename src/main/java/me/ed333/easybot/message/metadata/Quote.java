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
        // Reads the element stored under "Source". The cast throws ClassCastException if that
        // element is not a MessageSource, and a null result is stored as null.
        this.source = (MessageSource) chain.getMessage("Source");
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
