// Stand-in of the Paper API (no registry serves it): only the materials EssentiaX names.
package org.bukkit;

public enum Material {
    GREEN_GLAZED_TERRACOTTA, GRAY_GLAZED_TERRACOTTA, BARRIER
}
