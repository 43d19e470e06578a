/*
 * Plain BotEvent subtype, told apart from the other bot events only by type.
 */
package me.ed333.easybot.event.botevent;

import me.ed333.easybot.contacts.IGroup;

public class BotOfflineEventForce extends BotEvent{

    public BotOfflineEventForce(IGroup iGroup, Long qq) {
        super(iGroup, qq);
    }
}
