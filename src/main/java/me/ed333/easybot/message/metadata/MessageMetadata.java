/*
 * Marks message elements that carry metadata rather than content, so their content text is empty.
 */
package me.ed333.easybot.message.metadata;

import me.ed333.easybot.message.SingleMessage;

/**
 * 消息源
 * 表示消息的元数据，这些元数据包含消息的发送者，发送时间等等
 */


public interface MessageMetadata extends SingleMessage {
    // 不含内容
    @Override
    default String contentToString() {
        return "";
    }
}
