/* Stand-in of the Bukkit API (not the real one): only the members this project calls. */
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    void saveResource(String resourcePath, boolean replace);
}
