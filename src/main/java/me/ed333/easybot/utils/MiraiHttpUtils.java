/*
 * Talks to a mirai HTTP API server over java.net.http, keeping one session key. HttpBot.login
 * posts the verify key to /verify, stores the session and starts an async Bukkit timer that polls
 * /fetchMessage and fires each event through toEvent and BotUtils.fire; close stops the timer and
 * releases the session. Every request goes through get or post, which attach the session key, and
 * then send, which parses the JSON reply and throws IllegalStateException on transport errors or a
 * nonzero code. Contacts are thin wrappers over the server's JSON, and most lookups issue a fresh
 * request.
 */
package me.ed333.easybot.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.ed333.easybot.BotAPI;
import me.ed333.easybot.DEBUG;
import me.ed333.easybot.EConfigKeys;
import me.ed333.easybot.contacts.BaseBot;
import me.ed333.easybot.contacts.IBot;
import me.ed333.easybot.contacts.IFriend;
import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;
import me.ed333.easybot.event.BaseEvent;
import me.ed333.easybot.event.groupevent.GroupMuteAllEvent;
import me.ed333.easybot.event.groupevent.MemberLeaveEvent;
import me.ed333.easybot.event.groupevent.MemberLeaveEventKick;
import me.ed333.easybot.event.groupevent.MemberMuteEvent;
import me.ed333.easybot.event.groupevent.MemberUnMuteEvent;
import me.ed333.easybot.event.messageevent.GroupMessage;
import me.ed333.easybot.message.Message;
import me.ed333.easybot.message.MessageChain;
import me.ed333.easybot.message.MessageUtils;
import me.ed333.easybot.message.types.Image;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * http 后端: 经 mirai HTTP API 服务端收发消息，按 config.yml 的地址与 verify key 登录
 */
public class MiraiHttpUtils extends BotUtils implements IBotMiraiHttpUtils {

    private final HttpClient client = HttpClient.newHttpClient();
    /**
     * Read once when the backend is built, so a changed http.url needs a new instance.
     */
    private final String url = EConfigKeys.HTTP_URL.getString();
    private final HttpBot bot = new HttpBot();
    /**
     * Null before login, after a failed login and after close.
     */
    private String session;
    private BukkitRunnable fetcher;

    @Override
    public IBot getBot() {
        return bot;
    }

    @Override
    public String getSession() {
        return session;
    }

    @Override
    public String getApiVer() {
        return get("/about").getAsJsonObject("data").get("version").getAsString();
    }

    @Override
    public List<Long> getGroupIDs() {
        List<Long> ids = new ArrayList<>();
        data("/groupList").forEach(group -> ids.add(group.getAsJsonObject().get("id").getAsLong()));
        return ids;
    }

    @Override
    public Message messageFromId(Integer id) {
        return MessageUtils.newChain(get("/messageFromId?id=" + id).getAsJsonObject("data"));
    }

    /**
     * 上传图片，作为一条消息发到接收群
     * @return 图片的 id
     */
    @Override
    public List<String> sendImageMessage(List<String> imageFiles) {
        // All files are uploaded before anything is sent, so a failure partway throws and sends
        // nothing, though earlier images are already uploaded; an empty list sends an empty chain.
        MessageChain chain = MessageUtils.newChain();
        List<String> ids = new ArrayList<>();
        for (String file : imageFiles) {
            String id = upload(Path.of(file)).get("imageId").getAsString();
            ids.add(id);
            chain.add(new Image(id));
        }
        bot.getRecvGroup().sendMessage(chain);
        return ids;
    }

