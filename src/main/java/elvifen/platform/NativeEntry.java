/*
 * Constructed by the loader for mod elvifen_core. Outside the client it does nothing; on the client
 * it initialises each installed product, then registers config screens.
 */
package elvifen.platform;

import elvifen.ElviFen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import zalvavik.ZalvaVik;

/**
 * Loader entry point that starts the installed client mods.
 */
@Mod("elvifen_core")
public final class NativeEntry {
    public NativeEntry() {
        // Only clients initialise the mods.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        if (LoaderBridge.getInstance().isModLoaded("elvifen")) new ElviFen().onInitialize();
        if (LoaderBridge.getInstance().isModLoaded("zalvavik")) new ZalvaVik().onInitializeClient();
        // Registration runs after both initialisations and checks again for each product's
        // presence itself.
        NativeConfigScreens.register();
    }
}
