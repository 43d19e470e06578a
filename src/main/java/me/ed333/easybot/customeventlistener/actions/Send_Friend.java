package me.ed333.easybot.customeventlistener.actions;

/**
 * 发送好友消息的动作，暂无实现
 */
public class Send_Friend {

}
