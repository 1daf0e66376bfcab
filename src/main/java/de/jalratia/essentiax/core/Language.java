package de.jalratia.essentiax.core;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Messages from the bundled lang/<code>.yml; a key without a message is returned as it is.
 */
public class Language {
    private final FileConfiguration messages;

    /**
     * The code must name a bundled file read as UTF-8. With no such resource, construction fails.
     */
    public Language(String code) {
        this.messages = YamlConfiguration.loadConfiguration(new InputStreamReader(
                Language.class.getResourceAsStream("/lang/" + code + ".yml"), StandardCharsets.UTF_8));
    }

    public String get(String key) {
        return messages.getString(key, key);
    }

    /**
     * Replaces each %name% in the message with its value, e.g. %player% with the player's name.
     */
    public String get(String key, Map<String, String> placeholders) {
        // Placeholders are applied in map order, so a value that itself contains %name% may be
        // replaced by a later entry.
        String message = get(key);
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            message = message.replace("%" + placeholder.getKey() + "%", placeholder.getValue());
        }
        return message;
    }
}
