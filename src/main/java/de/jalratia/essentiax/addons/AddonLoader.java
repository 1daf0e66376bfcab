/*
 * Finds addon jars in an "addons" folder inside the plugin's data folder, starts each one and then
 * runs their lifecycle. loadAddons reads each jar's addon.yml for a main class. It loads that
 * class through its own class loader whose parent is the plugin's loader, creates it with its
 * no-argument constructor, calls onLoad and records it. enableAddons and disableAddons then call
 * onEnable and onDisable on the recorded addons in load order, so loadAddons must run first. A jar
 * that fails at any step is logged and skipped without stopping the others.
 */
package de.jalratia.essentiax.addons;

import de.jalratia.essentiax.EssentiaX;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class AddonLoader {

    private final EssentiaX plugin;
    private final File addonFolder;
    /**
     * Holds only addons whose onLoad returned normally; both lifecycle methods iterate this list.
     */
    private final List<EssentiaXAddon> loadedAddons = new ArrayList<>();

    public AddonLoader(EssentiaX plugin) {
        this.plugin = plugin;
        this.addonFolder = new File(plugin.getDataFolder(), "addons");

        // Creating the folder here lets listFiles in loadAddons find a directory rather than
        // return null.
        if (!addonFolder.exists()) {
            addonFolder.mkdirs();
        }
    }

    public void loadAddons() {
        // Only names ending in ".jar" count; the array order, and so the load order, is whatever
        // the file system returns.
        File[] files = addonFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (files == null || files.length == 0) {
            plugin.getLogger().info("[Addons] Keine Addons gefunden.");
            return;
        }

        for (File file : files) {
            try {
                plugin.getLogger().info("[Addons] Lade Addon: " + file.getName());

                // With the plugin's loader as parent, addon classes can resolve EssentiaXAddon and
                // the plugin's own classes.
                URLClassLoader classLoader = new URLClassLoader(new URL[] {file.toURI().toURL()}, plugin.getClass().getClassLoader());

                // A jar that is skipped or fails to load gets its class loader closed, which
                // releases the jar file.
                boolean loaded = false;
                try {
                    String mainClass = null;
                    try (JarFile jar = new JarFile(file)) {
                        JarEntry entry = jar.getJarEntry("addon.yml");

                        if (entry == null) {
                            plugin.getLogger().warning("[Addons] addon.yml fehlt in " + file.getName());
                            // This continue still passes through the finally below, so the unused
                            // loader is closed.
                            continue;
                        }

                        BufferedReader reader = new BufferedReader(new InputStreamReader(jar.getInputStream(entry)));
                        String line;

                        // Only lines starting exactly with "main:" count, and a later one
                        // overrides an earlier one; "main: de.example.MyAddon" yields
                        // "de.example.MyAddon".
                        while ((line = reader.readLine()) != null) {
                            if (line.startsWith("main:")) {
                                mainClass = line.replace("main:", "").trim();
                            }
                        }
                    }

                    if (mainClass == null) {
                        plugin.getLogger().warning("[Addons] Keine main-Klasse in addon.yml gefunden: " + file.getName());
                        continue;
                    }

                    Class<?> clazz = classLoader.loadClass(mainClass);
                    // Checked before construction so that an unrelated class is never
                    // instantiated, and the cast below cannot fail.
                    if (!EssentiaXAddon.class.isAssignableFrom(clazz)) {
                        plugin.getLogger().warning("[Addons] " + mainClass + " implementiert nicht EssentiaXAddon!");
                        continue;
                    }

                    // If the constructor or onLoad throws, loaded stays false and the addon is
                    // neither recorded nor left open.
                    EssentiaXAddon addon = (EssentiaXAddon) clazz.getDeclaredConstructor().newInstance();
                    addon.onLoad(plugin);
                    loadedAddons.add(addon);
                    loaded = true;
                    plugin.getLogger().info("[Addons] Erfolgreich geladen: " + file.getName());
                } finally {
                    if (!loaded) classLoader.close();
                }

            } catch (Exception e) {
                // Any failure for this jar ends up here, and the loop moves on to the next file.
                plugin.getLogger().severe("[Addons] Fehler beim Laden von " + file.getName());
                e.printStackTrace();
            }
        }
    }

    public void enableAddons() {
        for (EssentiaXAddon addon : loadedAddons) {
            try {
                // A failing addon is only logged, and the remaining addons are still enabled.
                addon.onEnable(plugin);
            } catch (Exception e) {
                plugin.getLogger().warning("[Addons] Fehler beim Aktivieren eines Addons.");
                e.printStackTrace();
            }
        }
    }

    public void disableAddons() {
        // Addons are disabled in the same order they were loaded, not in reverse.
        for (EssentiaXAddon addon : loadedAddons) {
            try {
                addon.onDisable(plugin);
            } catch (Exception e) {
                plugin.getLogger().warning("[Addons] Fehler beim Deaktivieren eines Addons.");
                e.printStackTrace();
            }
        }
    }
}
