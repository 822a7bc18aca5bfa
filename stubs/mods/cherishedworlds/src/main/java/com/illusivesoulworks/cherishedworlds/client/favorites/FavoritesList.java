/*
 * Stand-in for Cherished Worlds' FavoritesList: the keys of the player's favourite worlds and
 * servers, read from and saved to config/cherishedworlds-favorites.txt, one a line.
 */
package com.illusivesoulworks.cherishedworlds.client.favorites;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

public final class FavoritesList {
    private static Set<String> favorites;

    private FavoritesList() {
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("cherishedworlds-favorites.txt");
    }

    private static Set<String> favorites() {
        if (favorites == null) {
            favorites = new LinkedHashSet<>();
            try {
                if (Files.isRegularFile(file())) favorites.addAll(Files.readAllLines(file()));
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        }
        return favorites;
    }

    public static boolean contains(String key) {
        return favorites().contains(key);
    }

    public static void add(String key) {
        favorites().add(key);
    }

    public static void remove(String key) {
        favorites().remove(key);
    }

    public static void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.write(file(), favorites());
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }
}
