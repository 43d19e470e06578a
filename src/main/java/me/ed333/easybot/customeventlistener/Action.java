/*
 * Base for the named steps a CustomListener runs; building any Action stores it in the shared
 * ACTION_MAP under its name, so getAction can find it later.
 */
package me.ed333.easybot.customeventlistener;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Action {

    private final String name;
    private CustomListener listener;

    public Action(String name) {
        this.name = name;
        registerAction(this);
    }

    /**
     * 返回的字符串作为处理结果，如果为空则无返回值
     * @return Result
     */
    @Nullable
    public abstract String act();

    public String getName() {
        return name;
    }

    public CustomListener getListener() {
        return listener;
    }

    /**
     * Appends this action to the listener's list before recording the listener; calling it twice
     * adds the action twice.
     */
    public void addToListener(@NotNull CustomListener listener) {
        listener.addAction(this);
        this.listener = listener;
    }

    public static final Map<String, Action> ACTION_MAP = new HashMap<>();

    /**
     * A later action with the same name replaces the earlier entry.
     */
    public static void registerAction(Action action) {
        ACTION_MAP.put(action.getName(), action);
    }

    public static Action getAction(String name) {
        return ACTION_MAP.get(name);
    }

}
