/*
 * An operator lifting a member's mute; it carries only group, operator and member, with no
 * duration.
 */
package me.ed333.easybot.event.groupevent;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;

public class MemberUnMuteEvent extends GroupEvent{


    public MemberUnMuteEvent(IGroup iGroup, IGroupMember operator,
                             IGroupMember member) {
        super(iGroup, operator, member);
    }
}
