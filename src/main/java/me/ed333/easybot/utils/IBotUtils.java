/*
 * Backend operations that other plugins reach through BotAPI.getIbu: the bot, the verification
 * map, binding lookups and the cooldown set, with BotUtils supplying all but getBot.
 */
package me.ed333.easybot.utils;

import java.util.Map;
import java.util.Set;

import me.ed333.easybot.contacts.IBot;

import org.bukkit.entity.Player;

public interface IBotUtils {

    IBot getBot();

    /**
     * @return 正在验证的玩家与其验证码
     */
    Map<VerifyingPlayer, String> getVerifyingPlayers();

    void remVerifyPlayer(VerifyingPlayer verifyingPlayer);

    boolean name_isBound(String name);

    boolean qq_isBound(long qq);

    Set<Player> getPlayersInCool();

    void addPlayerInCool(Player p);

    void remPlayerInCool(Player p);
}
