package de.jalratia.essentiax.api;

import org.bukkit.plugin.java.JavaPlugin;

public interface Addon {
    /**
     * Wird beim Laden des Addons ausgeführt
     */
    void onEnable(JavaPlugin core);

    /**
     * Wird beim Entladen des Addons ausgeführt
     */
    void onDisable();

    /**
     * Gibt den Namen des Addons zurück
     */
    default String getName() {
        // Defaults to the simple class name, so two addons with the same class name in different
        // packages log identically.
        return this.getClass().getSimpleName();
    }
}
