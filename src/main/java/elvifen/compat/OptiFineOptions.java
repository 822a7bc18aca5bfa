/*
 * Wraps OptiFine's option objects, which arrive as vanilla OptionInstance values, behind
 * reflection so the UI can read, preview, stage and apply them without linking to OptiFine types.
 * Callers first register each instance with its Option enum name. valueField turns that name into
 * a public "of..." field on the game's options object, and every read, label and apply goes
 * through that field or through OptiFine's own getOptionText, getOptionValue, setOptionValue and
 * nextOptionValue methods. Pending edits live in StagingManager and the getters prefer them. Label
 * previews write a value into the live field briefly and restore it in a finally block, and
 * applyStaged commits cycle options by setting the predecessor choice and stepping once.
 */
package elvifen.compat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import elvifen.mixin.client.OptionInstanceAccessor;
import elvifen.util.StagingManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

/**
 * Access to OptiFine's options through reflection.
 *
 * <p>OptiFine is an optional dependency, so none of its types are referenced
 * directly.
 */
public final class OptiFineOptions {
    /** Maps live OptiFine option objects to their {@code Option} enum field names. */
    private static final Map<OptionInstance<?>, String> FIELD_NAMES = new IdentityHashMap<>();

    /** True when the OptiFine {@code Option} class is on the runtime classpath. */
    private static final boolean PRESENT = detectPresence();

    private OptiFineOptions() {
    }

    /**
     * Whether OptiFine is installed.
     *
     * @return true when the OptiFine {@code Option} class is on the runtime classpath
     */
    public static boolean isPresent() {
        return PRESENT;
    }

