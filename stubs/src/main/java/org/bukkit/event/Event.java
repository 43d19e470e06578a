/* Stand-in of the Bukkit API, not the real one. */
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public final boolean isAsynchronous() {
        return async;
    }

    public abstract HandlerList getHandlers();
}
