/*
 * Stand-in for NeoForge's LoadingModList: the mods that discovery found, in loader order.
 */
package net.neoforged.fml.loading;

import java.util.List;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

public final class LoadingModList {
    private final List<ModInfo> mods;

    LoadingModList(List<ModInfo> mods) {
        this.mods = List.copyOf(mods);
    }

    public List<ModInfo> getMods() {
        return mods;
    }
}
