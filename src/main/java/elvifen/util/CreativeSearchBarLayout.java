/*
 * Moves and resizes the creative search EditBox relative to the screen's left and top position,
 * using values read once from a bundled JSON file. ensureLoaded fills the static fields on the
 * first apply and never again. apply then adds the offsets to the screen position and replaces
 * non-positive sizes with defaults. Every call also makes the box visible, bordered, editable and
 * able to lose focus.
 */
package elvifen.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import elvifen.compat.Widgets;
import elvifen.mixin.client.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.components.EditBox;

/**
 * Applies Elvifen's creative-search-bar layout ({@code assets/elvifen/creative_searchbar.json},
 * a single flat position/size object). It moves and resizes the creative
 * {@code EditBox} relative to the screen's left/top position; without a config
 * the box is placed at the screen origin with the image width and height 14.
 */
public final class CreativeSearchBarLayout
{
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_PATH = "assets/elvifen/creative_searchbar.json";

    /**
     * Set before the read, so a missing or broken file is not retried; the values stay for the
     * life of the class.
     */
    private static boolean loaded;
    private static int offsetX;
    private static int offsetY;
    private static int width;
    private static int height;

    private CreativeSearchBarLayout()
    {
    }

    /**
     * Applies the configured search-bar layout to the creative {@code EditBox}.
     * A non-positive configured width/height falls back to imageWidth / 14
     * respectively. No-op when the container or box is absent.
     */
    public static void apply(AbstractContainerScreenAccessor container, EditBox searchBox)
    {
        if (container == null || searchBox == null)
        {
            return;
        }
        ensureLoaded();

        int left = container.elvifen$getLeftPos();
        int top = container.elvifen$getTopPos();
        int imageWidth = container.elvifen$getImageWidth();

        // Example: a configured width of 0 with an image width of 195 makes the box 195 wide.
        int targetWidth = width > 0 ? width : imageWidth;
        int targetHeight = height > 0 ? height : 14;

        searchBox.setX(left + offsetX);
        searchBox.setY(top + offsetY);
        // The max guards against a negative imageWidth; targetHeight is already at least 1.
        searchBox.setWidth(Math.max(0, targetWidth));
        Widgets.height(searchBox, Math.max(0, targetHeight));
        searchBox.setVisible(true);
        searchBox.setBordered(true);
        searchBox.setEditable(true);
        searchBox.setCanLoseFocus(true);
    }

    private static void ensureLoaded()
    {
        if (loaded)
        {
            return;
        }
        loaded = true;

        SearchBarConfig config = loadConfig();
        if (config != null)
        {
            offsetX = config.x;
            offsetY = config.y;
            width = config.width;
            height = config.height;
        }
        else
        {
            offsetX = 0;
            offsetY = 0;
            width = 0;
            // Without a config, width 0 makes apply use the image width, and height matches
            // apply's own default of 14.
            height = 14;
        }
    }

    private static SearchBarConfig loadConfig()
    {
        // Any failure, including malformed JSON, returns null and so gives the defaults. An empty
        // file makes Gson return null as well.
        try (InputStream stream = CreativeSearchBarLayout.class.getClassLoader().getResourceAsStream(CONFIG_PATH))
        {
            if (stream == null)
            {
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8))
            {
                return GSON.fromJson(reader, SearchBarConfig.class);
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static final class SearchBarConfig
    {
        /**
         * Fields left out of the JSON are 0, so a missing width or height means use the default.
         */
        int x;
        int y;
        int width;
        int height;
    }
}
