/*
 * Declares what a bot account offers: looking up groups and friends by id, listing its groups and
 * enabled groups, logging in and closing, and sending one message to every group.
 */
package me.ed333.easybot.contacts;

import java.util.Set;

import me.ed333.easybot.message.Message;

public interface IBot extends Contactor {
    IGroup getGroup(Long id);

    IFriend getFriend(Long id);

    IGroup getRecvGroup();

    Long id();

    String name();

    Set<IGroup> getAllGroups();

    Set<IGroup> getAllEnabledGroups();

    void login();

    void close();

    /**
     * 向机器人下所有群聊发送消息
     * @param msg Message
     */
    void sendGroupMessage_ToAll(Message msg);

    boolean groupIsEnabled(IGroup group);

    boolean groupIsEnabled(long group);
}
