package me.ed333.easybot;

import java.io.File;

import me.ed333.easybot.utils.Config;
import me.ed333.easybot.utils.NewConfigsManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class EasyBot extends JavaPlugin {

    @Override
    public void onEnable() {
        getDataFolder().mkdirs();
        loadBundledConfigs();
        new Config("data", null, new File(getDataFolder(), "data.yml"));
        NewConfigsManager.checkFile(this);
        // Config 在构造时读取文件，checkFile 刚写出的文件需再读一次
        loadBundledConfigs();
        BotAPI.setPlugin(this);

        String backend = EConfigKeys.BACKEND.getString();
        Pool.varPool.pluginType = backend;
        switch (String.valueOf(backend)) {
            default:
                Bukkit.getConsoleSender().sendMessage("§3Bot: §c未知的后端: " + backend + " (可选 http 或 core)");
                return;
        }
    }

    @Override
    public void onDisable() {
        if (BotAPI.getIbu() != null) BotAPI.getIbu().getBot().close();
    }

    private void loadBundledConfigs() {
        for (String name : new String[]{"config", "lang", "events"}) {
            new Config(name, name + ".yml", new File(getDataFolder(), name + ".yml"));
        }
    }
}
