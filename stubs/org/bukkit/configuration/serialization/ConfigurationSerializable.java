// Stand-in of the Paper API (no registry serves it): an object kept in YAML as a map, read back
// through the class's static deserialize(Map).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
