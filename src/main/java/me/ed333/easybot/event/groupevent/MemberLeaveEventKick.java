/*
 * A member's departure caused by an operator; unlike MemberLeaveEvent, both operator and member
 * are passed in by the caller.
 */
package me.ed333.easybot.event.groupevent;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;

public class MemberLeaveEventKick extends GroupEvent {

    public MemberLeaveEventKick(IGroup iGroup, IGroupMember oper, IGroupMember member) {
        super(iGroup, oper,member);
    }

}
