/*
 * A chat message received in a group, holding the group, the sender and the message.
 */
package me.ed333.easybot.event.messageevent;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;
import me.ed333.easybot.event.BaseEvent;
import me.ed333.easybot.message.Message;
import me.ed333.easybot.message.MessageChain;

public class GroupMessage extends BaseEvent {

    private final IGroup iGroup;
    private final IGroupMember sender;
    /**
     * Typed as Message, so it may hold a single element or a whole MessageChain.
     */
    private final Message message;

    public GroupMessage(IGroup iGroup, IGroupMember sender, Message message){
        super(iGroup);
        this.iGroup = iGroup;
        this.sender = sender;
        this.message = message;
    }

    @Override
    public IGroup getGroup() {
        return iGroup;
    }

    @Override
    public void sendGroupMessage(MessageChain message) {
        // Replies into the group the message came from, not the bot's receive group that BaseEvent
        // uses.
        this.iGroup.sendMessage(message);
    }

    public IGroupMember getSender() {
        return sender;
    }

    public Message getMessage() {
        return message;
    }
}
