/*
 * Lifecycle contract that every addon main class must implement for the loader.
 */
package de.jalratia.essentiax.addons;

import de.jalratia.essentiax.EssentiaX;

public interface EssentiaXAddon {
    void onLoad(EssentiaX plugin);
    void onEnable(EssentiaX plugin);
    void onDisable(EssentiaX plugin);
}
