// Stand-in of the Paper API (no registry serves it): reads and writes real YAML through snakeyaml;
// a ConfigurationSerializable is written as a map whose "==" key names its class.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    @Override
    public String saveToString() {
        Map<String, Object> values = toPlain(this);
        if (values.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(values);
    }

    /**
     * A file that cannot be read is logged and gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            // Unlike Bukkit, a missing file is logged here too.
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Invalid YAML throws here, and a top level that is not a map gives an empty configuration
        // silently, where Bukkit logs both.
        if (new Yaml().load(reader) instanceof Map<?, ?> values) {
            fill(config, "", values);
        }
        return config;
    }

    private static void fill(YamlConfiguration config, String prefix, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String path = prefix + entry.getKey();
            if (entry.getValue() instanceof Map<?, ?> child && !child.containsKey(TYPE_KEY)) {
                fill(config, path + ".", child);
            } else if (entry.getValue() instanceof Map<?, ?> serialized) {
                config.set(path, deserialize(serialized));
            } else {
                config.set(path, entry.getValue());
            }
        }
    }

    private static Object deserialize(Map<?, ?> serialized) {
        try {
            // Only a full class name with a static deserialize(Map) is read, while Bukkit also
            // resolves registered aliases and other factory forms.
            return Class.forName((String) serialized.get(TYPE_KEY)).getMethod("deserialize", Map.class)
                    .invoke(null, serialized);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot read " + serialized.get(TYPE_KEY), e);
        }
    }

    private static Map<String, Object> toPlain(ConfigurationSection section) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            if (value instanceof ConfigurationSection child) {
                value = toPlain(child);
            } else if (value instanceof ConfigurationSerializable serializable) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put(TYPE_KEY, serializable.getClass().getName());
                map.putAll(serializable.serialize());
                value = map;
            }
            values.put(key, value);
        }
        return values;
    }
}
