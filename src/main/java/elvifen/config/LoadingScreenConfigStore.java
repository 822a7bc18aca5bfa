/*
 * Keeps the loading-screen settings in one JSON file, zalvavik.json in the loader's config folder.
 * The file is read when the store is built: a missing file gives the defaults of a new
 * LoadingScreenConfig, and so does one that cannot be read or holds values outside the ranges the
 * settings rows offer (the error is logged). apply checks a draft the same way, writes it, and only
 * then makes a copy of it current, so a rejected draft or a failed write leaves current() as it
 * was. current() hands out copies.
 */
package elvifen.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoadingScreenConfigStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Logger LOGGER = LoggerFactory.getLogger("zalvavik");

    private final Path file;
    private LoadingScreenConfig current;

    public LoadingScreenConfigStore(Path file) {
        this.file = file;
        this.current = load(file);
    }

    public LoadingScreenConfig current() {
        return current.copy();
    }

    /** Saves a valid draft and makes it current; false when the draft is refused or not written. */
    public boolean apply(LoadingScreenConfig draft) {
        if (!valid(draft)) return false;
        LoadingScreenConfig accepted = draft.copy();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(accepted));
        } catch (IOException error) {
            LOGGER.warn("Could not save the loading screen settings to {}", file, error);
            return false;
        }
        current = accepted;
        return true;
    }

    private static LoadingScreenConfig load(Path file) {
        if (!Files.isRegularFile(file)) return new LoadingScreenConfig();
        try {
            LoadingScreenConfig read = GSON.fromJson(Files.readString(file), LoadingScreenConfig.class);
            if (valid(read)) return read;
            LOGGER.warn("Loading screen settings in {} are not valid, using the defaults", file);
        } catch (IOException | JsonParseException error) {
            LOGGER.warn("Could not read the loading screen settings in {}, using the defaults", file, error);
        }
        return new LoadingScreenConfig();
    }

    // The ranges of the settings rows: a 24-bit colour, a 0-30 s hold and a 0-200 % speed.
    private static boolean valid(LoadingScreenConfig config) {
        return config != null && config.titlePanorama != null
                && (config.loadingBarColor & ~0xFFFFFF) == 0
                && config.titleHoldSeconds >= 0 && config.titleHoldSeconds <= 30
                && config.panoramaSpeedPercent >= 0 && config.panoramaSpeedPercent <= 200;
    }
}
