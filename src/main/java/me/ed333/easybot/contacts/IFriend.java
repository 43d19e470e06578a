/*
 * Declares a friend contact that can receive a message chain.
 */
package me.ed333.easybot.contacts;

import me.ed333.easybot.message.MessageChain;

public interface IFriend extends Contactor {
    void sendMessage(MessageChain message);
}
