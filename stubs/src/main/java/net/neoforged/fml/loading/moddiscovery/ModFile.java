/*
 * Stand-in for NeoForge's ModFile: a jar or folder that holds mods.
 */
package net.neoforged.fml.loading.moddiscovery;

import java.nio.file.Path;

public final class ModFile {
    private final Path path;

    public ModFile(Path path) {
        this.path = path;
    }

    public Path getFilePath() {
        return path;
    }
}
