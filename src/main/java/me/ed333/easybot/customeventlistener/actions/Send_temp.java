/*
 * An Action that sends a temporary message to one member of one group, reaching the member through
 * that group. The bot, group and member are resolved once in the constructor and kept, so each run
 * reuses them. act returns null, which lets actAll continue to the next action.
 */
package me.ed333.easybot.customeventlistener.actions;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.contacts.IBot;
import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;
import me.ed333.easybot.customeventlistener.Action;
import me.ed333.easybot.customeventlistener.CustomListener;
import me.ed333.easybot.message.MessageUtils;
import me.ed333.easybot.message.types.Plain;

import org.apache.commons.lang.Validate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Send_temp extends Action {

    private final IBot bot;
    private final IGroup group;
    private final IGroupMember target;

    private final String text;

    public Send_temp(@NotNull CustomListener listener, long botId, long groupId, long targetId, String text) {
        super("send-temp");
        IBot bot = BotAPI.getIbu().getBot();
        // Checks run in the order bot, group, member, and the first missing one throws
        // IllegalArgumentException naming the listener; no id is checked for zero here, so a zero
        // id fails only if its lookup returns null.
        Validate.notNull(bot, String.format("没有找到对应的 Bot 账号(%s)，错误于事件监听器：%s", botId, listener.getIdentify()));
        IGroup group = bot.getGroup(groupId);
        Validate.notNull(group, String.format("在 Bot(%s) 中没有找到对应的群(%s)，错误于事件监听器：%s", bot.id(), groupId, listener.getIdentify()));
        IGroupMember target = group.getGroupMember(targetId);
        Validate.notNull(target, String.format("在 Bot(%s) 的群(%s) 没有找到该群成员(%s)，错误于事件监听器：%s", bot.id(), group.id(), targetId, listener.getIdentify()));
        this.bot = bot;
        this.group = group;
        this.target = target;
        this.text = text;

        addToListener(listener);
    }

    public IGroup getGroup() {
        return group;
    }

    public IBot getBot() {
        return bot;
    }

    public IGroupMember getTarget() {
        return target;
    }

    @Nullable
    @Override
    public String act() {
        group.sendTempMessage(target, MessageUtils.newChain(new Plain(text)));
        return null;
    }

}
