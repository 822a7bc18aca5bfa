/*
 * Builds six vanilla OptionInstances from a config snapshot: two toggles, a color slider, a
 * panorama mode cycle, a hold-time slider and a rotation-speed slider. Each change listener wraps
 * the new value in an edit lambda and passes it through one guard to the consumer, which receives
 * the edit rather than a new config. refresh() later rewrites every option from
 * LoadingScreenSettings.current() with the guard raised, so those writes are not reported back,
 * and it skips options the predicate flags. shared() lazily builds one instance that routes edits
 * to LoadingScreenSettings.change.
 */
package elvifen.config;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Predicate;

import elvifen.util.LoadingScreenSettings;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

/**
 * Builds the loading-screen options as vanilla OptionInstances: each setting is read from a
 * LoadingScreenConfig and every change is handed to the given consumer as an edit of the config.
 */
public final class LoadingScreenOptions {
    /**
     * Created on the first shared() call and reused afterwards, so its starting values come from
     * the config as it was at that moment.
     */
    private static LoadingScreenOptions shared;

    /**
     * Prefixes the key and falls back to the given text; for example label("seconds", "%s
     * seconds", 5) looks up zalvavik.settings.seconds and otherwise renders "5
     * seconds".
     */
    public static Component label(String key, String fallback, Object... args) {
        return Component.translatableWithFallback("zalvavik.settings." + key, fallback, args);
    }

    // Set while refresh() writes config values back into the options: assigning an OptionInstance's value
    // fires its change listener, and those writes must not be passed on as edits.
    private boolean refreshing;

    public final OptionInstance<Boolean> bar;
    public final OptionInstance<Boolean> text;
    public final OptionInstance<Integer> color;
    public final OptionInstance<String> panorama;
    public final OptionInstance<Integer> hold;
    public final OptionInstance<Integer> speed;

    /**
     * v only seeds the initial values; later values arrive through refresh(). Each change to an
     * option hands c a lambda that sets one field, which c may apply to whatever config it holds.
     */
    public LoadingScreenOptions(LoadingScreenConfig v, Consumer<Consumer<LoadingScreenConfig>> c) {
        // Every change listener goes through this guard so refresh() writes aren't passed on as edits.
        Consumer<Consumer<LoadingScreenConfig>> change = edit -> {
            if (!refreshing) c.accept(edit);
        };
        bar = OptionInstance.createBoolean("zalvavik.settings.show_bar", v.showLoadingBar,
            b -> change.accept(cfg -> cfg.showLoadingBar = b));
        text = OptionInstance.createBoolean("zalvavik.settings.show_text", v.showLoadingText,
            b -> change.accept(cfg -> cfg.showLoadingText = b));
        // The slider covers every 24-bit RGB value and shows it in hex, so 16711680 displays as
        // #FF0000.
        color = new OptionInstance<>("zalvavik.settings.bar_color", OptionInstance.noTooltip(),
            (cap, value) -> Component.translatable("options.generic_value", cap,
                Component.literal(hex(value))),
            new OptionInstance.IntRange(0, 0xFFFFFF), v.loadingBarColor,
            value -> change.accept(cfg -> cfg.loadingBarColor = value));
        // The option holds the enum constant's name as a String; the list entries must match
        // TitlePanorama constant names, because valueOf throws IllegalArgumentException for any
        // other string.
        panorama = new OptionInstance<>("zalvavik.settings.title_panorama", OptionInstance.noTooltip(),
            (cap, value) -> modeLabel(value),
            new OptionInstance.Enum<>(List.of("CURRENT", "LAST_WORLD", "VANILLA"), Codec.STRING),
            v.titlePanorama.name(),
            value -> change.accept(cfg -> cfg.titlePanorama = LoadingScreenConfig.TitlePanorama.valueOf(value)));
        // The slider runs from 0 to 30 seconds, inclusive.
        hold = new OptionInstance<>("zalvavik.settings.hold_time", OptionInstance.noTooltip(),
            (cap, value) -> Component.translatable("options.generic_value", cap,
                label("seconds", "%s seconds", value)),
            new OptionInstance.IntRange(0, 30), v.titleHoldSeconds,
            value -> change.accept(cfg -> cfg.titleHoldSeconds = value));
        // The slider runs from 0 to 200 percent; 0 shows the stationary label and any other value
        // shows, for example, "150%".
        speed = new OptionInstance<>("zalvavik.settings.rotation_speed", OptionInstance.noTooltip(),
            (cap, value) -> Component.translatable("options.generic_value", cap,
                value == 0 ? label("stationary", "Stationary") : Component.literal(value + "%")),
            new OptionInstance.IntRange(0, 200), v.panoramaSpeedPercent,
            value -> change.accept(cfg -> cfg.panoramaSpeedPercent = value));
    }

    /**
     * Re-reads each option from the current config so the options reflect its values.
     *
     * @param stagedHint options with staged edits — these are left untouched so editing isn't clobbered.
     */
    public void refresh(Predicate<OptionInstance<?>> stagedHint) {
        // Reads the live config, not the snapshot the constructor was given.
        LoadingScreenConfig v = LoadingScreenSettings.current();
        // Suppress change listeners while rewriting the options from the config.
        boolean was = refreshing;
        refreshing = true;
        try {
            refresh(bar, v.showLoadingBar, stagedHint);
            refresh(text, v.showLoadingText, stagedHint);
            refresh(color, v.loadingBarColor, stagedHint);
            refresh(panorama, v.titlePanorama.name(), stagedHint);
            refresh(hold, v.titleHoldSeconds, stagedHint);
            refresh(speed, v.panoramaSpeedPercent, stagedHint);
        } finally {
            refreshing = was;
        }
    }

    // Sets the option's value unless it has a staged edit.
    private static <V> void refresh(OptionInstance<V> opt, V value, Predicate<OptionInstance<?>> stagedHint) {
        // opt.set fires the change listener, and the refreshing flag makes the guard drop that
        // call.
        if (!stagedHint.test(opt)) opt.set(value);
    }

    public static LoadingScreenOptions shared() {
        if (shared == null) shared = new LoadingScreenOptions(LoadingScreenSettings.current(),
            LoadingScreenSettings::change);
        return shared;
    }

    public static String hex(int rgb) {
        // Masks to the low 24 bits and zero-pads to six uppercase hex digits: 0xFF gives
        // "#0000FF", and -1 gives "#FFFFFF".
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    public static Component modeLabel(String mode) {
        // Any string other than the two named cases, including "CURRENT", falls to the default
        // label.
        return switch (mode) {
            case "LAST_WORLD" -> label("panorama.last_world", "Keep last world");
            case "VANILLA" -> label("panorama.vanilla", "Default panorama");
            default -> label("panorama.current", "Last world, then default");
        };
    }
}
