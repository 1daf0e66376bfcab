// Stand-in of the Paper API (no registry serves it): a node of a configuration, paths split at dots.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Object get(String path);
}
