/*
 * Wraps literal text. Both contentToString and toString return the text unchanged, with no mirai
 * code around it. Each instance's key is "PlainText-" plus its hash code.
 */
package me.ed333.easybot.message.types;

import me.ed333.easybot.message.SingleMessage;
import me.ed333.easybot.message.key.Key;

public class Plain implements SingleMessage {

    private final String content;

    public Plain(String content) {
        this.content = content;
    }

    @Override
    public boolean constrainSingle() {
        return false;
    }

    @Override
    public String contentToString() {
        return content;
    }

    @Override
    public Key getKey() {
        return new Key("PlainText-"+this.hashCode());
    }

    @Override
    public String toString() {
        return content;
    }
}
