/*
 * A member leaving the group, recorded with no operator, so getOperator() returns null.
 */
package me.ed333.easybot.event.groupevent;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;

public class MemberLeaveEvent extends GroupEvent {

    public MemberLeaveEvent(IGroup iGroup, IGroupMember member) {
        super(iGroup, null,member);
    }

}
