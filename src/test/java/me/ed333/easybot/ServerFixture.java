/*
 * Starts a Server with the plugin loaded and a MiraiHttpStandIn on a free local port, and records
 * what is printed and which BaseEvents reach Bukkit listeners. The constructor redirects
 * System.out, picks the port, and writes config.yml and an optional events.yml into
 * plugins/EasyBot before it loads the plugin, so startup reads the prepared files. Tests then read
 * kept messages through sent, printed text through output and events through await, and call stop
 * at the end.
 */
package me.ed333.easybot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import me.ed333.easybot.event.BaseEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import standin.MiraiHttpStandIn;
import standin.Server;

/**
 * The server stand-in with the plugin (config.yml as bundled but for the replacements given) and an
 * HTTP API stand-in that it points at, what they print, and the bot events that reach a Bukkit listener.
 */
public class ServerFixture implements Listener {
    public final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public final List<BaseEvent> events = new CopyOnWriteArrayList<>();
    public final MiraiHttpStandIn standIn;
    public final Server server;

    /** target/classes: the plugin as the server stand-in loads a jar. */
    public static File pluginClasses() throws Exception {
        return new File(EasyBot.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    public ServerFixture(File dir, String eventsYml, String... replacements) throws Exception {
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        int port;
        // Port 0 lets the OS pick a free port; the socket closes at once so the MiraiHttpStandIn
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        standIn = new MiraiHttpStandIn(port, MiraiHttpStandIn.defaultState());
        File data = new File(dir, "plugins/EasyBot");
        data.mkdirs();
        // String.replace swaps every 8080 in the file, not only the port entry.
        String config = Files.readString(new File(pluginClasses(), "config.yml").toPath()).replace("8080", "" + port);
        // Replacements come as find and replace pairs, applied in order; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < replacements.length; i += 2) config = config.replace(replacements[i], replacements[i + 1]);
        Files.writeString(new File(data, "config.yml").toPath(), config);
        if (eventsYml != null) Files.writeString(new File(data, "events.yml").toPath(), eventsYml);
        server = new Server(dir);
        server.load(pluginClasses());
        server.registerEvents(this, null);
    }

    @EventHandler
    public void onBotEvent(BaseEvent event) {
        events.add(event);
    }

    public void stop() {
        server.stop();
        standIn.stop();
    }

    /** The messages the HTTP stand-in kept from the index on, as "where text", sorted. */
    public List<String> sent(int from) {
        // Reads sender.group.id and the text of MessageChain element 1, giving for example "100001
        // hello"; sorting removes any dependence on send order.
        return standIn.messages.subList(from, standIn.messages.size()).stream()
                .map(m -> m.getAsJsonObject("sender").getAsJsonObject("group").get("id") + " "
                        + m.getAsJsonArray("MessageChain").get(1).getAsJsonObject().get("text").getAsString())
                .sorted().toList();
    }

    public String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds), then checks once more after the
        // last sleep.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public <T extends BaseEvent> T await(Class<T> type, Predicate<T> which) throws InterruptedException {
        // Once any event matches, returns the first matching event in arrival order.
        await(() -> events.stream().filter(type::isInstance).map(type::cast).anyMatch(which));
        return events.stream().filter(type::isInstance).map(type::cast).filter(which).findFirst().orElseThrow();
    }
}
