/*
 * Provides balance storage and formatting either through a Vault economy provider or through a
 * local YAML file, extras/economy.yml, keyed by player UUID under players. The constructor picks
 * the mode once: Vault is used only if extras.yml enables both the economy and Vault, the Vault
 * plugin is loaded and an Economy provider is registered; otherwise the file is used. When the
 * economy is disabled, reads return zero or empty results and writes do nothing. In file mode each
 * change is saved to disk right away.
 */
package de.jalratia.essentiax.extras.economy;

import de.jalratia.essentiax.EssentiaX;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EssentiaXEconomy {

    private final EssentiaX plugin;
    private final File extrasFile;
    private final FileConfiguration extrasConfig;
    private final File economyFile;
    private final FileConfiguration economyConfig;
    /**
     * Starts from the config value and is switched off in the constructor when Vault or its
     * provider is unavailable.
     */
    private boolean useVault;
    private boolean economyEnabled;
    private Economy vault;

    public EssentiaXEconomy(EssentiaX plugin) {
        this.plugin = plugin;
        this.extrasFile = new File(plugin.getDataFolder(), "extras.yml");
        if (!extrasFile.exists()) {
            plugin.saveResource("extras.yml", false);
        }
        this.extrasConfig = YamlConfiguration.loadConfiguration(extrasFile);
        this.economyFile = new File(plugin.getDataFolder(), "extras/economy.yml");
        if (!economyFile.exists()) {
            // The file lives in a subfolder, so the folder is created first; an empty file loads
            // as an empty config.
            economyFile.getParentFile().mkdirs();
            try { economyFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        this.economyConfig = YamlConfiguration.loadConfiguration(economyFile);

        this.economyEnabled = extrasConfig.getBoolean("economy.enabled", true);
        this.useVault = extrasConfig.getBoolean("economy.vault-enabled", false);

        if (useVault && economyEnabled) {
            if (plugin.getServer().getPluginManager().getPlugin("Vault") != null) {
                RegisteredServiceProvider<Economy> rsp = plugin.getServer().getServicesManager().getRegistration(Economy.class);
                if (rsp != null) {
                    vault = rsp.getProvider();
                } else {
                    useVault = false;
                }
            } else {
                useVault = false;
            }
        }
    }

    public boolean isEnabled() {
        return economyEnabled;
    }

    public double getBalance(OfflinePlayer player) {
        if (!economyEnabled) return 0.0;
        if (useVault && vault != null) {
            return vault.getBalance(player);
        } else {
            // A player with no stored entry gets the start balance, 100 by default, without it
            // being written to the file.
            double startBalance = extrasConfig.getDouble("economy.start-balance", 100.0);
            return economyConfig.getDouble("players." + player.getUniqueId(), startBalance);
        }
    }

    public void setBalance(OfflinePlayer player, double amount) {
        if (!economyEnabled) return;
        if (useVault && vault != null) {
            // Vault offers no set call, so the difference is applied instead: with 150 held and
            // 100 requested, 50 is withdrawn.
            double bal = getBalance(player);
            if (amount > bal) vault.depositPlayer(player, amount - bal);
            else if (amount < bal) vault.withdrawPlayer(player, bal - amount);
        } else {
            economyConfig.set("players." + player.getUniqueId(), amount);
            saveEconomy();
        }
    }

    public void addBalance(OfflinePlayer player, double amount) {
        if (!economyEnabled) return;
        if (useVault && vault != null) {
            vault.depositPlayer(player, amount);
        } else {
            setBalance(player, getBalance(player) + amount);
        }
    }

    public void removeBalance(OfflinePlayer player, double amount) {
        if (!economyEnabled) return;
        if (useVault && vault != null) {
            vault.withdrawPlayer(player, amount);
        } else {
            // File mode floors the result at zero, e.g. 30 minus 50 stores 0; the Vault branch
            // passes the withdrawal to the provider unchanged.
            setBalance(player, Math.max(0, getBalance(player) - amount));
        }
    }

    public String format(double amount) {
        if (!economyEnabled) return extrasConfig.getString("economy.currency-symbol", "$") + "0";
        if (useVault && vault != null) {
            return vault.format(amount);
        } else {
            // Concatenates the raw double, so 12.5 shows as $12.5 and 100 as $100.0 with the
            // default symbol.
            return extrasConfig.getString("economy.currency-symbol", "$") + amount;
        }
    }

    private void saveEconomy() {
        try { economyConfig.save(economyFile); } catch (IOException e) { e.printStackTrace(); }
    }

    public Set<OfflinePlayer> getAllPlayers() {
        if (!economyEnabled) return Collections.emptySet();
        if (useVault && vault != null) {
            return Collections.emptySet();
        }
        if (!economyConfig.contains("players")) return Collections.emptySet();
        // Only top-level keys are read, and each key is parsed as a UUID to look up the offline
        // player.
        return economyConfig.getConfigurationSection("players").getKeys(false).stream()
                .map(UUID::fromString)
                .map(uuid -> plugin.getServer().getOfflinePlayer(uuid))
                .collect(Collectors.toSet());
    }

    public FileConfiguration getExtrasConfig() {
        return extrasConfig;
    }

}
