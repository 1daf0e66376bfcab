// Stand-in of the Paper API (no registry serves it): a plug-in on the server.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
