package me.ed333.easybot.contacts;

/**
 * 联系人基类
 */
public interface Contactor {

}
