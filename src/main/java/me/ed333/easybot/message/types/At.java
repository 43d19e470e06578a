/*
 * Mentions one member by numeric id. contentToString gives "@" and the id. getDisplay swaps in the
 * member's name when a group is given and that group has the member. toString gives the mirai at
 * code. The key ends with the instance hash code, so two At objects for the same target usually
 * get different keys.
 */
package me.ed333.easybot.message.types;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;
import me.ed333.easybot.message.SingleMessage;
import me.ed333.easybot.message.key.Key;

/**
 * @ 某个成员的消息
 */

public class At implements SingleMessage {


    private final Long target;

    public At(Long target) {
        this.target = target;
    }

    @Override
    public boolean constrainSingle() {
        return false;
    }

    @Override
    public String contentToString() {
        // e.g. target 12345 gives "@12345". A null target throws NullPointerException.
        return "@" + target.toString();
    }


    @Override
    public Key getKey() {
        return new Key("At-"+this.hashCode());
    }

    public Long getTarget() {
        return target;
    }

    public String getDisplay(IGroup group) {
        // Falls back to "@<id>", e.g. "@12345", when no group is given or the group has no member
        // with that id; otherwise it gives "@" plus the member name.
        if (group == null) {
            return contentToString();
        } else {
            IGroupMember member = group.getGroupMember(target);
            if (member == null) return contentToString();
            else return String.format("@%s", member.MemberName());
        }
    }


    // Mirai At Message

    @Override
    public String toString() {
        // e.g. target 12345 gives "[mirai:at:12345]"; unlike contentToString, a null target prints
        // "null" here.
        return String.format("[mirai:at:%s]", target);
    }
}
