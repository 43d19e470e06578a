/*
 * Stand-in of a Bukkit server, not a real one: loads plugins/*.jar by their plugin.yml and reads
 * console lines: "chat <player> <text>", "as <player> <command>", "stop", or a console command.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements PluginManager, ConsoleCommandSender {
    public final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
    public final ScheduledExecutorService async = Executors.newScheduledThreadPool(4);
    private final Thread mainThread;
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();

    public Server(File folder) {
        this.folder = folder;
        this.mainThread = call(Thread::currentThread);
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(System.getProperty("user.dir")));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.load(jar);
            } catch (Exception e) {
                new IllegalStateException("Could not load " + jar, e).printStackTrace();
            }
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) server.handle(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
        System.exit(0);
    }

    /** Runs the task on the server thread and waits for it. */
    public <T> T call(Callable<T> task) {
        try {
            return main.submit(task).get();
        } catch (Exception e) {
            throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
        }
    }

    /** Loads a plugin jar (or classes folder) and enables it. */
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration description;
        try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream())) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.getString("name")), loader);
        ConfigurationSection commandSection = description.getConfigurationSection("commands");
        // Only the top-level command names are kept and looked up exactly as typed; Bukkit also
        // registers each command's aliases and lowercases the typed label.
        if (commandSection != null) commandSection.getKeys(false).forEach(name -> commands.put(name, plugin));
        plugins.add(plugin);
        // Each plugin is enabled right after its own load, in the order listFiles gives; Bukkit
        // first loads every plugin, calling onLoad, then enables them by their depend and
        // softdepend order.
        call(() -> {
            plugin.onEnable();
            return null;
        });
    }

    public void handle(String line) {
        String[] words = line.split(" ", 3);
        if (words[0].equals("chat") && words.length == 3) {
            chat(words[1], words[2]);
        } else if (words[0].equals("as") && words.length == 3) {
            call(() -> dispatch(getPlayer(words[1]), words[2]));
        } else {
            call(() -> dispatch(this, line));
        }
    }

    private boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        JavaPlugin plugin = commands.get(words[0]);
        if (plugin == null) sender.sendMessage("Unknown command: " + words[0]);
        // A false result ends here; Bukkit then sends the command's usage text from plugin.yml, if
        // it has one.
        return plugin != null && plugin.onCommand(sender, new Command(words[0]) { }, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Future<?> chat(String playerName, String message) {
        Player player = getPlayer(playerName);
        return async.submit(() -> {
            callEvent(new AsyncPlayerChatEvent(true, player, message));
            // Prints the original message even if a handler cancelled the event or changed its
            // message; Bukkit honours both.
            System.out.println("<" + playerName + "> " + message);
        });
    }

    /** The online player of that name; a player joins on first use. */
    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, n -> new Player() {
            @Override
            public void sendMessage(String message) {
                print("player " + n, message);
            }

            @Override
            public String getName() {
                return n;
            }
        });
    }

    public void stop() {
        call(() -> {
            // Plugins are disabled in load order; Bukkit disables them in reverse.
            plugins.forEach(JavaPlugin::onDisable);
            return null;
        });
        HandlerList.unregisterAll();
        main.shutdownNow();
        async.shutdownNow();
    }

    private boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Registers each @EventHandler method (public or the class's own) on the HandlerList of its parameter's event class. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new HashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1) continue;
            Class<?> type = method.getParameterTypes()[0];
            method.setAccessible(true);
            // Handlers run in HashSet order, and EventHandler priority and ignoreCancelled are not
            // read; Bukkit sorts by priority and skips cancelled events when asked.
            handlerList(type).register(event -> {
                if (!type.isInstance(event)) return;
                try {
                    method.invoke(listener, event);
                } catch (Exception e) {
                    new IllegalStateException("Could not pass event " + event.getEventName(), e).printStackTrace();
                }
            });
        }
    }

    /** getHandlerList() of the class, or of the nearest superclass that declares it. */
    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (ReflectiveOperationException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No getHandlerList() for " + type.getName());
    }

    @Override
    public void callEvent(Event event) {
        if (event.isAsynchronous() && isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered asynchronously.");
        }
        for (Consumer<Event> handler : event.getHandlers().getRegisteredListeners()) handler.accept(event);
    }

    @Override
    public void sendMessage(String message) {
        print("console", message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    private static void print(String to, String message) {
        System.out.println("[to " + to + "] " + message.replaceAll("§.", ""));
    }
}
