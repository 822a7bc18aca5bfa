/*
 * Stand-in for NeoForge's ModList: the loaded mods' containers, made once from the loading mod
 * list.
 */
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private Object source;

    private ModList(List<ModInfo> mods) {
        for (ModInfo mod : mods) containers.put(mod.getModId(), new ModContainer(mod));
    }

    public static synchronized ModList get() {
        // Rebuilt whenever FMLLoader holds a different loading list object, so each start gets
        // fresh containers, while NeoForge builds its ModList once during loading.
        if (instance == null || instance.source != FMLLoader.getLoadingModList()) {
            instance = new ModList(FMLLoader.getLoadingModList().getMods());
            instance.source = FMLLoader.getLoadingModList();
        }
        return instance;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public boolean isLoaded(String modId) {
        return containers.containsKey(modId);
    }

    public List<ModContainer> getSortedMods() {
        return List.copyOf(containers.values());
    }
}
