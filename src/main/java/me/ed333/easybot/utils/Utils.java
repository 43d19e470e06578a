/*
 * Static helpers for the QQ binding flow. They check that a string looks like a QQ number, make
 * and recognise six-digit verification codes, end a player's pending verification and validate a
 * bind command. check tests its conditions in order and stops at the first failure after sending
 * the matching language text. The binding and cooldown data it reads come from BotAPI.getIbu().
 */
package me.ed333.easybot.utils;

import java.security.SecureRandom;

import me.ed333.easybot.BotAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class Utils {
    /**
     * Accepts 6 to 12 digits with no leading zero. The pattern allows 13, but the length test
     * rejects that first. e.g. "123456" passes, while "012345" and "12345" fail.
     */
    public static boolean isQQ(@NotNull String qq) {
        if (qq.length() > 12) return false;
        return qq.matches("[1-9][0-9]{5,12}");
    }

    @NotNull
    public static String genVerifyCode() {
        StringBuilder sb = new StringBuilder();
        SecureRandom rm = new SecureRandom();

        // Each step appends one digit from 0 to 9, so the code is always six characters and may
        // start with zero, e.g. "042917".
        while (sb.length() < 6) {
            sb.append(rm.nextInt(10));
        }
        return sb.toString();
    }

    public static boolean isCode(@NotNull String code) {
        // Accepts exactly six digits, leading zeros included, which matches every code
        // genVerifyCode produces.
        if (code.length() != 6) return false;
        else return code.matches("[0-9][0-9]{5}");
    }

    public static void removeVerify(Player p) {
        try {
            // Entries map each VerifyingPlayer to its code. run() removes the matching entry
            // through remVerifyPlayer. A player with no entry leaves everything unchanged, and the
            // catch below ends the search silently.
            BotAPI.getIbu().getVerifyingPlayers().forEach((verifyingPlayer, code) -> {
                if (verifyingPlayer.getPlayer().equals(p)) {
                    verifyingPlayer.run();
                    // leaves forEach early once the player was found
                    throw new Error();
                }
            });
        } catch (Error ignore) {

        }
    }

    public static boolean check(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(NewLanguageUtils.getLangText("notPlayer"));
            return false;
        }

        Player p = (Player) sender;
        // args[1] is taken as the QQ number, so exactly two arguments are required.
        if (args.length != 2) {
            sender.sendMessage(NewLanguageUtils.getLangText("InvalidArgs"));
            return false;
        }

        if (!Utils.isQQ(args[1])) {
            sender.sendMessage(NewLanguageUtils.getLangText("nonQQ"));
            return false;
        }

        if (BotAPI.getIbu().name_isBound(sender.getName())) {
            sender.sendMessage(NewLanguageUtils.getLangText("NameIsBound"));
            return false;
        }

        // Parsing cannot fail here because isQQ already limited args[1] to at most 12 digits, well
        // within long range.
        long qq = Long.parseLong(args[1]);

        if (BotAPI.getIbu().qq_isBound(qq)) {
            sender.sendMessage(NewLanguageUtils.getLangText("QQisBound"));
            return false;
        }

        if (BotAPI.getIbu().getPlayersInCool().contains(p)) {
            sender.sendMessage(NewLanguageUtils.getLangText("verify_coolingDown"));
            return false;
        }
        return true;
    }
}
