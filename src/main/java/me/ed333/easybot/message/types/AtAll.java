/*
 * Mentions everyone in a group. Its content text is a fixed Chinese label, its mirai code is
 * "[mirai:atall]", and each instance's key carries its own hash code.
 */
package me.ed333.easybot.message.types;

import me.ed333.easybot.message.SingleMessage;
import me.ed333.easybot.message.key.Key;

public class AtAll implements SingleMessage{
    @Override
    public boolean constrainSingle() {
        return false;
    }

    @Override
    public String contentToString() {
        return "@全体成员";
    }

    @Override
    public String toString() {
        return "[mirai:atall]";
    }

    @Override
    public Key getKey() {
        return new Key("AtAll-"+this.hashCode());
    }
}
