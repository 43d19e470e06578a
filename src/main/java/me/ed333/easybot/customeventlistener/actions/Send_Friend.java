/*
 * An Action that sends a fixed text to one friend each time it runs, then returns null so actAll
 * goes on to the next action.
 */
package me.ed333.easybot.customeventlistener.actions;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.contacts.IFriend;
import me.ed333.easybot.customeventlistener.Action;
import me.ed333.easybot.customeventlistener.CustomListener;
import me.ed333.easybot.message.MessageUtils;

import org.apache.commons.lang.Validate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 发送好友消息的动作
 */
public class Send_Friend extends Action {

    private final IFriend friend;
    private final String text;

    public Send_Friend(@NotNull CustomListener listener, long botId, long friendId, @NotNull String text) {
        super("send-friend");
        // The friend is looked up on the bot that BotAPI.getIbu().getBot() returns, and botId
        // appears only in the error text; a zero friend id or an unknown friend throws
        // IllegalArgumentException before the action joins the listener.
        Validate.isTrue(friendId != 0, "未提供好友的 qq，错误于事件监听器：" + listener.getIdentify());
        IFriend friend = BotAPI.getIbu().getBot().getFriend(friendId);
        Validate.notNull(friend, String.format("在 Bot(%s) 中没有找到该好友(%s)，错误于事件监听器：%s", botId, friendId, listener.getIdentify()));
        this.friend = friend;
        this.text = text;

        addToListener(listener);
    }

    @Nullable
    @Override
    public String act() {
        friend.sendMessage(MessageUtils.newChain(text));
        return null;
    }
}
