/*
 * Stand-in for NeoForge's FMLLoader: the side, the production flag and the loading mod list,
 * filled by the launcher (standin.Launcher) or a test through start.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

public final class FMLLoader {
    private static LoadingModList loadingModList;
    private static boolean production = true;

    private FMLLoader() {
    }

    public static Dist getDist() {
        return FMLEnvironment.dist;
    }

    public static boolean isProduction() {
        return production;
    }

    public static LoadingModList getLoadingModList() {
        return loadingModList;
    }

    /** What discovery leaves behind: the side, the mods found and the game folder. */
    public static void start(Dist dist, boolean isProduction, List<ModInfo> mods, Path gameDir) {
        FMLEnvironment.dist = dist;
        production = isProduction;
        loadingModList = new LoadingModList(mods);
        FMLPaths.setGameDir(gameDir);
    }
}
