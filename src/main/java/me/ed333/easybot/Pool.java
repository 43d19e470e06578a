/*
 * Holds mutable static fields that describe one message: its image, face, mention target, sender,
 * group, linked player and chat text.
 */
package me.ed333.easybot;

import org.bukkit.entity.Player;

public final class Pool{

    public static class varPool{

        public static String pluginType;

        /**
         * Starts at zero; every other field starts null until something assigns it.
         */
        public static Long time = 0L;
        public static Integer msgID;
        public static String imgId;
        public static String imgUrl;
        public static Long atTarget;
        public static String faceName;
        public static Integer faceId;

        // Send
        public static Long senderId;
        public static String senderNick;
        public static Long groupID;
        public static Player player;

        // message-related
        public static String chatText;
    }

    public interface valPool {
    }
}
