/*
 * Keeps CustomListener objects by identify in one static map shared by every instance, which
 * CustomListener's constructor also fills; a repeated identify replaces the old entry.
 */
package me.ed333.easybot.customeventlistener;

import java.util.HashMap;

/**
 * 对自定义的监听器管理，可根据 identify 返回对应的监听器
 */
public class CustomListenerManager {

    public static final HashMap<String, CustomListener> CUSTOM_LISTENER_MAP = new HashMap<>();

    public void addCustomListener(CustomListener customListener) {
        CUSTOM_LISTENER_MAP.put(customListener.getIdentify(), customListener);
    }

    public CustomListener getCustomListener(String identify) {
        return CUSTOM_LISTENER_MAP.get(identify);
    }

    public void removeListener(String identify) {
        CUSTOM_LISTENER_MAP.remove(identify);
    }

}
