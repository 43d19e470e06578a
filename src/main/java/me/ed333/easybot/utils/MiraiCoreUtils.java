/*
 * Runs the bot in-process through mirai-core and adapts mirai's types to the plugin's contact and
 * event interfaces. The constructor configures working directory, heartbeat strategy and device
 * info, creates the bot, then subscribes to every mirai bot event so each one is converted by
 * toEvent and fired through BotUtils.fire. Group messages are rebuilt as the same JSON the HTTP
 * backend receives, and members as JsonGroupMember, so MessageUtils and the event classes see one
 * format from both backends. Outgoing chains go the other way: their toString mirai code is parsed
 * back into mirai messages for the target contact.
 */
package me.ed333.easybot.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import me.ed333.easybot.EConfigKeys;
import me.ed333.easybot.contacts.BaseBot;
import me.ed333.easybot.contacts.IBot;
import me.ed333.easybot.contacts.IFriend;
import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.contacts.IGroupMember;
import me.ed333.easybot.event.BaseEvent;
import me.ed333.easybot.event.groupevent.MemberLeaveEventKick;
import me.ed333.easybot.event.groupevent.MemberUnMuteEvent;
import me.ed333.easybot.event.messageevent.GroupMessage;
import me.ed333.easybot.message.MessageChain;
import me.ed333.easybot.message.MessageUtils;

import net.mamoe.mirai.Bot;
import net.mamoe.mirai.BotFactory;
import net.mamoe.mirai.contact.Friend;
import net.mamoe.mirai.contact.Group;
import net.mamoe.mirai.contact.Member;
import net.mamoe.mirai.contact.NormalMember;
import net.mamoe.mirai.event.events.BotEvent;
import net.mamoe.mirai.event.events.GroupMessageEvent;
import net.mamoe.mirai.event.events.GroupMuteAllEvent;
import net.mamoe.mirai.event.events.MemberLeaveEvent;
import net.mamoe.mirai.event.events.MemberMuteEvent;
import net.mamoe.mirai.event.events.MemberUnmuteEvent;
import net.mamoe.mirai.message.code.MiraiCode;
import net.mamoe.mirai.message.data.At;
import net.mamoe.mirai.message.data.AtAll;
import net.mamoe.mirai.message.data.Face;
import net.mamoe.mirai.message.data.Image;
import net.mamoe.mirai.message.data.MessageSource;
import net.mamoe.mirai.message.data.PlainText;
import net.mamoe.mirai.utils.BotConfiguration;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.Nullable;

/**
 * core 后端: 经 mirai-core 以 config.yml 的账号与密码登录 QQ
 */
public class MiraiCoreUtils extends BotUtils implements IBotMiraiCoreUtils {

    /**
     * Replaced by the bot's own configuration after creation, so getBotConfiguration and the
     * setters afterwards act on what bot.getConfiguration() returns.
     */
    private BotConfiguration configuration = new BotConfiguration();
    private final Bot bot;
    private final CoreBot iBot = new CoreBot();

    public MiraiCoreUtils(File dataFolder) {
        setWorkingAndCacheDir(new File(dataFolder, "mirai"));
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // text and NullPointerException when the string is null.
        setHeartbeatStrategy(BotConfiguration.HeartbeatStrategy.valueOf(EConfigKeys.HEARTBEAT_STRATEGY.getString()));
        // Device info is stored in and reused from a file rather than made anew on each start.
        configuration.fileBasedDeviceInfo();
        bot = BotFactory.INSTANCE.newBot(EConfigKeys.BOT_ID.getLong(), EConfigKeys.BOT_PASSWORD.getString(), configuration);
        configuration = bot.getConfiguration();
        // Handlers run on mirai's threads, which is why BotUtils keeps its shared state in
        // concurrent collections; an event toEvent cannot map is fired as null and only logged as
        // a debug warning.
        bot.getEventChannel().subscribeAlways(BotEvent.class, event -> fire(toEvent(event), event));
        Bukkit.getConsoleSender().sendMessage("§3Bot: §a已创建 Bot " + bot.getId() + ", 工作目录 " + configuration.getWorkingDir());
    }

