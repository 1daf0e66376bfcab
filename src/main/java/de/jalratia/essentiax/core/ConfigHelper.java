package de.jalratia.essentiax.core;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads config values with a fallback, so a missing or mistyped entry gives the default instead of
 * another type's value.
 */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    public static boolean getSafeBoolean(FileConfiguration config, String path, boolean def) {
        Object value = config.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /**
     * Only a stored Integer counts, so 5.0 or "5" in the file yields def rather than a converted
     * number.
     */
    public static int getSafeInt(FileConfiguration config, String path, int def) {
        Object value = config.get(path);
        return value instanceof Integer ? (Integer) value : def;
    }
}
