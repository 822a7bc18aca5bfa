/*
 * Swaps the widget OptionInstance.createButton builds for custom switches, dropdowns, sliders or a
 * colour-picker button. This only happens while a CustomSettingsScreen is open, a screen whose
 * class simple name is DiscardChangesDialog is shown, or CustomSettingsScreen.isInitializing is
 * set. Both createButton overloads enter buildCustomButton at HEAD. A non-null widget cancels
 * vanilla creation and becomes the result, while null lets vanilla build its own button.
 * Candidates are tried in a fixed order: the loading-bar colour, OptiFine-specific options, GUI
 * scale, booleans, enums, then any cycleable value list. Under the same condition, a separate
 * argument hook gives vanilla's value set a no-op change consumer, so vanilla-built buttons there
 * do not apply changes live.
 */
package elvifen.mixin.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import elvifen.compat.OptiFineOptions;
import elvifen.compat.Ui;
import elvifen.config.LoadingScreenOptions;
import elvifen.screen.CustomSettingsScreen;
import elvifen.screen.LoadingScreenColorPicker;
import elvifen.util.GuiScaleValues;
import elvifen.util.StagingManager;
import elvifen.widget.FramerateSliderWidget;
import elvifen.widget.OptiFineCycleValueWidget;
import elvifen.widget.OptiFineSliderWidget;
import elvifen.widget.OptionDropdownWidget;
import elvifen.widget.OptionSwitchWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Merged into OptionInstance, so this is the option being turned into a widget and T is its value
 * type.
 */
@Mixin(OptionInstance.class)
public class OptionInstanceCreateButtonMixin<T> {

    /**
     * One shared consumer serves every T because it ignores its argument; suppressLiveConsumer
     * casts it to Consumer<T>.
     */
    @SuppressWarnings("unchecked")
    private static final Consumer<?> NO_OP_CONSUMER = v -> { };

    @Inject(
        method = "createButton(Lnet/minecraft/client/Options;III)Lnet/minecraft/client/gui/components/AbstractWidget;",
        at = @At("HEAD"),
        cancellable = true
    )
    private void elvifen$createButtonNoConsumer(Options options, int x, int y, int width, CallbackInfoReturnable<AbstractWidget> cir) {
        // The overload without a consumer gets a local no-op, so the builder and the widgets it
        // passes a consumer to always receive a non-null one.
        final Consumer<T> noOp = v -> { };
        AbstractWidget custom = elvifen$buildCustomButton(options, x, y, width, noOp);
        // Setting a return value cancels the original method; a null result leaves vanilla
        // creation to run.
        if (custom != null) {
            cir.setReturnValue(custom);
        }
    }

    @Inject(
        method = "createButton(Lnet/minecraft/client/Options;IIILjava/util/function/Consumer;)Lnet/minecraft/client/gui/components/AbstractWidget;",
        at = @At("HEAD"),
        cancellable = true
    )
    private void elvifen$createButton(Options options, int x, int y, int width, Consumer<T> onValueChanged, CallbackInfoReturnable<AbstractWidget> cir) {
        // Same path as the other overload, but the caller's consumer is forwarded to the widgets
        // that take one.
        AbstractWidget custom = elvifen$buildCustomButton(options, x, y, width, onValueChanged);
        if (custom != null) {
            cir.setReturnValue(custom);
        }
    }

