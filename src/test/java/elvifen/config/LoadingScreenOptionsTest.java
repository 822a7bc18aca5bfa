/*
 * All access goes through reflection on classes loaded by Host.fresh loaders, so each loader
 * starts with its own static state. Two loaders read the same file in turn. The second loader
 * proves that a change made through the first one's rows reached the file.
 */
package elvifen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Host;
import net.minecraft.client.OptionInstance;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The loading-screen rows as the settings screens use them: LoadingScreenSettings reads config/zalvavik.json when it
 * loads, and a change on a LoadingScreenOptions row is written there at once. Both keep static state, so each start
 * runs in a fresh class loader.
 */
class LoadingScreenOptionsTest {
    private static final String SETTINGS = "elvifen.util.LoadingScreenSettings";

    @TempDir
    Path game;

    /**
     * Matches on name and argument count only, so argument types are not checked. It invokes the
     * method with a null receiver, meaning only a static method works. It throws
     * NoSuchMethodException when no method matches.
     */
    private static Object call(ClassLoader loader, String type, String method, Object... args) throws Exception {
        for (Method m : loader.loadClass(type).getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(null, args);
        throw new NoSuchMethodException(method);
    }

    @SuppressWarnings("unchecked")
    private static <T> OptionInstance<T> row(Object options, String name) throws Exception {
        return (OptionInstance<T>) options.getClass().getField(name).get(options);
    }

    @Test
    void rowsStartFromTheSavedFileAndEachChangeIsSavedForTheNextStart() throws Exception {
        Host.start(game, "1.21.1", "zalvavik");
        Path file = Files.createDirectories(game.resolve("config")).resolve("zalvavik.json");
        // The file omits the bar and panorama keys, so those rows must start from their defaults,
        // true and CURRENT.
        Files.writeString(file, "{\"titleHoldSeconds\": 12, \"panoramaSpeedPercent\": 150, \"loadingBarColor\": 255}");

        ClassLoader first = Host.fresh();
        Object options = call(first, "elvifen.config.LoadingScreenOptions", "shared");
        assertEquals(List.of(12, 150, 255, true, "CURRENT"), List.of(row(options, "hold").get(), row(options, "speed").get(),
                row(options, "color").get(), row(options, "bar").get(), row(options, "panorama").get()));
        // A speed of 150 percent gives a rotation multiplier of 1.5.
        assertEquals(1.5F, call(first, SETTINGS, "rotationMultiplier"));
        // The alpha byte 0x80 comes from the argument and the RGB comes from the saved colour 255
        // (0x0000FF), giving 0x800000FF.
        assertEquals(0x800000FF, call(first, SETTINGS, "barColor", 0x80ABCDEF));

        row(options, "bar").set(false);
        row(options, "panorama").set("VANILLA");
        // A speed of 0 gives a multiplier of 0.0F, while the hold stays at 12 from the file.
        row(options, "speed").set(0);
        assertEquals(List.of(false, "VANILLA", 0.0F, 12), List.of(call(first, SETTINGS, "showBar"),
                ((Enum<?>) call(first, SETTINGS, "titleMode")).name(), call(first, SETTINGS, "rotationMultiplier"), call(first, SETTINGS, "holdSeconds")));
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // JsonElement.toString gives JSON text, so the enum is quoted. The untouched hold and
        // colour values are written back as well.
        assertEquals(List.of("false", "\"VANILLA\"", "0", "12", "255"), List.of(saved.get("showLoadingBar").toString(),
                saved.get("titlePanorama").toString(), saved.get("panoramaSpeedPercent").toString(),
                saved.get("titleHoldSeconds").toString(), saved.get("loadingBarColor").toString()));

        // A new loader reads the file again and must see every change made through the first
        // loader's rows.
        ClassLoader next = Host.fresh();
        Object restarted = call(next, "elvifen.config.LoadingScreenOptions", "shared");
        assertEquals(List.of(false, "VANILLA", 0, 12), List.of(row(restarted, "bar").get(), row(restarted, "panorama").get(),
                row(restarted, "speed").get(), row(restarted, "hold").get()));
    }
}
