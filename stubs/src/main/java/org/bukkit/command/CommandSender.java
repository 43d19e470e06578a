/* Stand-in of the Bukkit API (not the real one): only the members this project calls. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();
}
