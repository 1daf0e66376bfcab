// Stand-in of the Paper API (no registry serves it): something that happened on the server.
package org.bukkit.event;

public abstract class Event {
}
