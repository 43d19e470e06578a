/*
 * Message key compared by name alone; equals and hashCode both use only keyName, so equal names
 * make equal keys in hash-based collections.
 */
package me.ed333.easybot.message.key;

import org.jetbrains.annotations.NotNull;

/**
 * 消息的 key，名称相同即相等
 */
public class Key {

    private final String keyName;

    public Key(@NotNull String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && ((Key) o).keyName.equals(keyName);
    }

    @Override
    public int hashCode() {
        return keyName.hashCode();
    }
}
