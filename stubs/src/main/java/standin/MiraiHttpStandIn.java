/*
 * Stand-in of a mirai HTTP API server (not the real one): it serves the calls of the plugin's http
 * backend from the bot, groups, members and friends of a small JSON file, keeps every message and
 * uploaded image under an id, and queues events for the plugin to fetch.
 *   java -cp server.jar standin.MiraiHttpStandIn [port] [state.json]
 * Console lines:
 *   group <groupId> <memberId> <text>   the member says the text in the group (GroupMessage)
 *   event <json>                         any event, e.g. {"type":"BotOnlineEvent","qq":1000001}
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MiraiHttpStandIn {
    public final List<JsonObject> messages = new ArrayList<>();
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<JsonObject> events = new ConcurrentLinkedQueue<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final JsonObject state;
    private final HttpServer server;

    public MiraiHttpStandIn(int port, Reader state) throws Exception {
        this.state = JsonParser.parseReader(state).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MiraiHttpStandIn standIn = new MiraiHttpStandIn(port, args.length > 1 ? Files.newBufferedReader(Path.of(args[1])) : defaultState());
        System.out.println("mirai HTTP API stand-in on http://localhost:" + port);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 4);
            try {
                if (words[0].equals("group") && words.length == 4) {
                    standIn.groupMessage(Long.parseLong(words[1]), Long.parseLong(words[2]), words[3]);
                } else if (words[0].equals("event")) {
                    standIn.inject(JsonParser.parseString(line.trim().substring(5)).getAsJsonObject());
                } else if (!line.isBlank()) {
                    System.out.println("group <groupId> <memberId> <text> | event <json>");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    public static Reader defaultState() {
        return new InputStreamReader(MiraiHttpStandIn.class.getResourceAsStream("/mirai-http.json"), StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
    }

    public void inject(JsonObject event) {
        events.add(event);
        System.out.println("queued " + event);
    }

    /** A member of the group says the text: kept like any message, and queued as a GroupMessage. */
    public void groupMessage(long groupId, long memberId, String text) {
        JsonObject group = find(state.getAsJsonArray("groups"), groupId);
        JsonObject sender = find(group.getAsJsonArray("members"), memberId).deepCopy();
        sender.add("group", groupInfo(group));
        JsonObject plain = new JsonObject();
        plain.addProperty("type", "Plain");
        plain.addProperty("text", text);
        JsonArray chain = new JsonArray();
        chain.add(plain);
        inject(keep("group " + groupId + " from " + memberId, sender, chain));
    }

    private synchronized JsonObject keep(String where, JsonObject sender, JsonArray chain) {
        JsonObject source = new JsonObject();
        source.addProperty("type", "Source");
        source.addProperty("id", messages.size());
        source.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray withSource = new JsonArray();
        withSource.add(source);
        withSource.addAll(chain);
        JsonObject message = new JsonObject();
        // Every kept message is typed GroupMessage with a group in its sender, friend and temp
        // messages too; mirai-api-http reports those as FriendMessage and TempMessage.
        message.addProperty("type", "GroupMessage");
        message.add("sender", sender);
        message.add("MessageChain", withSource);
        messages.add(message);
        System.out.println("[" + where + "] #" + (messages.size() - 1) + " " + chain);
        return message;
    }

    private static JsonObject find(JsonArray array, long id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) return element.getAsJsonObject();
        }
        throw new IllegalArgumentException("no such id: " + id);
    }

    private static JsonObject groupInfo(JsonObject group) {
        JsonObject info = group.deepCopy();
        info.remove("members");
        return info;
    }

    private void handle(HttpExchange exchange) {
        JsonObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), request(exchange));
        } catch (Exception e) {
            answer = error(5, e.toString());
        }
        try (exchange) {
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The query's fields and the JSON body's. */
    private static JsonObject request(HttpExchange exchange) throws Exception {
        JsonObject in = new JsonObject();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) in.addProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        return in;
    }

    private JsonObject answer(String path, JsonObject in) {
        JsonObject answer = error(0, "success");
        if (path.equals("/verify")) {
            if (!state.get("verifyKey").equals(in.get("verifyKey"))) return error(1, "错误的 verify key");
            String session = UUID.randomUUID().toString();
            // A session works as soon as /verify returns it, with no /bind call; mirai-api-http
            // outside single mode needs /bind with the bot's qq before other calls.
            sessions.add(session);
            answer.addProperty("session", session);
            return answer;
        }
        if (!in.has("sessionKey") || !sessions.contains(in.get("sessionKey").getAsString())) return error(3, "session 无效");
        JsonArray groups = state.getAsJsonArray("groups");
        switch (path) {
            case "/about":
                answer.add("data", JsonParser.parseString("{\"version\": \"stand-in\"}"));
                break;
            case "/botProfile":
                answer.add("nickname", state.getAsJsonObject("bot").get("nickname"));
                break;
            case "/groupList":
                answer.add("data", groups);
                break;
            case "/memberList":
                answer.add("data", find(groups, in.get("target").getAsLong()).get("members"));
                break;
            case "/friendList":
                answer.add("data", state.get("friends"));
                break;
            case "/fetchMessage": {
                JsonArray data = new JsonArray();
                int count = in.has("count") ? in.get("count").getAsInt() : 10;
                for (JsonObject event; data.size() < count && (event = events.poll()) != null; ) data.add(event);
                answer.add("data", data);
                break;
            }
            case "/sendGroupMessage":
                return sent(answer, "group", find(groups, in.get("target").getAsLong()), in);
            case "/sendTempMessage": {
                JsonObject group = find(groups, in.get("group").getAsLong());
                find(group.getAsJsonArray("members"), in.get("qq").getAsLong());
                return sent(answer, "temp " + in.get("qq") + " in group", group, in);
            }
            case "/sendFriendMessage":
                return sent(answer, "friend", find(state.getAsJsonArray("friends"), in.get("target").getAsLong()), in);
            case "/messageFromId":
                answer.add("data", messages.get(in.get("id").getAsInt()));
                break;
            case "/uploadImage": {
                String id = UUID.randomUUID().toString().toUpperCase() + ".png";
                // The image comes as a base64 field of the JSON body; mirai-api-http takes
                // /uploadImage as a multipart form upload.
                images.put(id, Base64.getDecoder().decode(in.get("base64").getAsString()));
                answer.addProperty("imageId", id);
                break;
            }
            case "/release":
                sessions.remove(in.get("sessionKey").getAsString());
                break;
            default:
                return error(404, "unknown call " + path);
        }
        return answer;
    }

    /** Keeps a message the bot sent; its sender is the bot, and "group" is where it went. */
    private JsonObject sent(JsonObject answer, String where, JsonObject to, JsonObject in) {
        JsonObject sender = state.getAsJsonObject("bot").deepCopy();
        sender.add("group", groupInfo(to));
        JsonObject message = keep(where + " " + to.get("id"), sender, in.getAsJsonArray("MessageChain"));
        answer.add("messageId", message.getAsJsonArray("MessageChain").get(0).getAsJsonObject().get("id"));
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", message);
        return answer;
    }
}