    @Override
    public IBot getBot() {
        return iBot;
    }

    @Override
    public void setWorkingAndCacheDir(File folder) {
        folder.mkdirs();
        configuration.setWorkingDir(folder);
        configuration.setCacheDir(new File(folder, "cache"));
    }

    @Override
    public BotConfiguration getBotConfiguration() {
        return configuration;
    }

    @Override
    public void setHeartbeatStrategy(BotConfiguration.HeartbeatStrategy strategy) {
        configuration.setHeartbeatStrategy(strategy);
    }

    @Deprecated
    @Override
    public void closeBot(Bot bot) {
        bot.close();
    }

    @Override
    public void checkAutoLoginBot() {
        // Without auto_login the bot is created but not logged in until something calls login.
        if (EConfigKeys.AUTO_LOGIN.getBoolean()) iBot.login();
    }

    @Override
    public Bot getMiraiBot() {
        return bot;
    }

    @Nullable
    private BaseEvent toEvent(BotEvent event) {
        // Each mirai event class is checked in turn and rebuilt with CoreGroup wrappers and
        // members from member(), which can be null.
        if (event instanceof GroupMessageEvent message) {
            return new GroupMessage(new CoreGroup(message.getGroup()), member(message.getSender()), MessageUtils.newChain(toJson(message)));
        }
        if (event instanceof GroupMuteAllEvent mute) {
            return new me.ed333.easybot.event.groupevent.GroupMuteAllEvent(new CoreGroup(mute.getGroup()), member(mute.getOperator()), mute.getOrigin(), mute.getNew());
        }
        // Kick is a subtype of MemberLeaveEvent, so it must be tested before the plain leave case
        // or kicks would be reported as ordinary leaves.
        if (event instanceof MemberLeaveEvent.Kick kick) {
            return new MemberLeaveEventKick(new CoreGroup(kick.getGroup()), member(kick.getOperator()), member(kick.getMember()));
        }
        if (event instanceof MemberLeaveEvent quit) {
            return new me.ed333.easybot.event.groupevent.MemberLeaveEvent(new CoreGroup(quit.getGroup()), member(quit.getMember()));
        }
        if (event instanceof MemberMuteEvent mute) {
            return new me.ed333.easybot.event.groupevent.MemberMuteEvent(new CoreGroup(mute.getGroup()), member(mute.getOperator()), member(mute.getMember()), mute.getDurationSeconds());
        }
        if (event instanceof MemberUnmuteEvent unmute) {
            return new MemberUnMuteEvent(new CoreGroup(unmute.getGroup()), member(unmute.getOperator()), member(unmute.getMember()));
        }
        // BotOfflineEvent$Active -> BotOfflineEventActive
        String type = event.getClass().getName();
        return botEvent(type.substring(type.lastIndexOf('.') + 1).replace("$", ""), bot.getId());
    }

    /**
     * 转为 MessageUtils.newChain(JsonObject) 读取的形式
     */
    private static JsonObject toJson(GroupMessageEvent event) {
        // Produces type GroupMessage with a MessageChain array and sender {id, group: {id}};
        // message elements of any type not listed here are left out.
        JsonArray chain = new JsonArray();
        for (Object single : event.getMessage()) {
            if (single instanceof MessageSource source) {
                JsonObject element = element("Source", "id", source.getIds()[0]);
                element.addProperty("time", source.getTime());
                chain.add(element);
            } else if (single instanceof PlainText plain) {
                chain.add(element("Plain", "text", plain.getContent()));
            } else if (single instanceof At at) {
                chain.add(element("At", "target", at.getTarget()));
            } else if (single instanceof AtAll) {
                chain.add(element("AtAll", null, null));
            } else if (single instanceof Face face) {
                chain.add(element("Face", "FaceId", face.getId()));
            } else if (single instanceof Image image) {
                // mirai 码中的图片为其 id
                chain.add(element("Image", "url", image.getImageId()));
            }
        }
        // The sender object carries the group, as HTTP API group messages do, since MiraiHttpUtils
        // also reads the group from sender.group.
        JsonObject sender = element(null, "id", event.getSender().getId());
        sender.add("group", element(null, "id", event.getGroup().getId()));
        JsonObject message = element("GroupMessage", "MessageChain", chain);
        message.add("sender", sender);
        return message;
    }

