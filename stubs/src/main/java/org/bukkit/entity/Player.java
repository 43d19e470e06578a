/* Stand-in of the Bukkit API (not the real one): only the members this project calls. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
