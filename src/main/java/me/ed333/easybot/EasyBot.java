/*
 * Bukkit entry point that loads the YAML files, builds the backend chosen in config.yml, logs the
 * bot in and registers listeners. onEnable runs in a fixed order: configs are read, written out by
 * NewConfigsManager.checkFile and read again, then the backend is built and published through
 * BotAPI before custom listeners from events.yml are attached. The bind command stores a
 * verification code against the player's QQ number in the backend's shared map, which
 * BotUtils.onGroupMessage later matches against group chat. onDisable closes the bot only when a
 * backend was set.
 */
package me.ed333.easybot;

import java.io.File;
import java.util.Map;

import me.ed333.easybot.customeventlistener.CustomListener;
import me.ed333.easybot.customeventlistener.CustomListenerManager;
import me.ed333.easybot.customeventlistener.actions.Send_Friend;
import me.ed333.easybot.customeventlistener.actions.Send_group;
import me.ed333.easybot.customeventlistener.actions.Send_temp;
import me.ed333.easybot.utils.BotUtils;
import me.ed333.easybot.utils.Config;
import me.ed333.easybot.utils.IBotMiraiCoreUtils;
import me.ed333.easybot.utils.MiraiCoreUtils;
import me.ed333.easybot.utils.MiraiHttpUtils;
import me.ed333.easybot.utils.NewConfigsManager;
import me.ed333.easybot.utils.NewLanguageUtils;
import me.ed333.easybot.utils.Utils;
import me.ed333.easybot.utils.VerifyingPlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class EasyBot extends JavaPlugin {

    @Override
    public void onEnable() {
        getDataFolder().mkdirs();
        loadBundledConfigs();
        // data.yml is registered with no bundled resource name, unlike the three files above; it
        // holds the bindings written at runtime.
        new Config("data", null, new File(getDataFolder(), "data.yml"));
        NewConfigsManager.checkFile(this);
        // Config 在构造时读取文件，checkFile 刚写出的文件需再读一次
        loadBundledConfigs();
        NewConfigsManager.getConfig("data").createSection("bindings");
        // Set before login because MiraiHttpUtils schedules its fetch task with BotAPI.getPlugin()
        // when it logs in.
        BotAPI.setPlugin(this);

        String backend = EConfigKeys.BACKEND.getString();
        Pool.varPool.pluginType = backend;
        BotUtils ibu;
        // String.valueOf turns a null backend string into the text "null", which falls to default
        // instead of throwing in the switch; backend: core picks MiraiCoreUtils.
        switch (String.valueOf(backend)) {
            case "http":
                ibu = new MiraiHttpUtils();
                break;
            case "core":
                ibu = new MiraiCoreUtils(getDataFolder());
                break;
            default:
                Bukkit.getConsoleSender().sendMessage("§3Bot: §c未知的后端: " + backend + " (可选 http 或 core)");
                // Returning here leaves BotAPI's backend null, registers no listeners and skips
                // custom listeners; onDisable checks for that null.
                return;
        }
        Bukkit.getConsoleSender().sendMessage("§3Bot: §a后端: " + backend);
        BotAPI.setIbu(ibu);
        // Registering the backend as a listener hooks up BotUtils.onGroupMessage, which completes
        // bindings.
        Bukkit.getPluginManager().registerEvents(ibu, this);
        // The core backend logs in only if bot.auto_login is true; the http backend logs in right
        // away.
        if (ibu instanceof IBotMiraiCoreUtils core) core.checkAutoLoginBot();
        else ibu.getBot().login();
        // Reached even when login failed, since both login methods report errors instead of
        // throwing.
        loadCustomListeners();
    }

    @Override
    public void onDisable() {
        if (BotAPI.getIbu() != null) BotAPI.getIbu().getBot().close();
    }

    /**
     * /easybot bind <QQ号>: 给出验证码，该 QQ 号在群内发出验证码即完成绑定
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a first argument other than "bind" is rejected here; an empty argument list goes on
        // to Utils.check.
        if (args.length > 0 && !args[0].equals("bind")) {
            sender.sendMessage(NewLanguageUtils.getLangText("InvalidArgs"));
            return true;
        }
        if (!Utils.check(sender, args)) return true;
        // The cast and the parse of args[1] below have no guard of their own, so any input
        // Utils.check accepts must be a player with a numeric second argument.
        Player p = (Player) sender;
        String code = Utils.genVerifyCode();
        VerifyingPlayer verifyingPlayer = new VerifyingPlayer(p, Long.parseLong(args[1]));
        // This map is shared with the backend's group-message handler, which completes the binding
        // when this QQ number posts the code.
        BotAPI.getIbu().getVerifyingPlayers().put(verifyingPlayer, code);
        // 验证码过期时 run() 结束验证
        verifyingPlayer.runTaskLater(this, EConfigKeys.CODE_EXPIRE.getInteger() * 60 * 20L);
        p.sendMessage(NewLanguageUtils.getLangText("verify_code").replace("%code%", code));
        return true;
    }

    private void loadBundledConfigs() {
        // Each file here is paired with a bundled resource of the same name, e.g. config.yml with
        // config.yml.
        for (String name : new String[]{"config", "lang", "events"}) {
            new Config(name, name + ".yml", new File(getDataFolder(), name + ".yml"));
        }
    }

    /**
     * 按 events.yml 创建自定义监听器，动作无法创建的监听器在控制台报告，其余照常加载
     */
    private void loadCustomListeners() {
        ConfigurationSection listeners = NewConfigsManager.getConfig("events").getAsConfiguration().getConfigurationSection("listeners");
        // No listeners section means events.yml defines none, and nothing is attached.
        if (listeners == null) return;
        long botId = EConfigKeys.BOT_ID.getLong();
        // Each key under listeners is one listener named by that key; a failure is handled per key
        // without stopping the rest.
        for (String identify : listeners.getKeys(false)) {
            try {
                CustomListener listener = new CustomListener(identify, listeners.getString(identify + ".event"));
                for (Map<?, ?> action : listeners.getMapList(identify + ".actions")) {
                    // A non-string text value throws ClassCastException, which the catch below
                    // treats like any other bad action.
                    String text = (String) action.get("text");
                    // String.valueOf makes a missing type the text "null", which lands in default
                    // and is reported.
                    switch (String.valueOf(action.get("type"))) {
                        case "send-group":
                            new Send_group(listener, botId, number(action, "group"), text);
                            break;
                        case "send-temp":
                            new Send_temp(listener, botId, number(action, "group"), number(action, "target"), text);
                            break;
                        case "send-friend":
                            new Send_Friend(listener, botId, number(action, "friend"), text);
                            break;
                        default:
                            throw new IllegalArgumentException("未知的动作: " + action.get("type"));
                    }
                }
                // Registered only after every action was built, so one failing action keeps the
                // whole listener unregistered.
                Bukkit.getPluginManager().registerEvents(listener, this);
            } catch (RuntimeException e) {
                new CustomListenerManager().removeListener(identify);
                Bukkit.getConsoleSender().sendMessage("§3Bot: §c无法加载监听器 " + identify + ": " + e.getMessage());
            }
        }
    }

    /**
     * Missing or non-numeric values give 0, so group: "123" written as a quoted string becomes 0,
     * while 123 or 123.0 both give 123.
     */
    private static long number(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value instanceof Number n ? n.longValue() : 0;
    }
}