    /**
     * A null type still adds a type property holding JSON null; a null key adds no value, as for
     * AtAll. The value goes through Gson, so numbers, strings and the JsonArray chain all fit.
     */
    private static JsonObject element(String type, String key, Object value) {
        JsonObject element = new JsonObject();
        element.addProperty("type", type);
        if (key != null) element.add(key, new Gson().toJsonTree(value));
        return element;
    }

    /**
     * 群成员的资料，以 http 后端的字段给出
     */
    @Nullable
    private static IGroupMember member(@Nullable Member member) {
        // Anything but a NormalMember, including null, gives null, so callers must handle a
        // missing operator or member.
        if (!(member instanceof NormalMember normal)) return null;
        JsonObject json = element(null, "id", normal.getId());
        // Field names match JsonGroupMember's keys; memberName carries the group name card and
        // permission the enum constant's name.
        json.addProperty("memberName", normal.getNameCard());
        json.addProperty("specialTitle", normal.getSpecialTitle());
        json.addProperty("permission", normal.getPermission().name());
        json.addProperty("joinTimestamp", normal.getJoinTimestamp());
        json.addProperty("lastSpeakTimestamp", normal.getLastSpeakTimestamp());
        json.addProperty("muteTimeRemaining", normal.getMuteTimeRemaining());
        return new JsonGroupMember(json);
    }

    private class CoreBot extends BaseBot {

        @Override
        public IGroup getGroup(Long id) {
            Group group = bot.getGroup(id);
            // Null when the bot is not in that group; otherwise a fresh wrapper on each call.
            return group == null ? null : new CoreGroup(group);
        }

        @Override
        public IFriend getFriend(Long id) {
            Friend friend = bot.getFriend(id);
            // The friend is returned as a lambda that turns the chain's mirai-code string back
            // into a message for this friend.
            return friend == null ? null : message -> friend.sendMessage(MiraiCode.deserializeMiraiCode(message.toString(), friend));
        }

        @Override
        public String name() {
            return bot.getNick();
        }

        @Override
        public Set<IGroup> getAllGroups() {
            Set<IGroup> groups = new HashSet<>();
            bot.getGroups().forEach(group -> groups.add(new CoreGroup(group)));
            return groups;
        }

        /**
         * 失败时在控制台报告，插件继续运行
         */
        @Override
        public void login() {
            // Any exception, such as a failed login, is reported and swallowed, so onEnable goes
            // on to load custom listeners.
            try {
                bot.login();
                Bukkit.getConsoleSender().sendMessage("§3Bot: §a已登录 " + bot.getId());
            } catch (Exception e) {
                Bukkit.getConsoleSender().sendMessage("§3Bot: §c无法登录 " + bot.getId() + ": " + e);
            }
        }

        @Override
        public void close() {
            bot.close();
        }
    }

    private static class CoreGroup implements IGroup {
        private final Group group;

        CoreGroup(Group group) {
            this.group = group;
        }

        @Override
        public Long id() {
            return group.getId();
        }

        @Override
        public IGroupMember getGroupMember(long id) {
            // Null when the id is not a member or not a NormalMember.
            return member(group.get(id));
        }

        @Override
        public void sendMessage(MessageChain message) {
            group.sendMessage(MiraiCode.deserializeMiraiCode(message.toString(), group));
        }

        @Override
        public void sendTempMessage(IGroupMember member, MessageChain message) {
            // Looks up the live member by the wrapper's ID and parses the chain in the group's
            // context.
            group.get(member.ID()).sendMessage(MiraiCode.deserializeMiraiCode(message.toString(), group));
        }
    }
}
