/*
 * An operator muting a member of a group for a given number of seconds.
 */
package me.ed333.easybot.event.groupevent;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;

public class MemberMuteEvent extends GroupEvent{

    private final int durationSeconds;

    public MemberMuteEvent(IGroup iGroup, IGroupMember operator,
                           IGroupMember member, int durationSeconds) {
        super(iGroup, operator, member);
        this.durationSeconds = durationSeconds;
    }

    /**
     * 获取禁言时长
     * @return 禁言时长 (秒)
     */
    public Integer getDurationSeconds() {
        // Boxes the int field, so the result is never null.
        return durationSeconds;
    }
}
