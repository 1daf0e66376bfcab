/*
 * Bukkit plugin entry point that builds every command handler and listener when the plugin is
 * enabled, and owns the homes.yml store. onEnable first reads the language code and loads the
 * homes file, then sets up the API and loads addons. It then creates the handlers and finally
 * enables the addons. Some handler instances serve several commands or are passed to other
 * handlers, so related commands share one in-memory state: Mute is shared with Reply and Msg,
 * Reply with Msg, and AFK with AFKSpot. Home data is kept in homesConfig and reaches disk only
 * through saveHomesConfig.
 */
package de.jalratia.essentiax;

import de.jalratia.essentiax.addons.AddonLoader;
import de.jalratia.essentiax.api.EssentiaXAPI;
import de.jalratia.essentiax.core.AFK;
import de.jalratia.essentiax.core.AFKSpot;
import de.jalratia.essentiax.core.AdminWarp;
import de.jalratia.essentiax.core.Back;
import de.jalratia.essentiax.core.Despawn;
import de.jalratia.essentiax.core.GameModeCommand;
import de.jalratia.essentiax.core.Home;
import de.jalratia.essentiax.core.Language;
import de.jalratia.essentiax.core.Msg;
import de.jalratia.essentiax.core.Mute;
import de.jalratia.essentiax.core.Reply;
import de.jalratia.essentiax.core.Spawn;
import de.jalratia.essentiax.core.SpawnPoint;
import de.jalratia.essentiax.core.TimeVote;
import de.jalratia.essentiax.core.Tpa;
import de.jalratia.essentiax.core.Vanish;
import de.jalratia.essentiax.extras.Chat;
import de.jalratia.essentiax.extras.economy.Balance;
import de.jalratia.essentiax.extras.economy.EssentiaXEconomy;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class EssentiaX extends JavaPlugin {
    /**
     * One Language instance, built from the configured code, is handed to every handler that takes
     * one, so they all use the same message set.
     */
    private Language language;
    /**
     * In-memory copy of homes.yml; edits stay in memory until saveHomesConfig writes them out.
     */
    private FileConfiguration homesConfig;
    private File homesFile;
    private AddonLoader addonLoader;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // "en_us" is used when the config has no language key.
        String langCode = getConfig().getString("language", "en_us");
        language = new Language(langCode);

        // Runs before any command handler is created, so the homes data is already loaded when the
        // handlers are built.
        createHomesFile();

        // Addons are loaded before the commands register and enabled after them, so an addon's
        // onLoad can already reach the plugin through the API.
        EssentiaXAPI.init(this);
        addonLoader = new AddonLoader(this);
        addonLoader.loadAddons();

        // Each command name used here must be declared in plugin.yml; otherwise getCommand returns
        // null.
        getCommand("spawn").setExecutor(new Spawn(this, language));

        Home homeCommands = new Home(this, language);
        getCommand("sethome").setExecutor(homeCommands);
        getCommand("home").setExecutor(homeCommands);

        Tpa tpaCommands = new Tpa(this, language);
        getCommand("tpa").setExecutor(tpaCommands);
        getCommand("tpaccept").setExecutor(tpaCommands);
        getCommand("tpdeny").setExecutor(tpaCommands);

        Back backCommand = new Back(this, language);
        getCommand("back").setExecutor(backCommand);

        Mute muteCommand = new Mute(this, language);
        getCommand("mute").setExecutor(muteCommand);
        getCommand("unmute").setExecutor(muteCommand);

        // Reply is created before Msg because Msg takes it as a constructor argument. Both receive
        // the same Mute instance that handles /mute and /unmute.
        Reply replyCommand = new Reply(this, muteCommand, language);
        Msg msgCommand = new Msg(this, replyCommand, muteCommand, language);
        getCommand("msg").setExecutor(msgCommand);
        getCommand("msg").setTabCompleter(msgCommand);
        getCommand("reply").setExecutor(replyCommand);
        getCommand("reply").setTabCompleter(replyCommand);

        AFK afkCommand = new AFK(this, language);
        getCommand("afk").setExecutor(afkCommand);
        // AFKSpot gets the same AFK instance, so a spot set with /afkspot is the one AFK teleports
        // players to.
        getCommand("afkspot").setExecutor(new AFKSpot(this, afkCommand, language));

        AdminWarp adminWarp = new AdminWarp(this);
        getCommand("adminwarp").setExecutor(adminWarp);
        getCommand("adminwarp").setTabCompleter(adminWarp);
        getCommand("adminwarpback").setExecutor(adminWarp);

        SpawnPoint spawnPoint = new SpawnPoint(this);
        // Console senders are ignored without a message. Returning true stops Bukkit from printing
        // the command's usage text.
        getCommand("spawnpoint").setExecutor((sender, cmd, label, args) -> {
            if (!(sender instanceof Player)) return true;
            Player player = (Player) sender;
            spawnPoint.setSpawn(player);  // Spawnpunkt speichern
            return true;
        });

        getCommand("gamemode").setExecutor(new GameModeCommand());

        // One TimeVote for all five commands, so only one vote runs at a time.
        TimeVote timeVote = new TimeVote(this);
        getCommand("day").setExecutor(timeVote);
        getCommand("noon").setExecutor(timeVote);
        getCommand("morning").setExecutor(timeVote);
        getCommand("night").setExecutor(timeVote);
        getCommand("vote").setExecutor(timeVote);

        getCommand("vanish").setExecutor(new Vanish(this, language));

        // Chat registers /clearchat and its listener itself.
        new Chat(this);

        // The economy instance is passed to Balance, so /balance reads from this object.
        EssentiaXEconomy economy = new EssentiaXEconomy(this);
        getCommand("balance").setExecutor(new Balance(this, economy));

        // Starts its despawn task when created.
        new Despawn(this);

        // Addons are enabled only after every command above has been registered.
        addonLoader.enableAddons();

        getLogger().info("EssentiaX has been successfully enabled!");
    }

    @Override
    public void onDisable() {
        addonLoader.disableAddons();
    }

    public void createHomesFile() {
        // The file lives in the plugin's data folder.
        homesFile = new File(getDataFolder(), "homes.yml");
        // When the file is missing, the data folder is created and the bundled homes.yml is copied
        // in. Passing false to saveResource means an existing file is never overwritten.
        if (!homesFile.exists()) {
            homesFile.getParentFile().mkdirs();
            saveResource("homes.yml", false);
        }
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);
    }

    public FileConfiguration getHomesConfig() {
        return homesConfig;
    }

    /**
     * A failed write is only printed to the console, and the caller is not told about it.
     */
    public void saveHomesConfig() {
        try {
            homesConfig.save(homesFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
