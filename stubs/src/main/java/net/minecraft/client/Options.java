/*
 * Stand-in for Minecraft's Options: the game options the mod reads and changes, each an
 * OptionInstance under the name it has in options.txt, with its caption key, its values and its
 * default, plus the plain settings kept beside them (language, server address hiding, resource
 * packs, skin parts, key bindings). save() writes every one to options.txt as "name:value" through
 * the option's codec; load() reads them back when the client starts.
 */
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.minecraft.world.entity.player.PlayerModelPart;

public class Options {
    private static final Gson GSON = new Gson();
    private final Map<String, OptionInstance<?>> byName = new LinkedHashMap<>();
    private Minecraft minecraft;
    private final File optionsFile;

    private final OptionInstance<Boolean> autoJump = add("autoJump", OptionInstance.createBoolean("options.autoJump", false));
    private final OptionInstance<Boolean> operatorItemsTab = add("operatorItemsTab", OptionInstance.createBoolean("options.operatorItemsTab", false));
    private final OptionInstance<Boolean> autoSuggestions = add("autoSuggestions", OptionInstance.createBoolean("options.autoSuggestCommands", true));
    private final OptionInstance<Boolean> chatColors = add("chatColors", OptionInstance.createBoolean("options.chat.color", true));
    private final OptionInstance<Boolean> chatLinks = add("chatLinks", OptionInstance.createBoolean("options.chat.links", true));
    private final OptionInstance<Boolean> chatLinksPrompt = add("chatLinksPrompt", OptionInstance.createBoolean("options.chat.links.prompt", true));
    private final OptionInstance<Boolean> enableVsync = add("enableVsync", OptionInstance.createBoolean("options.vsync", true,
            value -> minecraft.getWindow().updateVsync(value)));
    private final OptionInstance<Boolean> entityShadows = add("entityShadows", OptionInstance.createBoolean("options.entityShadows", true));
    private final OptionInstance<Boolean> forceUnicodeFont = add("forceUnicodeFont", OptionInstance.createBoolean("options.forceUnicodeFont", false));
    private final OptionInstance<Boolean> japaneseGlyphVariants = add("japaneseGlyphVariants", OptionInstance.createBoolean("options.japaneseGlyphVariants", false));
    private final OptionInstance<Boolean> invertYMouse = add("invertYMouse", OptionInstance.createBoolean("options.invertMouse", false));
    private final OptionInstance<Boolean> discreteMouseScroll = add("discrete_mouse_scroll", OptionInstance.createBoolean("options.discrete_mouse_scroll", false));
    private final OptionInstance<Boolean> reducedDebugInfo = add("reducedDebugInfo", OptionInstance.createBoolean("options.reducedDebugInfo", false));
    private final OptionInstance<Boolean> showSubtitles = add("showSubtitles", OptionInstance.createBoolean("options.showSubtitles", false));
    private final OptionInstance<Boolean> directionalAudio = add("directionalAudio", OptionInstance.createBoolean("options.directionalAudio", false));
    private final OptionInstance<Boolean> backgroundForChatOnly = add("backgroundForChatOnly", OptionInstance.createBoolean(
            "options.accessibility.text_background", OptionInstance.noTooltip(),
            (caption, value) -> Component.translatable(value ? "options.accessibility.text_background.chat" : "options.accessibility.text_background.everywhere"),
            true, value -> {
            }));
    private final OptionInstance<Boolean> touchscreen = add("touchscreen", OptionInstance.createBoolean("options.touchscreen", false));
    /**
     * Changing this option leaves the window as it is in this stub, unlike Minecraft, where the
     * update callback switches the window into or out of full-screen mode.
     */
    private final OptionInstance<Boolean> fullscreen = add("fullscreen", OptionInstance.createBoolean("options.fullscreen", false));
    private final OptionInstance<Boolean> bobView = add("bobView", OptionInstance.createBoolean("options.viewBobbing", true));
    private final OptionInstance<Boolean> toggleCrouch = add("toggleCrouch", holdOrToggle("key.sneak"));
    private final OptionInstance<Boolean> toggleSprint = add("toggleSprint", holdOrToggle("key.sprint"));
    private final OptionInstance<Boolean> darkMojangStudiosBackground = add("darkMojangStudiosBackground", OptionInstance.createBoolean("options.darkMojangStudiosBackgroundColor", false));
    private final OptionInstance<Boolean> hideLightningFlash = add("hideLightningFlashes", OptionInstance.createBoolean("options.hideLightningFlashes", false));
    private final OptionInstance<Boolean> hideSplashTexts = add("hideSplashTexts", OptionInstance.createBoolean("options.hideSplashTexts", false));
    private final OptionInstance<Double> sensitivity = add("mouseSensitivity", new OptionInstance<>("options.sensitivity", OptionInstance.noTooltip(),
            (caption, value) -> value == 0.0 ? genericValueLabel(caption, Component.translatable("options.sensitivity.min"))
                    : value == 1.0 ? genericValueLabel(caption, Component.translatable("options.sensitivity.max"))
                    : percentValueLabel(caption, 2.0 * value),
            OptionInstance.UnitDouble.INSTANCE, 0.5, value -> {
            }));
    /**
     * The top of the range is a fixed 32 and a change runs no callback in this stub, unlike
     * Minecraft, where the top is 16 on a 32-bit JVM and a change asks the level renderer to
     * update.
     */
    private final OptionInstance<Integer> renderDistance = add("renderDistance", new OptionInstance<>("options.renderDistance", OptionInstance.noTooltip(),
            (caption, value) -> genericValueLabel(caption, Component.translatableWithFallback("options.chunks", "%s chunks", value)),
            new OptionInstance.ClampingLazyMaxIntRange(2, () -> 32, Integer.MAX_VALUE), 12, value -> {
            }));
    /**
     * The top here is a fixed 32, unlike Minecraft, where it drops to 16 on a 32-bit JVM.
     */
    private final OptionInstance<Integer> simulationDistance = add("simulationDistance", new OptionInstance<>("options.simulationDistance", OptionInstance.noTooltip(),
            (caption, value) -> genericValueLabel(caption, Component.translatableWithFallback("options.chunks", "%s chunks", value)),
            new OptionInstance.ClampingLazyMaxIntRange(5, () -> 32, Integer.MAX_VALUE), 12, value -> {
            }));
    private final OptionInstance<Double> entityDistanceScaling = add("entityDistanceScaling", new OptionInstance<>("options.entityDistanceScaling", OptionInstance.noTooltip(),
            (caption, value) -> percentValueLabel(caption, value),
            new OptionInstance.IntRange(2, 20).xmap(step -> step / 4.0, scale -> (int) Math.round(scale * 4.0)),
            doubles(), 1.0, value -> {
            }));
    private final OptionInstance<Integer> framerateLimit = add("maxFps", new OptionInstance<>("options.framerateLimit", OptionInstance.noTooltip(),
            (caption, value) -> value == 260 ? genericValueLabel(caption, Component.translatable("options.framerateLimit.max"))
                    : genericValueLabel(caption, Component.translatableWithFallback("options.framerate", "%s fps", value)),
            new OptionInstance.IntRange(1, 26).xmap(step -> step * 10, fps -> fps / 10),
            Codec.of(String::valueOf, Integer::parseInt), 120, value -> minecraft.getWindow().setFramerateLimit(value)));
    private final OptionInstance<CloudStatus> cloudStatus = add("renderClouds", new OptionInstance<>("options.renderClouds", OptionInstance.noTooltip(),
            (caption, value) -> Component.translatable(value.getKey()),
            new OptionInstance.Enum<>(List.of(CloudStatus.values()), quoted(CloudStatus::getLegacyName, CloudStatus.values())),
            CloudStatus.FANCY, value -> {
            }));
    private final OptionInstance<ParticleStatus> particles = add("particles", new OptionInstance<>("options.particles", OptionInstance.noTooltip(),
            (caption, value) -> Component.translatable(value.getKey()),
            new OptionInstance.Enum<>(List.of(ParticleStatus.values()), byId(ParticleStatus::getId, ParticleStatus.values())),
            ParticleStatus.ALL, value -> {
            }));
    private final OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates = add("prioritizeChunkUpdates", new OptionInstance<>("options.prioritizeChunkUpdates", OptionInstance.noTooltip(),
            (caption, value) -> Component.translatable(switch (value) {
                case NONE -> "options.prioritizeChunkUpdates.none";
                case PLAYER_AFFECTED -> "options.prioritizeChunkUpdates.byPlayer";
                case NEARBY -> "options.prioritizeChunkUpdates.nearby";
            }),
            new OptionInstance.Enum<>(List.of(PrioritizeChunkUpdates.values()), byId(PrioritizeChunkUpdates::ordinal, PrioritizeChunkUpdates.values())),
            PrioritizeChunkUpdates.NONE, value -> {
            }));
    /**
     * A change runs no callback in this stub, unlike Minecraft, which applies the new mipmap level
     * and schedules a texture reload.
     */
    private final OptionInstance<Integer> mipmapLevels = add("mipmapLevels", new OptionInstance<>("options.mipmapLevels", OptionInstance.noTooltip(),
            (caption, value) -> value == 0 ? genericValueLabel(caption, Component.translatable("options.off")) : genericValueLabel(caption, value),
            new OptionInstance.IntRange(0, 4), 4, value -> {
            }));
    /**
     * A change runs no callback in this stub, unlike Minecraft, which makes the level renderer
     * rebuild the world so the new blend shows.
     */
    private final OptionInstance<Integer> biomeBlendRadius = add("biomeBlendRadius", new OptionInstance<>("options.biomeBlendRadius", OptionInstance.noTooltip(),
            (caption, value) -> value == 0 ? genericValueLabel(caption, Component.translatable("options.off"))
                    : genericValueLabel(caption, Component.translatableWithFallback("options.biomeBlendRadius." + (2 * value + 1), (2 * value + 1) + "x" + (2 * value + 1))),
            new OptionInstance.IntRange(0, 7), 2, value -> {
            }));
    private final OptionInstance<Integer> fov = add("fov", new OptionInstance<>("options.fov", OptionInstance.noTooltip(),
            (caption, value) -> value == 70 ? genericValueLabel(caption, Component.translatable("options.fov.min"))
                    : value == 110 ? genericValueLabel(caption, Component.translatable("options.fov.max"))
                    : genericValueLabel(caption, value),
            new OptionInstance.IntRange(30, 110),
            Codec.of(value -> String.valueOf((value - 70) / 40.0), text -> (int) Math.round(Double.parseDouble(text) * 40.0 + 70.0)),
            70, value -> {
            }));
    private final OptionInstance<Double> fovEffectScale = add("fovEffectScale", unitPercent("options.fovEffectScale", 1.0));
    private final OptionInstance<Double> screenEffectScale = add("screenEffectScale", unitPercent("options.screenEffectScale", 1.0));
    private final OptionInstance<Double> darknessEffectScale = add("darknessEffectScale", unitPercent("options.darknessEffectScale", 1.0));
    private final OptionInstance<Double> glintSpeed = add("glintSpeed", unitPercent("options.glintSpeed", 0.5));
    private final OptionInstance<Double> glintStrength = add("glintStrength", unitPercent("options.glintStrength", 0.75));
    private final OptionInstance<Double> damageTiltStrength = add("damageTiltStrength", unitPercent("options.damageTiltStrength", 1.0));
    private final OptionInstance<Double> gamma = add("gamma", new OptionInstance<>("options.gamma", OptionInstance.noTooltip(),
            (caption, value) -> value == 0.0 ? genericValueLabel(caption, Component.translatable("options.gamma.min"))
                    : value == 0.5 ? genericValueLabel(caption, Component.translatable("options.gamma.default"))
                    : value == 1.0 ? genericValueLabel(caption, Component.translatable("options.gamma.max"))
                    : genericValueLabel(caption, (int) Math.round(value * 100.0)),
            OptionInstance.UnitDouble.INSTANCE, 0.5, value -> {
            }));
    private final OptionInstance<Integer> guiScale = add("guiScale", new OptionInstance<>("options.guiScale", OptionInstance.noTooltip(),
            (caption, value) -> value == 0 ? genericValueLabel(caption, Component.translatable("options.guiScale.auto")) : genericValueLabel(caption, value),
            new OptionInstance.ClampingLazyMaxIntRange(0, () -> minecraft.getWindow().calculateScale(0, forceUnicodeFont().get()), 2147483646),
            0, value -> {
            }));
    private final OptionInstance<NarratorStatus> narrator = add("narrator", new OptionInstance<>("options.narrator", OptionInstance.noTooltip(),
            (caption, value) -> Component.translatable(value.getKey()),
            new OptionInstance.Enum<>(List.of(NarratorStatus.values()), byId(NarratorStatus::getId, NarratorStatus.values())),
            NarratorStatus.OFF, value -> {
            }));
    // "" is the system's default device; the stand-in plays no sound, so it knows no other device,
    // but keeps any device name it is given.
    private final OptionInstance<String> soundDevice = add("soundDevice", new OptionInstance<>("options.audioDevice", OptionInstance.noTooltip(),
            (caption, value) -> value.isEmpty() ? Component.translatable("options.audioDevice.default") : Component.literal(value),
            new OptionInstance.LazyEnum<>(() -> soundDevices(), Optional::of, quotedString()),
            "", value -> {
            }));
    private final OptionInstance<ChatVisiblity> chatVisibility = add("chatVisibility", new OptionInstance<>("options.chat.visibility", OptionInstance.noTooltip(),
            (caption, value) -> Component.translatable(value.getKey()),
            new OptionInstance.Enum<>(List.of(ChatVisiblity.values()), byId(ChatVisiblity::getId, ChatVisiblity.values())),
            ChatVisiblity.FULL, value -> {
            }));
    private final OptionInstance<Double> chatOpacity = add("chatOpacity", new OptionInstance<>("options.chat.opacity", OptionInstance.noTooltip(),
            (caption, value) -> percentValueLabel(caption, value * 0.9 + 0.1),
            OptionInstance.UnitDouble.INSTANCE, 1.0, value -> {
            }));
    private final OptionInstance<Double> chatLineSpacing = add("chatLineSpacing", unitPercent("options.chat.line_spacing", 0.0));
    private final OptionInstance<Double> textBackgroundOpacity = add("textBackgroundOpacity", unitPercent("options.accessibility.text_background_opacity", 0.5));
    private final OptionInstance<Double> panoramaSpeed = add("panoramaScrollSpeed", unitPercent("options.accessibility.panorama_speed", 1.0));
    private final OptionInstance<Boolean> highContrast = add("highContrast", OptionInstance.createBoolean("options.accessibility.high_contrast", false));
    private final OptionInstance<Integer> menuBackgroundBlurriness = add("menuBackgroundBlurriness", new OptionInstance<>("options.accessibility.menu_background_blurriness", OptionInstance.noTooltip(),
            (caption, value) -> value == 0 ? genericValueLabel(caption, Component.translatable("options.off")) : genericValueLabel(caption, value),
            new OptionInstance.IntRange(0, 10), 5, value -> {
            }));
    private final OptionInstance<Boolean> narratorHotkey = add("narratorHotkey", OptionInstance.createBoolean("options.accessibility.narrator_hotkey", true));
    private final OptionInstance<Double> chatScale = add("chatScale", new OptionInstance<>("options.chat.scale", OptionInstance.noTooltip(),
            (caption, value) -> value == 0.0 ? genericValueLabel(caption, Component.translatable("options.off")) : percentValueLabel(caption, value),
            OptionInstance.UnitDouble.INSTANCE, 1.0, value -> {
            }));
    private final OptionInstance<Double> chatWidth = add("chatWidth", chatPixels("options.chat.width", 280, 40, 1.0));
    private final OptionInstance<Double> chatHeightFocused = add("chatHeightFocused", chatPixels("options.chat.height.focused", 160, 20, 1.0));
    private final OptionInstance<Double> chatHeightUnfocused = add("chatHeightUnfocused", chatPixels("options.chat.height.unfocused", 160, 20, 0.4375));
    private final OptionInstance<Double> chatDelay = add("chatDelay", new OptionInstance<>("options.chat.delay_instant", OptionInstance.noTooltip(),
            (caption, value) -> value <= 0.0 ? Component.translatable("options.chat.delay_none")
                    : Component.translatableWithFallback("options.chat.delay", "Chat Delay: %s seconds", String.format(Locale.ROOT, "%.1f", value)),
            new OptionInstance.IntRange(0, 60).xmap(tenths -> tenths / 10.0, seconds -> (int) Math.round(seconds * 10.0)),
            doubles(), 0.0, value -> {
            }));
    private final OptionInstance<Double> notificationDisplayTime = add("notificationDisplayTime", new OptionInstance<>("options.notifications.display_time", OptionInstance.noTooltip(),
            (caption, value) -> genericValueLabel(caption, Component.translatableWithFallback("options.multiplier", "%sx", value)),
            new OptionInstance.IntRange(5, 100).xmap(tenths -> tenths / 10.0, times -> (int) Math.round(times * 10.0)),
            doubles(), 1.0, value -> {
            }));
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = add("attackIndicator", new OptionInstance<>("options.attackIndicator", OptionInstance.noTooltip(),
            (caption, value) -> Component.translatable(value.getKey()),
            new OptionInstance.Enum<>(List.of(AttackIndicatorStatus.values()), byId(AttackIndicatorStatus::getId, AttackIndicatorStatus.values())),
            AttackIndicatorStatus.CROSSHAIR, value -> {
            }));
    private final OptionInstance<HumanoidArm> mainHand = add("mainHand", new OptionInstance<>("options.mainHand", OptionInstance.noTooltip(),
            (caption, value) -> Component.translatable(value.getKey()),
            new OptionInstance.Enum<>(List.of(HumanoidArm.values()), quoted(HumanoidArm::getSerializedName, HumanoidArm.values())),
            HumanoidArm.RIGHT, value -> broadcastOptions()));
    // A slider step of n hundredths of a decade: -200 gives 0.01, 0 gives 1, 100 gives 10.
    private final OptionInstance<Double> mouseWheelSensitivity = add("mouseWheelSensitivity", new OptionInstance<>("options.mouseWheelSensitivity", OptionInstance.noTooltip(),
            (caption, value) -> genericValueLabel(caption, Component.literal(String.format(Locale.ROOT, "%.2f", value))),
            new OptionInstance.IntRange(-200, 100).xmap(step -> Math.pow(10.0, step / 100.0), factor -> (int) Math.round(Math.log10(factor) * 100.0)),
            doubles(), 1.0, value -> {
            }));
    /**
     * A change runs no callback in this stub, unlike Minecraft, which switches raw mouse input on
     * or off on the window.
     */
    private final OptionInstance<Boolean> rawMouseInput = add("rawMouseInput", OptionInstance.createBoolean("options.rawMouseInput", true));
    private final OptionInstance<Boolean> showAutosaveIndicator = add("showAutosaveIndicator", OptionInstance.createBoolean("options.autosaveIndicator", true));
    private final OptionInstance<Boolean> onlyShowSecureChat = add("onlyShowSecureChat", OptionInstance.createBoolean("options.onlyShowSecureChat", false));
    private final OptionInstance<Boolean> hideMatchedNames = add("hideMatchedNames", OptionInstance.createBoolean("options.hideMatchedNames", true));
    private final Map<SoundSource, OptionInstance<Double>> soundSourceVolumes = soundSourceVolumes();
    private final Set<PlayerModelPart> modelParts = EnumSet.allOf(PlayerModelPart.class);
    public final KeyMapping[] keyMappings = defaultKeyMappings();
    public boolean hideServerAddress;
    public boolean hideGui;
    public String languageCode = "en_us";
    public List<String> resourcePacks = new ArrayList<>();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options(Minecraft minecraft, File gameDirectory) {
        this.minecraft = minecraft;
        this.optionsFile = new File(gameDirectory, "options.txt");
        load();
    }

