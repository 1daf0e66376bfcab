/*
 * Scans a folder for jar files and opens each in its own class loader, whose parent is this
 * class's loader. It reads the main class name from the jar's addon.yml and creates that class
 * through its no-argument constructor. If the instance implements Addon, it is enabled with the
 * core plugin and kept in a list. disableAddons later calls onDisable on each kept addon in load
 * order and then empties the list.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.api.Addon;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class AddonLoader {
    private final File addonsFolder;
    private final List<Addon> loadedAddons = new ArrayList<>();

    public AddonLoader(File addonsFolder) {
        this.addonsFolder = addonsFolder;
    }

    public void loadAddons(JavaPlugin core) {
        // The result of mkdirs is ignored; if the folder still isn't a directory, listFiles
        // returns null, which the check below treats as no addons.
        if (!addonsFolder.exists()) addonsFolder.mkdirs();

        // Only names ending in lowercase .jar match, so a file ending in .JAR is skipped.
        File[] files = addonsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (files == null || files.length == 0) {
            Bukkit.getLogger().info("[EssentiaX] Keine Addons gefunden.");
            return;
        }

        for (File file : files) {
            try {
                Bukkit.getLogger().info("[EssentiaX] Lade Addon: " + file.getName());
                // A loaded addon's loader stays open while its classes are in use; a skipped or
                // failed jar's loader is closed, which releases the jar file.
                URLClassLoader classLoader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());

                boolean loaded = false;
                try (InputStream addonYml = classLoader.getResourceAsStream("addon.yml")) {
                    if (addonYml == null) {
                        Bukkit.getLogger().warning("[EssentiaX] " + file.getName() + " enthält keine addon.yml – überspringe.");
                        // Continuing from inside the try still runs the finally block, so this
                        // jar's loader is closed before the next file is tried.
                        continue;
                    }

                    Yaml yaml = new Yaml();
                    Map<String, Object> data = yaml.load(addonYml);
                    // A non-string main value throws ClassCastException, and an empty addon.yml
                    // leaves data null; both are caught by the outer handler.
                    String mainClass = (String) data.get("main");

                    if (mainClass == null) {
                        Bukkit.getLogger().warning("[EssentiaX] " + file.getName() + " hat keine 'main'-Klasse in addon.yml!");
                        continue;
                    }

                    Class<?> clazz = classLoader.loadClass(mainClass);

                    // Without a public no-argument constructor this throws, and the jar is logged
                    // as failed.
                    Object instance = clazz.getDeclaredConstructor().newInstance();

                    if (instance instanceof Addon addon) {
                        addon.onEnable(core);
                        loadedAddons.add(addon);
                        loaded = true;
                        Bukkit.getLogger().info("[EssentiaX] Addon '" + addon.getName() + "' erfolgreich geladen!");
                    } else {
                        Bukkit.getLogger().warning("[EssentiaX] " + mainClass + " implementiert nicht Addon!");
                    }
                } finally {
                    if (!loaded) classLoader.close();
                }

            } catch (Exception e) {
                // Errors are handled per jar, so one broken addon does not stop the remaining
                // files from loading.
                Bukkit.getLogger().severe("[EssentiaX] Fehler beim Laden von " + file.getName() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void disableAddons() {
        for (Addon addon : loadedAddons) {
            try {
                // A failure in one addon is logged, so the addons after it are still disabled.
                addon.onDisable();
            } catch (Exception e) {
                Bukkit.getLogger().severe("[EssentiaX] Fehler beim Deaktivieren eines Addons: " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Clearing means a second call does nothing until loadAddons adds addons again.
        loadedAddons.clear();
    }
}
