/* Stand-in of the Bukkit API, not the real one. */
package org.bukkit.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<Consumer<Event>> handlers = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public void register(Consumer<Event> handler) {
        handlers.add(handler);
    }

    /**
     * Gives the live list, unlike Bukkit, which returns a RegisteredListener array.
     */
    public List<Consumer<Event>> getRegisteredListeners() {
        return handlers;
    }

    public static void unregisterAll() {
        ALL.forEach(list -> list.handlers.clear());
    }
}
