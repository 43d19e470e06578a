/*
 * Declares read-only data about one group member: id, name, title, permission, and three
 * timestamps or durations.
 */
package me.ed333.easybot.contacts;

public interface IGroupMember extends Contactor {
    long ID();

    String MemberName();

    String SpecialTitle();

    String Permission();

    /**
     * 获取该成员进入群聊的时间戳
     */
    long JoinTimestamp();

    /**
     * 获取上次发言的时间戳
     */
    long LastSpeakTimestamp();

    /**
     * 获取剩余禁言时间
     */
    long muteTimeRemaining();

}
