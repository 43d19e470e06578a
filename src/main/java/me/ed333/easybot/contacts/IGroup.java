/*
 * Group contact implemented by each backend, for looking up members and sending group or temporary
 * messages.
 */
package me.ed333.easybot.contacts;

import me.ed333.easybot.message.MessageChain;

public interface IGroup extends Contactor {
    Long id();

    /**
     * @return 群成员，不在群中时为 null
     */
    IGroupMember getGroupMember(long id);

    void sendMessage(MessageChain message);

    /**
     * 向群成员发送临时会话消息
     */
    void sendTempMessage(IGroupMember member, MessageChain message);
}
