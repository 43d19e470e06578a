/*
 * Group-level event recording the group, the member who acted and the member acted on. Either
 * member may be null, as subclasses pass null where a role does not apply.
 */
package me.ed333.easybot.event.groupevent;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;
import me.ed333.easybot.event.BaseEvent;

import org.jetbrains.annotations.Nullable;

public class GroupEvent extends BaseEvent {

    private final IGroup iGroup;

    private final IGroupMember operator;
    private final IGroupMember member;

    public GroupEvent(IGroup iGroup, IGroupMember operator, IGroupMember member){
        super(iGroup);
        this.iGroup = iGroup;
        this.operator = operator;
        this.member = member;
    }

    /**
     * Returns its own copy of the group, the same object BaseEvent holds.
     */
    @Override
    public IGroup getGroup() {
        return iGroup;
    }

    @Nullable public IGroupMember getOperator() {
        return operator;
    }

    @Nullable public IGroupMember getMember() {
        return member;
    }
}
