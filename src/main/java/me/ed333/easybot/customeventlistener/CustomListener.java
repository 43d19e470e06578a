/*
 * Runs a list of Action objects when a player chat event or group message arrives whose event name
 * matches the one given at construction. Actions are added either directly or by name through
 * Action's global registry, and actAll runs them in order until one of them yields a result. As it
 * is built, each listener stores itself under its identify in CustomListenerManager's shared map,
 * and setEnableListen can switch it off.
 */
package me.ed333.easybot.customeventlistener;

import java.util.ArrayList;
import java.util.List;

import me.ed333.easybot.event.messageevent.GroupMessage;

import org.apache.commons.lang.Validate;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.jetbrains.annotations.NotNull;

public class CustomListener implements Listener {

    private final String identify;
    private final List<Action> actions = new ArrayList<>();

    private final String eventName;

    private boolean enableListen = true;

    public CustomListener(String identify,@NotNull String eventName) {
        this.identify = identify;
        // The name must split on '>' into exactly two parts, and only the second is kept; for
        // example "x>AsyncPlayerChatEvent" stores "AsyncPlayerChatEvent", while a missing or extra
        // '>' throws IllegalArgumentException.
        String[] parts = eventName.split(">");
        Validate.isTrue(parts.length == 2, "错误的事件名称: " + eventName);
        this.eventName = parts[1];
        // Replaces any listener already stored under the same identify.
        CustomListenerManager.CUSTOM_LISTENER_MAP.put(identify, this);
    }

    public String getIdentify() {
        return identify;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public void addAction(String actionName) {
        Action action = Action.getAction(actionName);
        Validate.notNull(action, "没有找到 action: " + actionName);
        actions.add(action);
    }

    public void addAll(List<Action> actions) {
        this.actions.addAll(actions);
    }

    public String act(@NotNull Action action) {
        return action.act();
    }

    public String act(String actionName) {
        // Throws NullPointerException when no action in this listener's list has that name.
        return getAction(actionName).act();
    }

    /**
     * 依次执行所有 action，返回第一个非空的结果
     * @return 触发结果
     */
    public String actAll() {
        // Once an earlier action returns a non-null string, later actions do not run.
        for (Action action : actions) {
            String message = action.act();
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public Action getAction(String actionName) {
        for (Action action : actions) {
            if (action.getName().equals(actionName)) {
                return action;
            }
        }
        return null;
    }

    public boolean isEnableListen() {
        return enableListen;
    }

    public void setEnableListen(boolean val) {
        this.enableListen = val;
    }

    @EventHandler
    void onPlayerChat(@NotNull AsyncPlayerChatEvent event) {
        if (!eventName.equals(event.getEventName())) {
            return;
        }
        if (!enableListen) {
            return;
        }
        String result = actAll();
        if (result != null) {
            event.getPlayer().sendMessage(result);
        }
    }

    @EventHandler
    void onGroupMessage(@NotNull GroupMessage event) {
        if (!eventName.equals(event.getEventName())) {
            return;
        }
        if (!enableListen) {
            return;
        }
        actAll();
    }

}