    /**
     * The first matching branch wins, so the order of checks decides the widget type. For example,
     * an OptiFine binary cycle option becomes a switch through OptiFineOptions even though its
     * value is Boolean. Returning null means the vanilla button is kept.
     */
    private @Nullable AbstractWidget elvifen$buildCustomButton(Options options, int x, int y, int width, Consumer<T> onValueChanged) {
        if (!shouldApply()) {
            return null;
        }
        // The cast through Object is needed because the mixin class is not an OptionInstance at
        // compile time.
        OptionInstance<?> instance = (OptionInstance<?>) (Object) this;
        // Identity comparison, so only the shared LoadingScreenOptions colour instance takes this
        // branch.
        if (instance == LoadingScreenOptions.shared().color) {
            @SuppressWarnings("unchecked")
            OptionInstance<Integer> color = (OptionInstance<Integer>) instance;
            // A staged value wins over the stored one, so a colour picked but not yet applied
            // still shows when the button is rebuilt.
            int value = StagingManager.hasVanillaStaged(color) ? StagingManager.getVanillaStaged(color) : color.get();
            return Button.builder(
                    LoadingScreenOptions.label("bar_color_value", "Loading bar colour: %s", LoadingScreenOptions.hex(value)),
                    button -> {
                        // The picker opens over whatever screen is current and becomes the parent
                        // it returns to.
                        Screen parent = Ui.current();
                        // Re-read at click time because staging may have changed since the button
                        // was built.
                        int selected = StagingManager.hasVanillaStaged(color) ? StagingManager.getVanillaStaged(color) : color.get();
                        Ui.show(new LoadingScreenColorPicker(parent, selected, newValue -> {
                            // The chosen colour is only staged here, never set on the option; the
                            // label is then refreshed to the new hex text.
                            StagingManager.stageVanilla(color, newValue);
                            button.setMessage(LoadingScreenOptions.label("bar_color_value", "Loading bar colour: %s", LoadingScreenOptions.hex(newValue)));
                        }));
                    }
            ).bounds(x, y, width, 20).build();
        }
        // Read once; only the Boolean and enum branches below use it.
        Object current = instance.get();
        // Without OptiFine present, the framerate option falls through to the later generic
        // checks.
        if (instance == options.framerateLimit() && OptiFineOptions.isPresent()) {
            @SuppressWarnings("unchecked")
            OptionInstance<Integer> framerate = (OptionInstance<Integer>) instance;
            return new FramerateSliderWidget(x, y, width, framerate);
        } else if (OptiFineOptions.isCycle(instance)) {
            // These widgets get a null consumer and read and write through OptiFineOptions instead
            // of the option's own value.
            if (OptiFineOptions.isBinary(instance)) {
                @SuppressWarnings("unchecked")
                OptionInstance<Boolean> binary = (OptionInstance<Boolean>) instance;
                return new OptionSwitchWidget(
                        x,
                        y,
                        width,
                        20,
                        binary,
                        null,
                        () -> OptiFineOptions.booleanValue(instance),
                        value -> OptiFineOptions.next(instance)
                );
            } else if (OptiFineOptions.isFogStart(instance)) {
                @SuppressWarnings("unchecked")
                OptionInstance<Float> fogStart = (OptionInstance<Float>) instance;
                // Fog start offers only these four fixed choices, and their labels are computed
                // once when the widget is built.
                List<Float> values = List.of(0.2F, 0.4F, 0.6F, 0.8F);
                Map<Float, Component> labels = new HashMap<>();
                for (Float value : values) {
                    labels.put(value, OptiFineOptions.fogStartChoiceLabel(instance, value));
                }
                return new OptionDropdownWidget<>(
                        x,
                        y,
                        width,
                        20,
                        fogStart,
                        values,
                        value -> labels.getOrDefault(value, Component.literal(String.valueOf(value))),
                        null,
                        () -> OptiFineOptions.fogStartValue(instance),
                        value -> OptiFineOptions.selectFogStart(instance, value)
                );
            } else {
                // A null list means no integer choices are known, so the generic OptiFine cycle
                // widget below is used instead.
                List<Integer> values = OptiFineOptions.integerChoices(instance);
                if (values != null) {
                    @SuppressWarnings("unchecked")
                    OptionInstance<Integer> integer = (OptionInstance<Integer>) instance;
                    Map<Integer, Component> labels = new HashMap<>();
                    for (Integer value : values) {
                        labels.put(value, OptiFineOptions.integerChoiceLabel(instance, value));
                    }
                    return new OptionDropdownWidget<>(
                            x,
                            y,
                            width,
                            20,
                            integer,
                            values,
                            value -> labels.getOrDefault(value, Component.literal(String.valueOf(value))),
                            null,
                            () -> OptiFineOptions.integerValue(instance),
                            value -> OptiFineOptions.selectInteger(instance, value, values)
                    );
                }
                return new OptiFineCycleValueWidget(x, y, width, instance);
            }
        } else if (isOptiFineMipmapType(instance)) {
            @SuppressWarnings("unchecked")
            OptionInstance<Integer> mipmap = (OptionInstance<Integer>) instance;
            List<Integer> values = List.of(0, 1, 2, 3);
            String[] keys = {"nearest", "linear", "bilinear", "trilinear"};
            String[] fallbacks = {"Nearest", "Linear", "Bilinear", "Trilinear"};
            Function<Integer, Component> formatter = value -> {
                // Clamps the index to 0..3, so 5 shows the label at index 3 and -1 the label at
                // index 0.
                int index = Math.max(0, Math.min(3, value));
                return Component.translatableWithFallback("of.options.mipmap." + keys[index], fallbacks[index]);
            };
            @SuppressWarnings({"unchecked", "rawtypes"})
            Consumer<Integer> consumer = (Consumer<Integer>) onValueChanged;
            return new OptionDropdownWidget<>(
                    x,
                    y,
                    width,
                    20,
                    mipmap,
                    values,
                    formatter,
                    consumer,
                    () -> (int) Math.round(OptiFineOptions.sliderValue(mipmap)),
                    value -> OptiFineOptions.setSliderValue(mipmap, value)
            );
        } else if (OptiFineOptions.isSlider(instance)) {
            return new OptiFineSliderWidget(x, y, width, instance);
        } else if (isGuiScaleOption(instance, options)) {
            @SuppressWarnings("unchecked")
            OptionInstance<Integer> intInstance = (OptionInstance<Integer>) instance;
            // A fresh GuiScaleValues list is built for each widget.
            List<Integer> values = getGuiScaleValues(instance);
            Function<Integer, Component> formatter = value -> {
                // The null check comes before the comparison with 0 so a null value is never
                // unboxed; a null then prints as "null" below.
                if (value != null && value == 0) {
                    return Component.translatableWithFallback("options.guiScale.auto", "Auto");
                }
                return Component.literal(String.valueOf(value));
            };
            @SuppressWarnings({"unchecked", "rawtypes"})
            Consumer<Integer> consumer = (Consumer<Integer>) onValueChanged;
            return new OptionDropdownWidget<>(x, y, width, 20, intInstance, values, formatter, consumer);
        } else if (current instanceof Boolean) {
            @SuppressWarnings("unchecked")
            OptionInstance<Boolean> booleanInstance = (OptionInstance<Boolean>) instance;
            @SuppressWarnings({"unchecked", "rawtypes"})
            Consumer<Boolean> consumer = (Consumer<Boolean>) onValueChanged;
            return new OptionSwitchWidget(x, y, width, 20, booleanInstance, consumer);
        } else if (current != null && current.getClass().isEnum()) {
            @SuppressWarnings("unchecked")
            OptionInstance<T> typedInstance = (OptionInstance<T>) instance;
            List<T> values = getEnumValues(current);
            if (values != null && !values.isEmpty()) {
                Function<T, Component> formatter = value -> {
                    // Enum values are labelled from their constant name, not from toString or the
                    // option's own formatter.
                    if (value instanceof Enum<?>) {
                        return Component.literal(formatEnumName(((Enum<?>) value).name()));
                    }
                    return Component.literal(value.toString());
                };
                return new OptionDropdownWidget<>(x, y, width, 20, typedInstance, values, formatter, onValueChanged);
            }
        }
        // Reached by options no earlier branch claimed. A null or empty list returns null so
        // vanilla builds the button.
        List<T> cycleValues = getCycleableValues(instance);
        if (cycleValues != null && !cycleValues.isEmpty()) {
            @SuppressWarnings("unchecked")
            OptionInstance<T> typedInstance = (OptionInstance<T>) instance;
            // Labels drop the option caption and the OpenAL device prefix.
            Function<T, Component> formatter = value -> describeCycleValue(instance, value);
            return new OptionDropdownWidget<>(x, y, width, 20, typedInstance, cycleValues, formatter, onValueChanged);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> getCycleableValues(OptionInstance<?> instance) {
        Object valueSet = instance.values();
        if (valueSet == null) {
            return null;
        }
        // Slider value sets have no finite list of choices, so they never become dropdowns here.
        if (valueSet instanceof OptionInstance.SliderableValueSet) {
            return null;
        }
        if (valueSet instanceof OptionInstance.CycleableValueSet<?>) {
            try {
                // Runtime exceptions from the supplier are swallowed and end in the null return
                // below.
                CycleButton.ValueListSupplier<?> supplier = ((OptionInstance.CycleableValueSet<?>) valueSet).valueListSupplier();
                return supplier == null ? null : (List<E>) supplier.getSelectedList();
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }

    private static @Nullable Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        // Returns null when the method is missing or cannot be made accessible.
        try {
            Method method = target.getClass().getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * With caption "Device" and text "Device: OpenAL Soft on Speakers", the caption is cut first.
     * The pattern then strips leading spaces, one optional colon or hyphen and more spaces, giving
     * "OpenAL Soft on Speakers". Cutting the prefix leaves "Speakers".
     */
    private Component describeCycleValue(OptionInstance<?> instance, Object value) {
        OptionInstanceAccessor accessor = (OptionInstanceAccessor) instance;
        String text = accessor.elvifen$getToString().apply(value).getString();
        String caption = accessor.elvifen$getCaption().getString();
        if (!caption.isEmpty() && text.startsWith(caption)) {
            text = text.substring(caption.length()).replaceFirst("^\\s*[:\\-]?\\s*", "").trim();
        }
        // When the formatted text was nothing but the caption, the raw value is described instead.
        if (text.isEmpty()) {
            text = describeValue(value);
        }
        if (text.startsWith(OPEN_AL_PREFIX)) {
            text = text.substring(OPEN_AL_PREFIX.length());
        }
        return Component.literal(text);
    }

    /**
     * An empty string value is labelled with the options.audioDevice.default translation; any
     * other value uses its string form with the prefix removed.
     */
    private String describeValue(Object value) {
        String text = String.valueOf(value);
        if (text.isEmpty()) {
            return Component.translatableWithFallback("options.audioDevice.default", "System Default").getString();
        }
        return text.startsWith(OPEN_AL_PREFIX) ? text.substring(OPEN_AL_PREFIX.length()) : text;
    }

    private static final String OPEN_AL_PREFIX = "OpenAL Soft on ";
    
    @SuppressWarnings("unchecked")
    private <E> List<E> getEnumValues(Object enumValue) {
        try {
            // Get the enum class from the instance's current value
            Class<?> enumClass = enumValue.getClass();
            Object[] constants = enumClass.getEnumConstants();
            if (constants == null) {
                return null;
            }
            List<E> result = new ArrayList<E>();
            for (Object constant : constants) {
                result.add((E) constant);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Each underscore becomes a space and starts a new word; the first letter of each word is
     * uppercased and the rest lowercased. For example, FANCY_GRAPHICS becomes "Fancy Graphics",
     * and A__B becomes "A  B" with two spaces.
     */
    private String formatEnumName(String name) {
        StringBuilder result = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                result.append(' ');
                capitalizeNext = true;
            } else if (capitalizeNext) {
                result.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        return result.toString();
    }
    
    private List<Integer> getGuiScaleValues(OptionInstance<?> instance) {
        return new GuiScaleValues();
    }

    /**
     * Identity with options.guiScale() is checked first, skipped when options is null. Otherwise
     * any instance whose caption uses the options.guiScale translation key also counts.
     */
    private boolean isGuiScaleOption(OptionInstance<?> instance, Options options) {
        if (options != null && instance == options.guiScale()) {
            return true;
        }
        Component caption = getCaption(instance);
        if (caption == null) {
            return false;
        }
        return isGuiScaleCaption(caption);
    }

    private boolean isOptiFineMipmapType(OptionInstance<?> instance) {
        try {
            // Loads the class without initializing it; a missing class or field returns false, so
            // this branch never matches without OptiFine.
            Class<?> optionClass = Class.forName("net.optifine.config.Option", false, OptionInstanceCreateButtonMixin.class.getClassLoader());
            // Reads the static field and compares it to this instance by identity.
            return optionClass.getField("MIPMAP_TYPE").get(null) == instance;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * A failing accessor cast or call yields null, which isGuiScaleOption treats as not GUI scale.
     */
    private Component getCaption(OptionInstance<?> instance) {
        try {
            return ((OptionInstanceAccessor) instance).elvifen$getCaption();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private boolean isGuiScaleCaption(Component caption) {
        // Only translatable captions are matched, so a literal caption with the same text is not.
        if (!(caption.getContents() instanceof TranslatableContents translatable)) {
            return false;
        }
        return "options.guiScale".equals(translatable.getKey());
    }

    /**
     * Checked on every createButton call, so the same option keeps its vanilla widget on other
     * screens. The simple-name test matches any class named DiscardChangesDialog in any package.
     * The isInitializing flag covers widgets built before the custom screen is set as mc.screen.
     */
    private boolean shouldApply() {
        Minecraft mc = Minecraft.getInstance();
        Screen currentScreen = mc.screen;
        if (currentScreen instanceof CustomSettingsScreen) {
            return true;
        }
        if (currentScreen != null && currentScreen.getClass().getSimpleName().equals("DiscardChangesDialog")) {
            return true;
        }
        if (CustomSettingsScreen.isInitializing) {
            return true;
        }
        return false;
    }
    
    /**
     * Index 5 is the zero-based position of the Consumer among ValueSet.createButton's arguments.
     * This hook only runs when the HEAD injection did not already cancel the method.
     */
    @ModifyArg(
        method = "createButton(Lnet/minecraft/client/Options;IIILjava/util/function/Consumer;)Lnet/minecraft/client/gui/components/AbstractWidget;",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/OptionInstance$ValueSet;createButton(Lnet/minecraft/client/OptionInstance$TooltipSupplier;Lnet/minecraft/client/Options;IIILjava/util/function/Consumer;)Ljava/util/function/Function;"
        ),
        index = 5
    )
    private Consumer<T> elvifen$suppressLiveConsumer(Consumer<T> onValueChanged) {
        if (!shouldApply()) {
            return onValueChanged;
        }

        // While custom settings screens are active, the live consumer is replaced with a no-op.
        @SuppressWarnings("unchecked")
        Consumer<T> noOp = (Consumer<T>) (Consumer<?>) NO_OP_CONSUMER;
        return noOp;
    }
}
