/* Stand-in of the Bukkit API (not the real one): only the members this project calls. */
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