    private static boolean detectPresence() {
        try {
            // Passing false for initialize loads the class without running its static initializer,
            // and catching LinkageError makes a class that is present but fails to link count as
            // absent.
            Class.forName("net.optifine.config.Option", false,
                    OptiFineOptions.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Whether an OptiFine option cycles through its values one click at a time.
     *
     * @param option the option
     * @return true for OptiFine click-to-cycle options
     */
    public static boolean isCycle(final OptionInstance<?> option) {
        // This compares the exact runtime class name, so a subclass of this class does not count
        // as a cycle option.
        return option.getClass().getName().equals("net.optifine.config.IteratableOptionOF");
    }

    /**
     * Whether an OptiFine option is a drag slider.
     *
     * @param option the option
     * @return true for OptiFine slider options
     */
    public static boolean isSlider(final OptionInstance<?> option) {
        return option.getClass().getName().equals(
                "net.optifine.config.SliderPercentageOptionOF");

    }

    /**
     * Records the {@code Option} enum name for an option.
     *
     * @param option the option instance
     * @param fieldName the OptiFine {@code Option} enum constant name
     */
    public static void registerOption(final OptionInstance<?> option, final String fieldName) {
        // The map compares keys by identity, so two distinct but equal instances are registered
        // separately, and registering the same instance again replaces its name.
        FIELD_NAMES.put(option, fieldName);
    }

    /**
     * Whether an option instance is a registered OptiFine option.
     *
     * @param option the option instance
     * @return true when the option was registered
     */
    public static boolean isRegistered(final OptionInstance<?> option) {
        return FIELD_NAMES.containsKey(option);
    }

    /**
     * Whether a registered OptiFine option cycles through boolean values.
     *
     * @param option the option instance
     * @return true for simple binary OptiFine options
     */
    public static boolean isBinary(final OptionInstance<?> option) {
        // The field must be registered, must resolve, and must have the primitive type boolean; a
        // Boolean wrapper field would not match.
        Field field = valueField(option);
        return field != null && field.getType() == boolean.class;
    }

    /**
     * Reads the staged value for a binary OptiFine option.
     *
     * @param option the OptiFine option instance
     * @return the staged boolean value, or the applied value when unchanged
     */
    public static boolean booleanValue(final OptionInstance<?> option) {
        if (StagingManager.hasOptiFineStaged(option)) {
            // The cast assumes the staged value is a Boolean, which is what next stages for binary
            // options.
            return (Boolean) StagingManager.getOptiFineStaged(option);
        }
        return appliedBooleanValue(option);
    }

    /**
     * Returns false instead of throwing when the field is missing or not boolean, so callers such
     * as applyStaged and next can compare against it without a separate check.
     */
    private static boolean appliedBooleanValue(final OptionInstance<?> option) {
        Field field = valueField(option);
        if (field == null || field.getType() != boolean.class) {
            return false;
        }
        try {
            return field.getBoolean(Minecraft.getInstance().options);
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("OptiFine could not read " + field.getName(), error);
        }
    }

    /**
     * The values a cycling integer option steps through, in order, or null when
     * the option is not one we know how to walk.
     *
     * @param option the OptiFine option instance
     * @return the ordered choices, or null
     */
    public static List<Integer> integerChoices(final OptionInstance<?> option) {
        // Both a registered name and a resolvable field are required. The order of each list is
        // the cycle order, and applyStaged uses it to find the predecessor of a target; for TREES
        // [0, 1, 4, 2], the target 2 has the predecessor 4.
        String name = FIELD_NAMES.get(option);
        if (name == null || valueField(option) == null) {
            return null;
        }
        // The switch matches the registered enum names, not the field names; FOG_FANCY and
        // AUTOSAVE_TICKS are renamed only inside valueField.
        return switch (name) {
            case "CLOUDS", "RAIN" -> List.of(0, 1, 2, 3);
            case "FOG_FANCY" -> List.of(2, 3);
            case "TREES" -> List.of(0, 1, 4, 2);
            case "ANIMATED_WATER", "ANIMATED_LAVA" -> List.of(0, 2);
            case "BETTER_GRASS", "CONNECTED_TEXTURES" -> List.of(1, 2, 3);
            case "DYNAMIC_LIGHTS" -> List.of(3, 1, 2);
            case "CHUNK_UPDATES" -> List.of(1, 2, 3, 4, 5);
            case "VIGNETTE", "TIME", "TELEMETRY" -> List.of(0, 1, 2);
            case "SCREENSHOT_SIZE" -> List.of(1, 2, 3, 4);
            case "AUTOSAVE_TICKS" -> List.of(900, 1800, 3600, 7200, 14400, 28800);
            case "CHAT_BACKGROUND" -> List.of(0, 5, 3);
            default -> null;
        };
    }

    /**
     * Whether an OptiFine option is the cycling fog-distance start value.
     *
     * @param option the OptiFine option instance
     * @return true for the {@code FOG_START} option
     */
    public static boolean isFogStart(final OptionInstance<?> option) {
        // This matches on the registered name only, so an unregistered option is never fog start.
        return "FOG_START".equals(FIELD_NAMES.get(option));
    }

    /**
     * Reads the staged value for an integer OptiFine cycle option.
     *
     * @param option the OptiFine option instance
     * @return the staged integer value, or the applied value when unchanged
     */
    public static int integerValue(final OptionInstance<?> option) {
        if (StagingManager.hasOptiFineStaged(option)) {
            return (Integer) StagingManager.getOptiFineStaged(option);
        }
        return appliedIntegerValue(option);
    }

    /**
     * Unlike appliedBooleanValue, this has no null or type check and relies on the caller having a
     * resolvable integer field.
     */
    private static int appliedIntegerValue(final OptionInstance<?> option) {
        try {
            return valueField(option).getInt(Minecraft.getInstance().options);
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("OptiFine could not read integer option", error);
        }
    }

    /**
     * Reads the fog-distance start as its nearest choice.
     *
     * <p>Fog start is a raw float; the applied value is snapped to the nearest
     * of 0.2/0.4/0.6/0.8.
     *
     * @param option the fog-start option
     * @return the staged fraction, or the applied one when unchanged
     */
    public static float fogStartValue(final OptionInstance<?> option) {
        if (StagingManager.hasOptiFineStaged(option)) {
            return (Float) StagingManager.getOptiFineStaged(option);
        }
        return appliedFogStartValue(option);
    }

    private static float appliedFogStartValue(final OptionInstance<?> option) {
        try {
            // Reads the raw float from the same options object whose class valueField searched.
            float actual = valueField(option).getFloat(Minecraft.getInstance().options);
            float[] choices = {0.2F, 0.4F, 0.6F, 0.8F};
            float closest = choices[0];
            // Only a strictly smaller distance replaces the current pick, so ties go to the
            // earlier choice. For an actual value of 0.5, 0.4 wins at a distance of 0.1 and 0.6
            // does not replace it at the same distance.
            for (float candidate : choices) {
                if (Math.abs(candidate - actual) < Math.abs(closest - actual)) {
                    closest = candidate;
                }
            }
            return closest;
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("OptiFine could not read fog start", error);
        }
    }

    /**
     * The value text OptiFine itself would print for one choice of a cycling
     * integer option, without committing it.
     *
     * <p>The field is set to the choice for the duration of the read and then
     * restored.
     *
     * @param option the OptiFine cycle option
     * @param value a value from {@link #integerChoices(OptionInstance)}
     * @return the value text
     */
    public static Component integerChoiceLabel(final OptionInstance<?> option, final int value) {
        // The field must resolve. The original value is read before the write so that the finally
        // block can restore it even when getOptionText throws.
        Field field = valueField(option);
        Object options = Minecraft.getInstance().options;
        try {
            int original = field.getInt(options);
            try {
                field.setInt(options, value);
                // OptiFine builds the caption from the field's current value, so it describes the
                // temporary choice, and valuePart strips the name prefix.
                return valuePart(readOptionLabel(option));
            } finally {
                field.setInt(options, original);
            }
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("OptiFine could not describe integer option", error);
        }
    }

    /**
     * The value text OptiFine would print for one fog-start choice, without
     * committing it.
     *
     * Same source as {@link #integerChoiceLabel(OptionInstance, int)}.
     *
     * @param option the fog-start option
     * @param value a fraction from {@link #fogStartValue(OptionInstance)}'s scale
     * @return the value text
     */
    public static Component fogStartChoiceLabel(final OptionInstance<?> option,
                                                 final float value) {
        // This follows the same read, write, describe and restore sequence as integerChoiceLabel,
        // but uses float accessors so the raw fog value is restored exactly.
        Field field = valueField(option);
        Object options = Minecraft.getInstance().options;
        try {
            float original = field.getFloat(options);
            try {
                field.setFloat(options, value);
                return valuePart(readOptionLabel(option));
            } finally {
                field.setFloat(options, original);
            }
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("OptiFine could not describe fog start", error);
        }
    }

    /**
     * The part of an OptiFine caption that names the value: the text after the
     * first colon, or the whole text when there is none.
     *
     * @param caption the full caption
     * @return the value part
     */
    private static Component valuePart(final Component caption) {
        String text = caption.getString();
        int colon = text.indexOf(':');
        // Only the first colon splits the text. "Clouds: Fast" gives "Fast", "A: b: c" gives "b:
        // c", and text with no colon is kept whole and untrimmed.
        return Component.literal(colon < 0 ? text : text.substring(colon + 1).trim());
    }

    /**
     * Stages a radio selection as a change of this option's value.
     *
     * Only a value this option offers can be selected; anything else is ignored.
     *
     * @param option the OptiFine cycle option
     * @param wanted the chosen value
     * @param values the option's choices
     */
    public static void selectInteger(final OptionInstance<?> option, final int wanted,
                                     final List<Integer> values) {
        // contains boxes wanted and compares with Integer.equals, so only exact members of the
        // list are staged.
        if (!values.contains(wanted)) {
            return;
        }
        // The currently applied value, read directly from the field, is handed over alongside the
        // wanted value.
        StagingManager.stageOptiFine(option, appliedIntegerValue(option), wanted);
    }

    /**
     * Stages a fog-distance choice as one staged change.
     *
     * Same semantics as {@link #selectInteger}: jump to a listed value, or not
     * at all.
     *
     * @param option the fog-start option
     * @param wanted the chosen fraction
     */
    public static void selectFogStart(final OptionInstance<?> option, final float wanted) {
        // List.contains uses Float.equals, which compares exact bits, so only these literal
        // fractions match; the values produced by appliedFogStartValue come from the same
        // literals.
        List<Float> values = List.of(0.2F, 0.4F, 0.6F, 0.8F);
        if (!values.contains(wanted)) {
            return;
        }
        StagingManager.stageOptiFine(option, appliedFogStartValue(option), wanted);
    }

    /**
     * Resolves the OptiFine {@code Option} enum name to its corresponding {@code options.of*} field.
     *
     * @param option the OptiFine option instance
     * @return the matching Options instance field, or null
     */
    private static Field valueField(final OptionInstance<?> option) {
        // Returns null for unregistered options and for names with no matching public field, and
        // every caller treats null as "unsupported".
        String name = FIELD_NAMES.get(option);
        if (name == null) {
            return null;
        }
        // These three enum names do not follow the field-naming pattern, so they are renamed
        // before the conversion below.
        if (name.equals("FOG_FANCY")) {
            name = "FOG_TYPE";
        }
        if (name.equals("AUTOSAVE_TICKS")) {
            name = "AUTO_SAVE_TICKS";
        }
        if (name.equals("CLOUD_HEIGHT")) {
            name = "CLOUDS_HEIGHT";
        }
        // Each underscore part keeps its first character and lowercases the rest after an "of"
        // prefix. CONNECTED_TEXTURES becomes ofConnectedTextures, and FOG_FANCY, renamed to
        // FOG_TYPE, becomes ofFogType. Empty parts from repeated underscores are skipped.
        StringBuilder candidate = new StringBuilder("of");
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                candidate.append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        try {
            // getField finds only public fields, including inherited ones, on the options object's
            // runtime class.
            return Minecraft.getInstance().options.getClass().getField(candidate.toString());
        } catch (NoSuchFieldException error) {
            return null;
        }
    }

    /**
     * Returns the display label for an OptiFine option, reflecting any staged changes.
     *
     * @param option the OptiFine option instance
     * @return the resolved option label
     */
    public static Component optionLabel(final OptionInstance<?> option) {
        Component label;
        // A staged value is previewed only when the field resolves; otherwise OptiFine's live text
        // is shown.
        if (StagingManager.hasOptiFineStaged(option) && valueField(option) != null) {
            label = labelAt(option, StagingManager.getOptiFineStaged(option));
        } else {
            label = readOptionLabel(option);
        }
        // When OptiFine returns no text, the vanilla caption is read through the mixin accessor
        // instead.
        return label != null ? label : ((OptionInstanceAccessor) option).elvifen$getCaption();
    }

    /**
     * Whether the OptiFine option can be rendered and staged here.
     *
     * @param option the OptiFine option instance
     * @return true when supported
     */
    public static boolean isSupported(final OptionInstance<?> option) {
        // An option needs a resolvable field and non-null text. readOptionLabel throws rather than
        // returning false when the method lookup itself fails.
        if (valueField(option) == null || readOptionLabel(option) == null) {
            return false;
        }
        // Non-cycle options such as sliders pass once the first check holds; cycle options also
        // need a way to walk them, as a boolean, fog start or known integer choices.
        return !isCycle(option) || isBinary(option) || isFogStart(option)
                || integerChoices(option) != null;
    }

    /**
     * Temporarily sets the underlying OptiFine option field to describe a hypothetical value.
     *
     * @param option the OptiFine option instance
     * @param value the value to evaluate the label against
     * @return the label at the given value
     */
    private static Component labelAt(final OptionInstance<?> option, final Object value) {
        // This is the generic form of the label previews and uses boxed get and set, so a single
        // path covers int, float, double and boolean fields.
        Field field = valueField(option);
        Object options = Minecraft.getInstance().options;
        try {
            Object original = field.get(options);
            try {
                // Field.set unwraps boxed values and allows only widening conversions, so a staged
                // Double cannot be written to an int field without conversion first.
                field.set(options, convertedValue(field, value));
                return readOptionLabel(option);
            } finally {
                field.set(options, original);
            }
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("OptiFine could not describe staged option", error);
        }
    }

    /**
     * Converts a value to match the field's raw type.
     *
     * @param field the config field to map types against
     * @param value the source value
     * @return converted config primitive value
     */
    private static Object convertedValue(final Field field, final Object value) {
        if (field.getType() == int.class) {
            // intValue truncates, so a staged 3.7 written to an int field becomes 3.
            return ((Number) value).intValue();
        }
        if (field.getType() == float.class) {
            return ((Number) value).floatValue();
        }
        if (field.getType() == double.class) {
            return ((Number) value).doubleValue();
        }
        // Booleans and any other types pass through unchanged.
        return value;
    }

    /**
     * Reads OptiFine's own option text through {@code getOptionText}.
     *
     * @return OptiFine's option label
     */
    private static Component readOptionLabel(final OptionInstance<?> option) {
        try {
            // getMethod finds public methods, including inherited ones. Reflective errors are
            // rethrown through failure so the message names the action.
            return (Component) option.getClass().getMethod("getOptionText").invoke(option);
        } catch (ReflectiveOperationException error) {
            throw failure("read option text", error);
        }
    }

    /**
     * Stages the opposite of the current boolean value.
     */
    public static void next(final OptionInstance<?> option) {
        // Stages the negation of the current staged-or-applied value, so a second call stages the
        // applied value again.
        if (!isBinary(option)) {
            throw new IllegalArgumentException("OptiFine option is not binary");
        }
        StagingManager.stageOptiFine(option, appliedBooleanValue(option), !booleanValue(option));
    }

    /**
     * Reads the staged or applied drag slider value.
     */
    public static double sliderValue(final OptionInstance<?> option) {
        if (StagingManager.hasOptiFineStaged(option)) {
            // Reading the value as a Number accepts any numeric type that was staged, not only
            // Double.
            return ((Number) StagingManager.getOptiFineStaged(option)).doubleValue();
        }
        return appliedSliderValue(option);
    }

    private static double appliedSliderValue(final OptionInstance<?> option) {
        try {
            // Sliders are read through OptiFine's getOptionValue rather than through a field, so
            // they need no registration.
            return ((Number) option.getClass().getMethod("getOptionValue")
                    .invoke(option)).doubleValue();
        } catch (ReflectiveOperationException error) {
            throw failure("read slider", error);
        }
    }

    /**
     * Stages a drag slider value.
     */
    public static void setSliderValue(final OptionInstance<?> option, final double value) {
        // No range check happens here; the value is staged as given.
        StagingManager.stageOptiFine(option, appliedSliderValue(option), value);
    }

    /**
     * Applies a staged value to the OptiFine option.
     */
    public static void applyStaged(final OptionInstance<?> option, final Object value) {
        // Sliders are handled first because they are set through OptiFine's setter and need no
        // resolved field.
        if (isSlider(option)) {
            setAppliedSliderValue(option, ((Number) value).doubleValue());
            return;
        }
        Field field = valueField(option);
        if (field == null) {
            throw new IllegalStateException("OptiFine option has no field");
        }
        // A boolean field is changed only through OptiFine's own step, and only when the applied
        // value differs, so applying the same value twice does nothing the second time.
        if (field.getType() == boolean.class) {
            if (appliedBooleanValue(option) != (Boolean) value) {
                advanceApplied(option);
            }
            return;
        }
        if (field.getType() == float.class && isFogStart(option)) {
            List<Float> choices = List.of(0.2F, 0.4F, 0.6F, 0.8F);
            // The target must be an exact listed fraction; anything else is ignored. For 0.2 at
            // index 0, the predecessor index is (0 + 4 - 1) % 4 = 3, so 0.8 is written and one
            // step moves it on.
            int index = choices.indexOf((Float) value);
            if (index >= 0) {
                applyFromPredecessor(field, option,
                        choices.get((index + choices.size() - 1) % choices.size()));
            }
            return;
        }
        // Reaching this point means the field is neither boolean nor fog start, so only options
        // with known integer choices can be applied.
        List<Integer> choices = integerChoices(option);
        if (choices == null) {
            throw new IllegalStateException("OptiFine option has no cycle choices");
        }
        // For CHAT_BACKGROUND [0, 5, 3] with a target of 0, the index is 0, the predecessor index
        // is 2, and 3 is written before the step. A value not in the list is ignored.
        int index = choices.indexOf((Integer) value);
        if (index >= 0) {
            applyFromPredecessor(field, option,
                    choices.get((index + choices.size() - 1) % choices.size()));
        }
    }

    /**
     * Sets the field to the choice before the target, then lets OptiFine's own
     * cycle step once so it lands on the target.
     */
    private static void applyFromPredecessor(final Field field, final OptionInstance<?> option,
                                             final Object previous) {
        try {
            // The raw field is written first, then the step runs through OptiFine's own method, so
            // the step's own handling still runs. This lands on the target only when the list
            // order matches the order OptiFine steps through.
            field.set(Minecraft.getInstance().options, convertedValue(field, previous));
            advanceApplied(option);
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("OptiFine could not apply option", error);
        }
    }

    /**
     * Advances OptiFine's own option state by one step.
     */
    private static void advanceApplied(final OptionInstance<?> option) {
        try {
            // A step of 1 moves one position forward in OptiFine's own cycle.
            option.getClass().getMethod("nextOptionValue", int.class)
                    .invoke(option, 1);
        } catch (ReflectiveOperationException error) {
            throw failure("apply option", error);
        }
    }

    /**
     * Changes an OptiFine slider's applied value via OptiFine's own setter.
     */
    private static void setAppliedSliderValue(final OptionInstance<?> option, final double value) {
        try {
            option.getClass().getMethod("setOptionValue", double.class).invoke(option, value);
        } catch (ReflectiveOperationException error) {
            throw failure("change slider", error);
        }
    }

    /**
     * Persists OptiFine's options by calling saveOfOptions on the game's options object.
     */
    public static void save() {
        invokeOptions("saveOfOptions");
    }

    /**
     * Restores OptiFine options from their saved values.
     */
    public static void restore() {
        invokeOptions("loadOfOptions");
    }

    /**
     * Looks up a public method with no arguments by name on the options object's runtime class,
     * and uses the same name as the action text in the failure message.
     */
    private static void invokeOptions(final String name) {
        try {
            Method method = Minecraft.getInstance().options.getClass().getMethod(name);
            method.invoke(Minecraft.getInstance().options);
        } catch (ReflectiveOperationException error) {
            throw failure(name, error);
        }
    }

    private static IllegalStateException failure(final String action,
                                                 final ReflectiveOperationException error) {
        // Unwraps InvocationTargetException so the reported cause is the error thrown inside
        // OptiFine's method; other reflective errors are kept as they are.
        Throwable cause = error instanceof InvocationTargetException invocation
                && invocation.getCause() != null
                ? invocation.getCause() : error;
        return new IllegalStateException("OptiFine could not " + action, cause);
    }
}
