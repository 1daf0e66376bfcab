// Stand-in of the Paper API (no registry serves it).
package org.bukkit.event;

public interface Listener {
}
