/*
 * Backend-independent state and binding logic shared by both backends. The verification map and
 * the cooldown set are concurrent because the bind command writes them on the server thread while
 * backend events, fired from the backend's threads or an async Bukkit task, read them. Bindings
 * live in data.yml as player name to QQ number; onGroupMessage writes one when a verifying QQ
 * number posts its code, saves the file and ends the verification. botEvent and fire let both
 * backends turn a raw event into a Bukkit event or a debug warning.
 */
package me.ed333.easybot.utils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.ed333.easybot.DEBUG;
import me.ed333.easybot.contacts.IGroup;
import me.ed333.easybot.event.BaseEvent;
import me.ed333.easybot.event.botevent.BotEvent;
import me.ed333.easybot.event.messageevent.GroupMessage;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 两种后端共用的部分: 验证中的玩家、冷却中的玩家与 data.yml 中的绑定
 */
public abstract class BotUtils implements IBotUtils, Listener {

    private final Map<VerifyingPlayer, String> verifyingPlayers = new ConcurrentHashMap<>();
    private final Set<Player> playersInCool = ConcurrentHashMap.newKeySet();

    @Override
    public Map<VerifyingPlayer, String> getVerifyingPlayers() {
        return verifyingPlayers;
    }

    @Override
    public void remVerifyPlayer(VerifyingPlayer verifyingPlayer) {
        verifyingPlayers.remove(verifyingPlayer);
    }

    @Override
    public Set<Player> getPlayersInCool() {
        return playersInCool;
    }

    @Override
    public void addPlayerInCool(Player p) {
        playersInCool.add(p);
    }

    @Override
    public void remPlayerInCool(Player p) {
        playersInCool.remove(p);
    }

    /**
     * data.yml 的 bindings: 玩家名 -> QQ 号
     */
    private static ConfigurationSection bindings() {
        return NewConfigsManager.getConfig("data").getAsConfiguration().getConfigurationSection("bindings");
    }

    @Override
    public boolean name_isBound(String name) {
        return bindings().contains(name);
    }

    @Override
    public boolean qq_isBound(long qq) {
        // Scans every binding, re-reading the section for each name; gives false when there are no
        // bindings.
        return bindings().getKeys(false).stream().anyMatch(name -> bindings().getLong(name) == qq);
    }

    /**
     * event/botevent 下名为 type 的 Bot 事件，没有该事件时为 null
     */
    @Nullable
    static BaseEvent botEvent(String type, long qq) {
        // For type "BotOnlineEvent" this loads the class of that name in BotEvent's package and
        // calls its (IGroup, Long) constructor with a null group; a missing class or constructor
        // returns null.
        try {
            return (BaseEvent) Class.forName(BotEvent.class.getPackageName() + "." + type)
                    .getConstructor(IGroup.class, Long.class).newInstance(null, qq);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * 触发后端收到的事件，source 为其原始形式
     */
    static void fire(@Nullable BaseEvent event, Object source) {
        if (event == null) {
            DEBUG.debugWarn("unknown event: " + source);
            return;
        }
        DEBUG.debugInfo("event: " + event.getEventName());
        Bukkit.getPluginManager().callEvent(event);
    }

    /**
     * 验证中的 QQ 号在群内发出其验证码时完成绑定
     */
    @EventHandler
    public void onGroupMessage(@NotNull GroupMessage event) {
        String text = event.getMessage().contentToString().trim();
        // Texts that are not code-shaped are dropped before the map is scanned.
        if (!Utils.isCode(text)) return;
        // ConcurrentHashMap's forEach tolerates the map changing during the loop, so the calls
        // inside may change it.
        verifyingPlayers.forEach((verifyingPlayer, code) -> {
            // Both the sender's QQ number and the exact trimmed text must match; a right code from
            // another account is ignored.
            if (verifyingPlayer.getQQ() != event.getSender().ID() || !code.equals(text)) return;
            Player p = verifyingPlayer.getPlayer();
            bindings().set(p.getName(), verifyingPlayer.getQQ());
            NewConfigsManager.saveConfig("data");
            p.sendMessage(NewLanguageUtils.getLangText("bind_success").replace("%qq%", verifyingPlayer.getQQ().toString()));
            Utils.removeVerify(p);
        });
    }
}
