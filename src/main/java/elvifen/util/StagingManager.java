/*
 * Holds option changes from a settings screen as pending values until they are applied or
 * discarded. Vanilla and OptiFine options are keyed by option instance, Sodium options by id, and
 * there is one pending language code. The vanilla, OptiFine and language staging methods drop an
 * entry when the chosen value equals the applied one, so hasAnyChanges reflects real differences
 * for those. The staging-context and applying flags are static state that other code reads.
 * applyAll sets applying and clears the context while it writes values, then restores both.
 */
package elvifen.util;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import elvifen.ElviFen;
import elvifen.compat.OptiFineOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.resources.ResourceLocation;

public class StagingManager {
    /**
     * An IdentityHashMap matches options by reference, not by equals.
     */
    private static final Map<OptionInstance<?>, Object> stagedVanillaOptions = new IdentityHashMap<>();
    private static final Map<ResourceLocation, Object> stagedSodiumOptions = new HashMap<>();
    private static String stagedLanguage = null;
    private static final Map<OptionInstance<?>, Object> stagedOptiFineOptions = new IdentityHashMap<>();
    private static boolean inStagingContext = false;
    private static boolean applying = false;

    public static void setStagingContext(boolean inContext) {
        inStagingContext = inContext;
    }

    public static boolean isStagingContext() {
        return inStagingContext;
    }

    public static boolean isApplying() {
        return applying;
    }

    /**
     * Reads the current value with the staging context switched off. The caller's flag is restored
     * in finally even if get throws. Staging a value equal to the current one removes any pending
     * entry.
     */
    public static <T> void stageVanilla(OptionInstance<T> option, T value) {
        boolean wasStagingContext = isStagingContext();
        setStagingContext(false);
        T applied;
        try { applied = option.get(); } finally { setStagingContext(wasStagingContext); }
        if (Objects.equals(applied, value)) {
            stagedVanillaOptions.remove(option);
        } else {
            stagedVanillaOptions.put(option, value);
        }
    }

    public static void unstageSodium(ResourceLocation id) {
        stagedSodiumOptions.remove(id);
    }

    public static <T> T getVanillaStaged(OptionInstance<T> option) {
        // Unchecked cast: the result has whatever type was staged for that option.
        return (T) stagedVanillaOptions.get(option);
    }

    public static boolean hasVanillaStaged(OptionInstance<?> option) {
        return stagedVanillaOptions.containsKey(option);
    }

    /**
     * Unlike the vanilla and OptiFine staging methods, this stores the value without comparing it
     * to the applied one.
     */
    public static void stageSodium(ResourceLocation id, Object value) {
        stagedSodiumOptions.put(id, value);
    }

    public static Object getSodiumStaged(ResourceLocation id) {
        return stagedSodiumOptions.get(id);
    }

    public static boolean hasSodiumStaged(ResourceLocation id) {
        return stagedSodiumOptions.containsKey(id);
    }

    public static boolean hasSodiumChanges() {
        return !stagedSodiumOptions.isEmpty();
    }

    /**
     * Choosing the current language clears the pending change. langCode must not be null.
     */
    public static void stageLanguage(String langCode, String currentLangCode) {
        if (langCode.equals(currentLangCode)) {
            stagedLanguage = null;
        } else {
            stagedLanguage = langCode;
        }
    }

    public static String getStagedLanguage() {
        return stagedLanguage;
    }

    public static boolean hasAnyChanges() {
        return !stagedVanillaOptions.isEmpty() || !stagedSodiumOptions.isEmpty() || stagedLanguage != null || !stagedOptiFineOptions.isEmpty();
    }

    /**
     * The caller supplies the applied value; when it equals the selected value, the entry is
     * removed.
     */
    public static void stageOptiFine(OptionInstance<?> option, Object appliedValue, Object selectedValue) {
        if (Objects.equals(appliedValue, selectedValue)) {
            stagedOptiFineOptions.remove(option);
        } else {
            stagedOptiFineOptions.put(option, selectedValue);
        }
    }

    public static boolean hasOptiFineStaged(OptionInstance<?> option) {
        return stagedOptiFineOptions.containsKey(option);
    }

    public static Object getOptiFineStaged(OptionInstance<?> option) {
        return stagedOptiFineOptions.get(option);
    }

    /**
     * Applies pending changes in a fixed order: language, vanilla options, Sodium through
     * sodiumApplier, then OptiFine. Returns true only if nothing is still pending afterwards. Any
     * RuntimeException is logged and reported as false, and entries not yet cleared stay staged.
     */
    public static boolean applyAll(Runnable sodiumApplier) {
        boolean previousApplying = applying;
        boolean previousStaging = inStagingContext;
        applying = true;
        inStagingContext = false;
        try {
            OptionInstance<Boolean> demandedVsync = null;
            boolean vsyncValue = false;
            // Applies only with OptiFine present and a framerate limit staged. The vsync value,
            // staged or current, is captured now and written again after every other vanilla
            // option, so it is the last vsync write.
            if (OptiFineOptions.isPresent()) {
                Options options = Minecraft.getInstance().options;
                if (stagedVanillaOptions.containsKey(options.framerateLimit())) {
                    demandedVsync = options.enableVsync();
                    Object staged = stagedVanillaOptions.get(demandedVsync);
                    vsyncValue = staged instanceof Boolean value ? value : demandedVsync.get();
                }
            }

            if (stagedLanguage != null) {
                Minecraft minecraft = Minecraft.getInstance();
                minecraft.getLanguageManager().setSelected(stagedLanguage);
                minecraft.options.languageCode = stagedLanguage;
                minecraft.options.save();
                minecraft.reloadResourcePacks();
                // The language is cleared only after saving and the resource reload have both
                // returned, and this all happens before any option is set.
                stagedLanguage = null;
            }

            for (Map.Entry<OptionInstance<?>, Object> entry : stagedVanillaOptions.entrySet()) {
                @SuppressWarnings("unchecked") OptionInstance<Object> opt = (OptionInstance<Object>) entry.getKey();
                opt.set(entry.getValue());
            }
            if (demandedVsync != null) demandedVsync.set(vsyncValue);
            // Vanilla entries are cleared only once every set has returned. If one throws, all of
            // them stay staged, including those already set.
            stagedVanillaOptions.clear();

            // applyAll never clears Sodium entries itself, and a null applier skips them. Unless
            // the applier removes them, the final check returns false.
            if (sodiumApplier != null && !stagedSodiumOptions.isEmpty()) sodiumApplier.run();

            if (!stagedOptiFineOptions.isEmpty()) {
                for (Map.Entry<OptionInstance<?>, Object> entry : stagedOptiFineOptions.entrySet()) {
                    OptiFineOptions.applyStaged(entry.getKey(), entry.getValue());
                }
                OptiFineOptions.save();
                stagedOptiFineOptions.clear();
            }
            return !hasAnyChanges();
        } catch (RuntimeException error) {
            ElviFen.LOGGER.error("Unable to apply pending settings", error);
            return false;
        } finally {
            applying = previousApplying;
            inStagingContext = previousStaging;
        }
    }

    /**
     * Drops every pending change without applying anything; the two flags are left as they are.
     */
    public static void discardAll() {
        stagedOptiFineOptions.clear();
        stagedVanillaOptions.clear();
        stagedSodiumOptions.clear();
        stagedLanguage = null;
    }
}
