package me.ed333.easybot.message;

import me.ed333.easybot.message.key.Key;

/**
 * Message base interface
 */
public interface Message {

    /**
     * 是否约束为单例
     * @return  true为单例
     */
    boolean constrainSingle();

    /**
     * 返回消息内容的字符串形式
     * @return 消息内容
     */
    String contentToString();

    /**
     * {@link SingleMessage}需要实现该方法
     * @return  单个消息的key
     */
    Key getKey();

    /**
     * Must render the message content; MessageChainImpl builds its text from these strings.
     */
    String toString();

}
