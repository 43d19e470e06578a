package me.ed333.easybot.contacts;

public interface IFriend extends Contactor {
    /**
     * This method takes no arguments, so callers cannot pass message content.
     */
    void sendMessage();
}
