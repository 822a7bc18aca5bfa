/*
 * Stand-in for the game's Options as OptiFine patches them, for the settings screen's Video tab: the
 * game options plus a public "of" field per OptiFine option. saveOfOptions writes those fields to
 * optionsof.txt in the game folder as "name:value" lines; loadOfOptions reads them back, and the
 * constructor loads them.
 */
package net.optifine;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public class PatchedOptions extends Options {
    public boolean ofCustomSky = true;
    public int ofClouds = 0;
    public double ofCloudsHeight = 0.0;
    public boolean ofAnimatedFire = true;
    public boolean ofFastRender = false;
    public boolean ofShowFps = false;
    private final Path optionsFileOF;

    public PatchedOptions(Minecraft minecraft, File gameDirectory) {
        super(minecraft, gameDirectory);
        optionsFileOF = gameDirectory.toPath().resolve("optionsof.txt");
        loadOfOptions();
    }

    public void saveOfOptions() {
        List<String> lines = new ArrayList<>();
        for (Field field : fields()) lines.add(field.getName() + ":" + value(field.getName()));
        try {
            Files.write(optionsFileOF, lines);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    public void loadOfOptions() {
        if (!Files.exists(optionsFileOF)) return;
        try {
            for (String line : Files.readAllLines(optionsFileOF)) {
                String[] parts = line.split(":", 2);
                for (Field field : fields()) {
                    if (!field.getName().equals(parts[0])) continue;
                    Class<?> type = field.getType();
                    setValue(parts[0], type == boolean.class ? Boolean.parseBoolean(parts[1])
                            : type == int.class ? (Object) Integer.parseInt(parts[1]) : (Object) Double.parseDouble(parts[1]));
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    private static List<Field> fields() {
        return List.of(PatchedOptions.class.getDeclaredFields()).stream()
                .filter(field -> Modifier.isPublic(field.getModifiers()) && field.getName().startsWith("of")).toList();
    }

    /** The value of an "of" field of the game's options. */
    public static Object value(String field) {
        try {
            Options options = Minecraft.getInstance().options;
            return PatchedOptions.class.getField(field).get(options);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }

    public static void setValue(String field, Object value) {
        try {
            PatchedOptions.class.getField(field).set(Minecraft.getInstance().options, value);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }
}
