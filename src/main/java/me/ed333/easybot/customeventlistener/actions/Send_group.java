/*
 * An Action bound to one group of the current bot that sends the same text there on every run and
 * returns null, so a listener's actAll keeps running later actions.
 */
package me.ed333.easybot.customeventlistener.actions;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.contacts.IBot;
import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.customeventlistener.Action;
import me.ed333.easybot.customeventlistener.CustomListener;
import me.ed333.easybot.message.MessageUtils;

import org.apache.commons.lang.Validate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Send_group extends Action {

    private final IBot bot;
    private final String text;
    private final IGroup group;

    public Send_group(@NotNull CustomListener listener, long botId, long groupId, @NotNull String text) {
        super("send-group");
        // Both ids must be non-zero; the bot itself comes from BotAPI.getIbu().getBot(), and the
        // error text reports that bot's own id.
        Validate.isTrue(botId != 0, "未提供 Bot 的 id，错误于事件监听器：" + listener.getIdentify());
        Validate.isTrue(groupId != 0, "未提供 qq 群的 id，错误于事件监听器：" + listener.getIdentify());
        IBot bot = BotAPI.getIbu().getBot();
        IGroup group = bot.getGroup(groupId);
        Validate.notNull(group, String.format("在 Bot(%s) 中没有找到对应的群(%s)，错误于事件监听器：%s", bot.id(), groupId, listener.getIdentify()));
        this.bot = bot;
        this.group = group;
        this.text = text;
        // Joining the listener comes last, so a failed check leaves the listener's action list
        // unchanged.
        addToListener(listener);
    }

    public IBot getBot() {
        return bot;
    }

    public IGroup getGroup() {
        return group;
    }

    public String getText() {
        return text;
    }

    @Nullable
    @Override
    public String act() {
        group.sendMessage(MessageUtils.newChain(text));

        return null;
    }

}
