/*
 * Base of every event here: an asynchronous Bukkit event that holds its source group and reaches
 * the bot through BotAPI. Subclasses share its single static handler list, since none declares its
 * own.
 */
package me.ed333.easybot.event;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.contacts.IBot;
import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.message.MessageChain;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class BaseEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final IGroup group;

    public BaseEvent(IGroup group){
        // Passing true marks the event asynchronous, so Bukkit rejects firing it from the main
        // server thread.
        super(true);
        this.group = group;
    }

    @NotNull
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public IBot getBot(){
        return BotAPI.getIbu().getBot();
    }

    /**
     * 向接收群发送消息，等同于 {@code getBot().getRecvGroup().sendMessage()}
     * @param message 消息
     */
    public void sendGroupMessage(MessageChain message){
        // Goes to the bot's receive group, which need not be the group returned by getGroup().
        this.getBot().getRecvGroup().sendMessage(message);
    }
    /**
     * 消息事件的来源
     * @return  获取群号来源
     */
    public IGroup getGroup() {
        return group;
    }



}
