// Stand-in of the Paper API (no registry serves it): an experience orb.
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {
}