    private <T> OptionInstance<T> add(String name, OptionInstance<T> option) {
        byName.put(name, option);
        return option;
    }

    private static OptionInstance<Boolean> holdOrToggle(String captionKey) {
        return OptionInstance.createBoolean(captionKey, OptionInstance.noTooltip(),
                (caption, value) -> Component.translatable(value ? "options.key.toggle" : "options.key.hold"), false, value -> {
                });
    }

    private static OptionInstance<Double> unitPercent(String captionKey, double initialValue) {
        return new OptionInstance<>(captionKey, OptionInstance.noTooltip(),
                (caption, value) -> value == 0.0 ? genericValueLabel(caption, Component.translatable("options.off")) : percentValueLabel(caption, value),
                OptionInstance.UnitDouble.INSTANCE, initialValue, value -> {
                });
    }

    // A chat size slider: the fraction times span plus base, in pixels.
    private static OptionInstance<Double> chatPixels(String captionKey, int span, int base, double initialValue) {
        return new OptionInstance<>(captionKey, OptionInstance.noTooltip(),
                (caption, value) -> Component.translatableWithFallback("options.pixel_value", "%s: %spx", caption, (int) Math.floor(value * span + base)),
                OptionInstance.UnitDouble.INSTANCE, initialValue, value -> {
                });
    }

