/*
 * Stand-in for Minecraft's Options: the game options the mod reads and changes, each an
 * OptionInstance under the name it has in options.txt. save() writes them there as "name:value";
 * the file is read back when the client starts.
 */
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Options {
    private final Map<String, OptionInstance<?>> byName = new LinkedHashMap<>();
    private final File optionsFile;
    private final OptionInstance<Boolean> enableVsync = add("enableVsync", OptionInstance.createBoolean("options.vsync", true));
    private final OptionInstance<Integer> framerateLimit = add("maxFps", integer("options.framerateLimit", 10, 260, 120));
    private final OptionInstance<Integer> fov = add("fov", integer("options.fov", 30, 110, 70));
    private final OptionInstance<Integer> renderDistance = add("renderDistance", integer("options.renderDistance", 2, 32, 12));
    private final OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates = add("prioritizeChunkUpdates",
            new OptionInstance<>("options.prioritizeChunkUpdates", OptionInstance.noTooltip(),
                    (caption, value) -> net.minecraft.network.chat.Component.literal(value.name()),
                    new OptionInstance.Enum<>(java.util.List.of(PrioritizeChunkUpdates.values()), null), PrioritizeChunkUpdates.NONE, value -> {
                    }));
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    public String languageCode = "en_us";

    public Options(Minecraft minecraft, File gameDirectory) {
        this.optionsFile = new File(gameDirectory, "options.txt");
        load();
    }

    private <T> OptionInstance<T> add(String name, OptionInstance<T> option) {
        byName.put(name, option);
        return option;
    }

    private static OptionInstance<Integer> integer(String captionKey, int min, int max, int initialValue) {
        return new OptionInstance<>(captionKey, OptionInstance.noTooltip(),
                (caption, value) -> net.minecraft.network.chat.Component.literal(caption.getString() + ": " + value),
                new OptionInstance.IntRange(min, max), initialValue, value -> {
                });
    }

    public OptionInstance<Boolean> enableVsync() {
        return enableVsync;
    }

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public int getEffectiveRenderDistance() {
        return renderDistance.get();
    }

    public OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates() {
        return prioritizeChunkUpdates;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load() {
        if (!optionsFile.exists()) return;
        try {
            for (String line : Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon);
                String text = line.substring(colon + 1);
                if (name.equals("lang")) languageCode = text;
                OptionInstance option = byName.get(name);
                if (option == null) continue;
                Object current = option.get();
                if (current instanceof Boolean) option.set(Boolean.parseBoolean(text));
                else if (current instanceof Integer) option.set(Integer.parseInt(text));
                else if (current instanceof Double) option.set(Double.parseDouble(text));
                else if (current instanceof String) option.set(text);
                else if (current instanceof Enum<?> constant) option.set(Enum.valueOf((Class) constant.getDeclaringClass(), text));
            }
        } catch (IOException | NumberFormatException error) {
            // a damaged options file leaves the defaults, as the game does
        }
    }

    public void save() {
        StringBuilder text = new StringBuilder("lang:" + languageCode + "\n");
        byName.forEach((name, option) -> text.append(name).append(':').append(option.get()).append('\n'));
        try {
            Files.writeString(optionsFile.toPath(), text, StandardCharsets.UTF_8);
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
    }
}
