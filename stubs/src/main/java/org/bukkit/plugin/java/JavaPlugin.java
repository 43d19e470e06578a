/* Stand-in of the Bukkit API, not the real one. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
    private File dataFolder;
    private URLClassLoader loader;

    /** Called by the server before onEnable. */
    public final void init(File dataFolder, URLClassLoader loader) {
        this.dataFolder = dataFolder;
        this.loader = loader;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    /** Copies a file of the plugin's own jar into its data folder. */
    @Override
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        // Returns silently on an existing file before the resource is looked up; Bukkit's
        // JavaPlugin first throws on a missing resource, then logs a warning for the existing
        // file.
        if (out.exists() && !replace) return;
        URL url = loader.findResource(resourcePath);
        if (url == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        out.getParentFile().mkdirs();
        try (InputStream in = url.openStream()) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
