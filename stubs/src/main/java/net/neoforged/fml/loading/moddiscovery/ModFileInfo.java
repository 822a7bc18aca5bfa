/*
 * Stand-in for NeoForge's ModFileInfo: the mods.toml side of a mod file.
 */
package net.neoforged.fml.loading.moddiscovery;

public final class ModFileInfo {
    private final ModFile file;

    public ModFileInfo(ModFile file) {
        this.file = file;
    }

    public ModFile getFile() {
        return file;
    }
}