    private Map<SoundSource, OptionInstance<Double>> soundSourceVolumes() {
        Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);
        for (SoundSource source : SoundSource.values()) {
            // Each volume's update callback does nothing in this stub, unlike Minecraft, where a
            // change passes the new volume for that source to the sound manager.
            volumes.put(source, add("soundCategory_" + source.getName(), unitPercent("soundCategory." + source.getName(), 1.0)));
        }
        return volumes;
    }

    private List<String> soundDevices() {
        String current = soundDevice == null ? "" : soundDevice.get();
        return current.isEmpty() ? List.of("") : List.of("", current);
    }

    private static KeyMapping[] defaultKeyMappings() {
        List<KeyMapping> keys = new ArrayList<>(List.of(
                new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay"),
                new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay"),
                new KeyMapping("key.forward", 'W', "key.categories.movement"),
                new KeyMapping("key.left", 'A', "key.categories.movement"),
                new KeyMapping("key.back", 'S', "key.categories.movement"),
                new KeyMapping("key.right", 'D', "key.categories.movement"),
                new KeyMapping("key.jump", 32, "key.categories.movement"),
                new KeyMapping("key.sneak", 340, "key.categories.movement"),
                new KeyMapping("key.sprint", 341, "key.categories.movement"),
                new KeyMapping("key.drop", 'Q', "key.categories.inventory"),
                new KeyMapping("key.inventory", 'E', "key.categories.inventory"),
                new KeyMapping("key.chat", 'T', "key.categories.multiplayer"),
                new KeyMapping("key.playerlist", 258, "key.categories.multiplayer"),
                new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, "key.categories.gameplay"),
                new KeyMapping("key.command", 47, "key.categories.multiplayer"),
                new KeyMapping("key.socialInteractions", 'P', "key.categories.multiplayer"),
                new KeyMapping("key.screenshot", 291, "key.categories.misc"),
                new KeyMapping("key.togglePerspective", 294, "key.categories.misc"),
                new KeyMapping("key.smoothCamera", -1, "key.categories.misc"),
                new KeyMapping("key.fullscreen", 300, "key.categories.misc"),
                new KeyMapping("key.spectatorOutlines", -1, "key.categories.misc"),
                new KeyMapping("key.swapOffhand", 'F', "key.categories.inventory"),
                new KeyMapping("key.saveToolbarActivator", 'C', "key.categories.creative"),
                new KeyMapping("key.loadToolbarActivator", 'X', "key.categories.creative"),
                new KeyMapping("key.advancements", 'L', "key.categories.misc")));
        for (int slot = 1; slot <= 9; slot++) keys.add(new KeyMapping("key.hotbar." + slot, '0' + slot, "key.categories.inventory"));
        return keys.toArray(KeyMapping[]::new);
    }

    private static Component genericValueLabel(Component caption, Component value) {
        return Component.translatableWithFallback("options.generic_value", "%s: %s", caption, value);
    }

    private static Component genericValueLabel(Component caption, int value) {
        return genericValueLabel(caption, Component.literal(Integer.toString(value)));
    }

    private static Component percentValueLabel(Component caption, double value) {
        return Component.translatableWithFallback("options.percent_value", "%s: %s%%", caption, (int) Math.round(value * 100.0));
    }

    private static Codec<Double> doubles() {
        return Codec.of(String::valueOf, Double::parseDouble);
    }

    // An enum kept as its number.
    private static <E> Codec<E> byId(java.util.function.ToIntFunction<E> id, E[] values) {
        return Codec.of(value -> String.valueOf(id.applyAsInt(value)), text -> {
            int wanted = Integer.parseInt(text);
            for (E value : values) if (id.applyAsInt(value) == wanted) return value;
            return values[0];
        });
    }

    // A text kept in quotes.
    private static Codec<String> quotedString() {
        return Codec.of(GSON::toJson, text -> text.startsWith("\"") ? GSON.fromJson(text, String.class) : text);
    }

    // An enum kept as its quoted name.
    private static <E> Codec<E> quoted(Function<E, String> name, E[] values) {
        Codec<String> names = quotedString();
        return Codec.of(value -> names.encode(name.apply(value)), text -> {
            String wanted = names.decode(text);
            for (E value : values) if (name.apply(value).equals(wanted)) return value;
            return values[0];
        });
    }

    public OptionInstance<Boolean> autoJump() {
        return autoJump;
    }

    public OptionInstance<Boolean> operatorItemsTab() {
        return operatorItemsTab;
    }

    public OptionInstance<Boolean> autoSuggestions() {
        return autoSuggestions;
    }

    public OptionInstance<Boolean> chatColors() {
        return chatColors;
    }

    public OptionInstance<Boolean> chatLinks() {
        return chatLinks;
    }

    public OptionInstance<Boolean> chatLinksPrompt() {
        return chatLinksPrompt;
    }

    public OptionInstance<Boolean> enableVsync() {
        return enableVsync;
    }

    public OptionInstance<Boolean> entityShadows() {
        return entityShadows;
    }

    public OptionInstance<Boolean> forceUnicodeFont() {
        return forceUnicodeFont;
    }

    public OptionInstance<Boolean> japaneseGlyphVariants() {
        return japaneseGlyphVariants;
    }

    public OptionInstance<Boolean> invertYMouse() {
        return invertYMouse;
    }

    public OptionInstance<Boolean> discreteMouseScroll() {
        return discreteMouseScroll;
    }

    public OptionInstance<Boolean> reducedDebugInfo() {
        return reducedDebugInfo;
    }

    public OptionInstance<Boolean> showSubtitles() {
        return showSubtitles;
    }

    public OptionInstance<Boolean> directionalAudio() {
        return directionalAudio;
    }

    public OptionInstance<Boolean> backgroundForChatOnly() {
        return backgroundForChatOnly;
    }

    public OptionInstance<Boolean> touchscreen() {
        return touchscreen;
    }

    public OptionInstance<Boolean> fullscreen() {
        return fullscreen;
    }

    public OptionInstance<Boolean> bobView() {
        return bobView;
    }

    public OptionInstance<Boolean> toggleCrouch() {
        return toggleCrouch;
    }

    public OptionInstance<Boolean> toggleSprint() {
        return toggleSprint;
    }

    public OptionInstance<Boolean> darkMojangStudiosBackground() {
        return darkMojangStudiosBackground;
    }

    public OptionInstance<Boolean> hideLightningFlash() {
        return hideLightningFlash;
    }

    public OptionInstance<Boolean> hideSplashTexts() {
        return hideSplashTexts;
    }

    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<Integer> simulationDistance() {
        return simulationDistance;
    }

    public OptionInstance<Double> entityDistanceScaling() {
        return entityDistanceScaling;
    }

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates() {
        return prioritizeChunkUpdates;
    }

    public OptionInstance<Integer> mipmapLevels() {
        return mipmapLevels;
    }

    public OptionInstance<Integer> biomeBlendRadius() {
        return biomeBlendRadius;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }

    public OptionInstance<Double> darknessEffectScale() {
        return darknessEffectScale;
    }

    public OptionInstance<Double> glintSpeed() {
        return glintSpeed;
    }

    public OptionInstance<Double> glintStrength() {
        return glintStrength;
    }

    public OptionInstance<Double> damageTiltStrength() {
        return damageTiltStrength;
    }

    public OptionInstance<Double> gamma() {
        return gamma;
    }

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    public OptionInstance<NarratorStatus> narrator() {
        return narrator;
    }

    public OptionInstance<String> soundDevice() {
        return soundDevice;
    }

    public OptionInstance<ChatVisiblity> chatVisibility() {
        return chatVisibility;
    }

    public OptionInstance<Double> chatOpacity() {
        return chatOpacity;
    }

    public OptionInstance<Double> chatLineSpacing() {
        return chatLineSpacing;
    }

    public OptionInstance<Double> textBackgroundOpacity() {
        return textBackgroundOpacity;
    }

    public OptionInstance<Double> panoramaSpeed() {
        return panoramaSpeed;
    }

    public OptionInstance<Boolean> highContrast() {
        return highContrast;
    }

    public OptionInstance<Integer> menuBackgroundBlurriness() {
        return menuBackgroundBlurriness;
    }

    public OptionInstance<Boolean> narratorHotkey() {
        return narratorHotkey;
    }

    public OptionInstance<Double> chatScale() {
        return chatScale;
    }

    public OptionInstance<Double> chatWidth() {
        return chatWidth;
    }

    public OptionInstance<Double> chatHeightFocused() {
        return chatHeightFocused;
    }

    public OptionInstance<Double> chatHeightUnfocused() {
        return chatHeightUnfocused;
    }

    public OptionInstance<Double> chatDelay() {
        return chatDelay;
    }

    public OptionInstance<Double> notificationDisplayTime() {
        return notificationDisplayTime;
    }

    public OptionInstance<AttackIndicatorStatus> attackIndicator() {
        return attackIndicator;
    }

    public OptionInstance<HumanoidArm> mainHand() {
        return mainHand;
    }

    public OptionInstance<Double> mouseWheelSensitivity() {
        return mouseWheelSensitivity;
    }

    public OptionInstance<Boolean> rawMouseInput() {
        return rawMouseInput;
    }

    public OptionInstance<Boolean> showAutosaveIndicator() {
        return showAutosaveIndicator;
    }

    public OptionInstance<Boolean> onlyShowSecureChat() {
        return onlyShowSecureChat;
    }

    public OptionInstance<Boolean> hideMatchedNames() {
        return hideMatchedNames;
    }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return soundSourceVolumes.get(source);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public int getEffectiveRenderDistance() {
        // Only the player's own setting is returned here, unlike Minecraft, which also caps it by
        // the render distance the server sends.
        return renderDistance.get();
    }

    /** The text background colour: the fallback where only chat has a background, else black at the set opacity. */
    public int getBackgroundColor(int fallback) {
        return backgroundForChatOnly.get() ? fallback : (int) Math.round(textBackgroundOpacity.get() * 255.0) << 24;
    }

    public boolean isModelPartEnabled(PlayerModelPart part) {
        return modelParts.contains(part);
    }

    public void toggleModelPart(PlayerModelPart part, boolean enabled) {
        if (enabled) modelParts.add(part);
        else modelParts.remove(part);
        broadcastOptions();
    }

    /** Tells the server the player's settings; the stand-in joins no server, so there is no one to tell. */
    public void broadcastOptions() {
    }

    /** Keeps the packs selected in the repository, saves, and reloads the resources if they changed. */
    public void updateResourcePacks(PackRepository packRepository) {
        List<String> before = List.copyOf(resourcePacks);
        // Every selected id is kept in this stub, unlike Minecraft, which leaves out packs fixed
        // in position and also records the selected packs that are incompatible.
        resourcePacks = new ArrayList<>(packRepository.getSelectedIds());
        save();
        if (!resourcePacks.equals(before)) minecraft.reloadResourcePacks();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load() {
        if (!optionsFile.exists()) return;
        List<String> lines;
        try {
            lines = Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8);
        } catch (IOException error) {
            // A read failure leaves every option at its default without any log in this stub,
            // unlike Minecraft, which logs the failure.
            return;
        }
        Map<String, KeyMapping> keys = new LinkedHashMap<>();
        for (KeyMapping key : keyMappings) keys.put("key_" + key.getName(), key);
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon);
            String text = line.substring(colon + 1);
            try {
                if (name.equals("lang")) languageCode = text;
                else if (name.equals("hideServerAddress")) hideServerAddress = Boolean.parseBoolean(text);
                else if (name.equals("resourcePacks")) resourcePacks = new ArrayList<>(GSON.fromJson(text, new TypeToken<List<String>>() { }.getType()));
                else if (keys.containsKey(name)) keys.get(name).setKey(InputConstants.getKey(text));
                else if (name.startsWith("modelPart_")) {
                    for (PlayerModelPart part : PlayerModelPart.values()) {
                        if (name.equals("modelPart_" + part.getId())) {
                            if (Boolean.parseBoolean(text)) modelParts.add(part);
                            else modelParts.remove(part);
                        }
                    }
                } else if (byName.containsKey(name)) {
                    OptionInstance option = byName.get(name);
                    // An entry that fails to parse is skipped silently in this stub, unlike
                    // Minecraft, which logs a warning naming the bad option.
                    option.set(option.codec().decode(text));
                }
            } catch (RuntimeException error) {
                // the entry keeps its current value
            }
        }
    }

    public void save() {
        StringBuilder text = new StringBuilder();
        // No data version line is written ahead of the options in this stub, unlike Minecraft,
        // whose file starts with one.
        byName.forEach((name, option) -> text.append(name).append(':').append(encode(option)).append('\n'));
        text.append("lang:").append(languageCode).append('\n');
        text.append("hideServerAddress:").append(hideServerAddress).append('\n');
        text.append("resourcePacks:").append(GSON.toJson(resourcePacks)).append('\n');
        for (KeyMapping key : keyMappings) text.append("key_").append(key.getName()).append(':').append(key.saveString()).append('\n');
        for (PlayerModelPart part : PlayerModelPart.values()) {
            text.append("modelPart_").append(part.getId()).append(':').append(modelParts.contains(part)).append('\n');
        }
        try {
            Files.writeString(optionsFile.toPath(), text, StandardCharsets.UTF_8);
        } catch (IOException error) {
            // A write failure is thrown to the caller in this stub, unlike Minecraft, which logs
            // it and goes on.
            throw new IllegalStateException(error);
        }
    }

    private static <T> String encode(OptionInstance<T> option) {
        return option.codec().encode(option.get());
    }
}
