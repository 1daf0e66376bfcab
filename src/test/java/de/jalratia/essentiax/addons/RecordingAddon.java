package de.jalratia.essentiax.addons;

import de.jalratia.essentiax.EssentiaX;
import de.jalratia.essentiax.api.EssentiaXAPI;

/**
 * An addon that logs each call it gets, and whether the API already returns the plug-in.
 */
public class RecordingAddon implements EssentiaXAddon {
    @Override
    public void onLoad(EssentiaX plugin) {
        // This shows whether EssentiaXAPI.getCore() already returns the plug-in while addons load.
        plugin.getLogger().info("addon onLoad, core set: " + (EssentiaXAPI.getCore() == plugin));
    }

    @Override
    public void onEnable(EssentiaX plugin) {
        plugin.getLogger().info("addon onEnable");
    }

    @Override
    public void onDisable(EssentiaX plugin) {
        plugin.getLogger().info("addon onDisable");
    }
}
