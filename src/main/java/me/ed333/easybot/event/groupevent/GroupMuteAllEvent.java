/*
 * Whole-group mute change by an operator, holding the mute flag before and after; it targets no
 * single member.
 */
package me.ed333.easybot.event.groupevent;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;

public class GroupMuteAllEvent extends GroupEvent {

    private final boolean origin;
    private final boolean current;

    public GroupMuteAllEvent(IGroup iGroup, IGroupMember operator,
                             boolean origin, boolean current) {
        // No single member is affected, so getMember() returns null here.
        super(iGroup, operator, null);
        this.origin = origin;
        this.current = current;
    }

    public boolean getOriginStatus(){
        return this.origin;
    }

    public boolean getCurrentStatus(){
        return this.current;
    }

}
