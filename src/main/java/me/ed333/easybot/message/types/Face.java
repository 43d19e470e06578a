/*
 * QQ face message holding a face id; toString gives mirai code that the core backend parses back
 * when sending.
 */
package me.ed333.easybot.message.types;

import me.ed333.easybot.message.SingleMessage;
import me.ed333.easybot.message.key.Key;

/**
 * QQ 表情
 */
public class Face implements SingleMessage {

    private final int id;

    public Face(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean constrainSingle() {
        return false;
    }

    @Override
    public String contentToString() {
        return "[表情]";
    }

    @Override
    public Key getKey() {
        // Face does not override hashCode, so this key follows the object rather than the face id.
        return new Key("Face-" + this.hashCode());
    }

    @Override
    public String toString() {
        return String.format("[mirai:face:%s]", id);
    }
}
