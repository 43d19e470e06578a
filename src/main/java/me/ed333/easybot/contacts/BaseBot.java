/*
 * Shared contact logic for both backends, built on the subclass's getGroup and getAllGroups; the
 * bot's own id, the receive group and the enabled group list come from config.yml on every call.
 */
package me.ed333.easybot.contacts;

import java.util.HashSet;
import java.util.Set;

import me.ed333.easybot.EConfigKeys;
import me.ed333.easybot.message.Message;
import me.ed333.easybot.message.MessageChain;
import me.ed333.easybot.message.MessageUtils;

/**
 * 两种后端共用的 Bot 部分: 账号、接收群与启用的群来自 config.yml
 */
public abstract class BaseBot implements IBot {

    @Override
    public IGroup getRecvGroup() {
        return getGroup(EConfigKeys.RECV_GROUP.getLong());
    }

    @Override
    public Long id() {
        // Returns the configured bot.qq, not an id reported by the live bot.
        return EConfigKeys.BOT_ID.getLong();
    }

    @Override
    public Set<IGroup> getAllEnabledGroups() {
        // Copied into a new set so the filter does not change what getAllGroups returned.
        Set<IGroup> groups = new HashSet<>(getAllGroups());
        groups.removeIf(group -> !groupIsEnabled(group));
        return groups;
    }

    @Override
    public void sendGroupMessage_ToAll(Message msg) {
        MessageChain chain = MessageUtils.newChain(msg);
        // Sends to every group the bot is in, enabled or not, reusing one chain for all of them.
        getAllGroups().forEach(group -> group.sendMessage(chain));
    }

    @Override
    public boolean groupIsEnabled(IGroup group) {
        return groupIsEnabled(group.id());
    }

    @Override
    public boolean groupIsEnabled(long group) {
        return EConfigKeys.ENABLED_GROUPS.getLongList().contains(group);
    }
}
