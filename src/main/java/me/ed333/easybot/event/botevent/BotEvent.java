/*
 * Bot-level event that adds the bot's QQ number to the source group; getBotId unboxes it, so a
 * null id throws.
 */
package me.ed333.easybot.event.botevent;

import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.event.BaseEvent;

public class BotEvent extends BaseEvent {

    private final Long qq;

    public BotEvent(IGroup iGroup, Long qq){
        super(iGroup);
        this.qq = qq;
    }

    public long getBotId(){return qq;}


}
