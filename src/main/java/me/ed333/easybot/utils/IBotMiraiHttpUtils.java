/*
 * Adds to the bot utilities calls for group ids, an API version, a session string, image sending
 * and message lookup by id.
 */
package me.ed333.easybot.utils;

import java.util.List;

import me.ed333.easybot.message.Message;

public interface IBotMiraiHttpUtils extends IBotUtils {

    List<Long> getGroupIDs();

    String getApiVer();

    String getSession();

    List<String> sendImageMessage(List<String> imageFiles);

    Message messageFromId(Integer id);
}