    private JsonObject upload(Path file) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "group");
        try {
            body.addProperty("base64", Base64.getEncoder().encodeToString(Files.readAllBytes(file)));
        } catch (IOException e) {
            // Wrapped as an unchecked exception so it leaves sendImageMessage the same way a
            // failed request does.
            throw new IllegalArgumentException("无法读取图片: " + file, e);
        }
        return post("/uploadImage", body);
    }

    private JsonObject get(String path) {
        // Appends the session key with & when the path already has a query: /memberList?target=123
        // becomes /memberList?target=123&sessionKey=..., while /groupList gets ?sessionKey=....
        return send(HttpRequest.newBuilder(URI.create(url + path + (path.contains("?") ? "&" : "?") + "sessionKey=" + session)));
    }

    private JsonArray data(String path) {
        return get(path).getAsJsonArray("data");
    }

    private JsonObject post(String path, JsonObject body) {
        // The caller's body object itself is changed by adding sessionKey.
        body.addProperty("sessionKey", session);
        return send(HttpRequest.newBuilder(URI.create(url + path)).POST(BodyPublishers.ofString(body.toString())));
    }

    /**
     * code 不为 0 时抛出 IllegalStateException
     */
    private JsonObject send(HttpRequest.Builder request) {
        JsonObject answer;
        try {
            answer = JsonParser.parseString(client.send(request.build(), BodyHandlers.ofString()).body()).getAsJsonObject();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("无法连接 " + url + ": " + e, e);
        }
        // A reply whose code is not 0 stops here; callers see the server's msg as the exception
        // message.
        if (answer.get("code").getAsInt() != 0) throw new IllegalStateException(answer.get("msg").getAsString());
        return answer;
    }

    @Nullable
    private JsonObject find(String path, long id) {
        // Fetches the whole list on each call and scans it linearly for a matching id; null when
        // none matches.
        for (JsonElement element : data(path)) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) return element.getAsJsonObject();
        }
        return null;
    }

    private void sendChain(String path, MessageChain message, long target, @Nullable Long group) {
        // Friend and group sends use target, with the group property set to JSON null; temp sends
        // put the member in qq and this group in group.
        JsonObject body = message.getAsJsonObject();
        body.addProperty(group == null ? "target" : "qq", target);
        body.addProperty("group", group);
        post(path, body);
    }

    /**
     * 拉取服务端的事件，逐个作为 Bukkit 事件触发
     */
    private void fetch() {
        try {
            // Up to ten events per poll; any failure, including a dropped session, is only logged
            // as a debug warning, so no exception leaves the timer task and the next tick tries
            // again.
            for (JsonElement element : data("/fetchMessage?count=10")) fire(toEvent(element.getAsJsonObject()), element);
        } catch (RuntimeException e) {
            DEBUG.debugWarn("fetch failed: " + e.getMessage());
        }
    }

    @Nullable
    private BaseEvent toEvent(@NotNull JsonObject event) {
        String type = event.get("type").getAsString();
        // Group messages carry their group inside sender, which the core backend mirrors;
        // MessageUtils.newChain receives the whole event object.
        if (type.equals("GroupMessage")) {
            JsonObject sender = event.getAsJsonObject("sender");
            return new GroupMessage(new HttpGroup(sender.getAsJsonObject("group")), new JsonGroupMember(sender), MessageUtils.newChain(event));
        }
        // Types starting with Bot go to BotUtils.botEvent with the qq field, e.g. BotOnlineEvent
        // looks up the class of that name.
        if (type.startsWith("Bot")) return botEvent(type, event.get("qq").getAsLong());
        HttpGroup group = new HttpGroup(event.getAsJsonObject("group"));
        // operator and member are optional; absent ones become null in the events built below.
        JsonGroupMember operator = event.has("operator") ? new JsonGroupMember(event.getAsJsonObject("operator")) : null;
        JsonGroupMember member = event.has("member") ? new JsonGroupMember(event.getAsJsonObject("member")) : null;
        switch (type) {
            case "GroupMuteAllEvent": return new GroupMuteAllEvent(group, operator, event.get("origin").getAsBoolean(), event.get("current").getAsBoolean());
            case "MemberLeaveEvent": return new MemberLeaveEvent(group, member);
            case "MemberLeaveEventKick": return new MemberLeaveEventKick(group, operator, member);
            case "MemberMuteEvent": return new MemberMuteEvent(group, operator, member, event.get("durationSeconds").getAsInt());
            case "MemberUnMuteEvent": return new MemberUnMuteEvent(group, operator, member);
            // Any other type gives null, which fire reports as an unknown event.
            default: return null;
        }
    }

    private class HttpBot extends BaseBot {

        @Override
        public IGroup getGroup(Long id) {
            JsonObject group = find("/groupList", id);
            // Null when the bot is not in that group according to the current /groupList.
            return group == null ? null : new HttpGroup(group);
        }

        @Override
        public IFriend getFriend(Long id) {
            JsonObject friend = find("/friendList", id);
            // The friend is returned as a lambda that posts the chain to /sendFriendMessage with
            // this id as target.
            return friend == null ? null : message -> sendChain("/sendFriendMessage", message, id, null);
        }

        @Override
        public String name() {
            // nickname is read from the top level of the reply, not from a data field.
            return get("/botProfile").get("nickname").getAsString();
        }

        @Override
        public Set<IGroup> getAllGroups() {
            Set<IGroup> groups = new HashSet<>();
            data("/groupList").forEach(group -> groups.add(new HttpGroup(group.getAsJsonObject())));
            return groups;
        }

        /**
         * 失败时在控制台报告，插件继续运行
         */
        @Override
        public void login() {
            JsonObject verify = new JsonObject();
            verify.addProperty("verifyKey", EConfigKeys.HTTP_VERIFY_KEY.getString());
            try {
                // A failure anywhere here, including getApiVer, clears the session and returns
                // before the fetch task exists.
                session = post("/verify", verify).get("session").getAsString();
                Bukkit.getConsoleSender().sendMessage("§3Bot: §a已登录 mirai HTTP API " + url + " (" + getApiVer() + ")");
            } catch (RuntimeException e) {
                session = null;
                Bukkit.getConsoleSender().sendMessage("§3Bot: §c无法登录 mirai HTTP API " + url + ": " + e.getMessage());
                return;
            }
            fetcher = new BukkitRunnable() {
                @Override
                public void run() {
                    fetch();
                }
            };
            // Runs off the server thread, first at once and then every http.fetch_interval ticks;
            // 20 means about once a second at the normal 20 ticks per second.
            fetcher.runTaskTimerAsynchronously(BotAPI.getPlugin(), 0, EConfigKeys.HTTP_FETCH_INTERVAL.getLong());
        }

        @Override
        public void close() {
            // The timer is stopped first so no poll runs with a session that is being released.
            if (fetcher != null) fetcher.cancel();
            fetcher = null;
            try {
                if (session != null) post("/release", new JsonObject());
            } catch (RuntimeException ignored) {
                // 服务端已关闭
            }
            session = null;
        }
    }

    /**
     * Inner class so it can call the outer find and sendChain; the id is read from the wrapped
     * JSON each time.
     */
    private class HttpGroup implements IGroup {
        private final JsonObject json;

        HttpGroup(JsonObject json) {
            this.json = json;
        }

        @Override
        public Long id() {
            return json.get("id").getAsLong();
        }

        @Override
        public IGroupMember getGroupMember(long id) {
            // Each call fetches this group's full member list.
            JsonObject member = find("/memberList?target=" + id(), id);
            return member == null ? null : new JsonGroupMember(member);
        }

        @Override
        public void sendMessage(MessageChain message) {
            sendChain("/sendGroupMessage", message, id(), null);
        }

        @Override
        public void sendTempMessage(IGroupMember member, MessageChain message) {
            sendChain("/sendTempMessage", message, member.ID(), id());
        }
    }
}
