/*
 * Group member read from a JSON object in the mirai HTTP API's member shape; the core backend
 * builds the same shape, so both backends share this class. Each getter reads its field on call,
 * giving 0 for a missing number and null for missing text.
 */
package me.ed333.easybot.utils;

import com.google.gson.JsonObject;

import me.ed333.easybot.contacts.IGroupMember;

/**
 * 以 JSON 字段给出的群成员 (mirai HTTP API 的形式)
 */
class JsonGroupMember implements IGroupMember {
    private final JsonObject json;

    JsonGroupMember(JsonObject json) {
        this.json = json;
    }

    private long number(String key) {
        return json.has(key) ? json.get(key).getAsLong() : 0;
    }

    private String text(String key) {
        return json.has(key) ? json.get(key).getAsString() : null;
    }

    @Override
    public long ID() {
        return number("id");
    }

    @Override
    public String MemberName() {
        return text("memberName");
    }

    @Override
    public String SpecialTitle() {
        return text("specialTitle");
    }

    @Override
    public String Permission() {
        return text("permission");
    }

    @Override
    public long JoinTimestamp() {
        return number("joinTimestamp");
    }

    @Override
    public long LastSpeakTimestamp() {
        return number("lastSpeakTimestamp");
    }

    @Override
    public long muteTimeRemaining() {
        return number("muteTimeRemaining");
    }
}
