/*
 * Bot event adding nothing to BotEvent; listeners tell it apart by class.
 */
package me.ed333.easybot.event.botevent;

import me.ed333.easybot.contacts.IGroup;

public class BotOfflineEventDropped extends BotEvent{

    public BotOfflineEventDropped(IGroup iGroup, Long qq) {
        super(iGroup, qq);
    }
}
