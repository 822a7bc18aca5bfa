/*
 * Stand-in for Sodium's SodiumGameOptions, for the settings screen's Video tab: Sodium's own settings,
 * kept in its options file as JSON. load reads the file (defaults when there is none; a file that is
 * not JSON throws), writeChanges writes it again.
 */
package net.caffeinemc.mods.sodium.client.gui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

public class SodiumGameOptions {
    private static final Gson GSON = new Gson();

    public boolean useBlockFaceCulling = true;
    private transient Path file;

    public static SodiumGameOptions load(Path file) {
        try {
            SodiumGameOptions options = Files.exists(file)
                    ? GSON.fromJson(Files.readString(file), SodiumGameOptions.class) : new SodiumGameOptions();
            options.file = file;
            return options;
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    public void writeChanges() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }
}
