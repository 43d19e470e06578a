/*
 * Wraps an image reference string. Its content text is a fixed placeholder rather than the
 * reference. toString embeds the string unchanged in a mirai image code, e.g. "abc" gives
 * "[mirai:image:abc]". Keys carry the instance hash code.
 */
package me.ed333.easybot.message.types;

import me.ed333.easybot.message.SingleMessage;
import me.ed333.easybot.message.key.Key;

public class Image implements SingleMessage {
    
    private final String str;

    public Image(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }

    @Override
    public boolean constrainSingle() {
        return false;
    }

    @Override
    public String contentToString() {
        return "[图片]";
    }

    @Override
    public Key getKey() {
        return new Key("Image-"+this.hashCode());
    }

    @Override
    public String toString() {
        return String.format("[mirai:image:%s]", str);
    }
}
