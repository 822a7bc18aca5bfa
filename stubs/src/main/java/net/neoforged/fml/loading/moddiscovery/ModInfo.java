/*
 * Stand-in for NeoForge's ModInfo: one [[mods]] entry of a mod file. The version is kept as its
 * text, which is all that callers read of it.
 */
package net.neoforged.fml.loading.moddiscovery;

public final class ModInfo {
    private final String modId;
    private final String displayName;
    private final String version;
    private final ModFileInfo owningFile;

    public ModInfo(String modId, String displayName, String version, ModFileInfo owningFile) {
        this.modId = modId;
        this.displayName = displayName;
        this.version = version;
        this.owningFile = owningFile;
    }

    public String getModId() {
        return modId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getVersion() {
        return version;
    }

    public ModFileInfo getOwningFile() {
        return owningFile;
    }
}
