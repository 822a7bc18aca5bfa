/*
 * Re-lays out and draws each options-list row while a CustomSettingsScreen or
 * CustomFontOptionsScreen is open, in place of the vanilla row render. At the head of render,
 * layoutChildren splits the row into one or two columns of centred space, each with a label area
 * on the left and the widget on the right. It draws label and value text itself, positions and
 * renders the widgets, then cancels the vanilla body. Text comes from the option's caption and
 * formatter, from OptiFineOptions, or from the widget message split at its first colon. A weak
 * per-widget cache keeps the last non-empty message, because drawing overwrites some widget
 * messages.
 */
package elvifen.mixin.client;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import elvifen.compat.OptiFineOptions;
import elvifen.config.LoadingScreenOptions;
import elvifen.screen.CustomFontOptionsScreen;
import elvifen.screen.CustomSettingsScreen;
import elvifen.widget.FramerateSliderWidget;
import elvifen.widget.OptiFineCycleValueWidget;
import elvifen.widget.OptiFineSliderWidget;
import elvifen.widget.OptionDropdownWidget;
import elvifen.widget.OptionSwitchWidget;
import elvifen.widget.OptionsHeaderWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsList.Entry.class)
public abstract class OptionsListEntryMixin {
    private static final int ROW_WIDTH = 450;
    private static final int COLUMN_GAP = 10;
    private static final float LABEL_RATIO = 0.45f;
    /**
     * Static, so it is shared by every entry; weak keys let an entry drop out once its widget is
     * no longer referenced elsewhere.
     */
    private static final Map<AbstractWidget, String> CACHED_MESSAGES = new WeakHashMap<>();

    private boolean shouldApply() {
        return Minecraft.getInstance().screen instanceof CustomSettingsScreen
                || Minecraft.getInstance().screen instanceof CustomFontOptionsScreen;
    }

    @Shadow
    public abstract List<? extends GuiEventListener> children();

    /**
     * On any other screen this returns at once and vanilla rendering is untouched; only y from the
     * vanilla geometry is used, since x and width are recomputed from the screen width.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderContent(GuiGraphics guiGraphics, int index, int y, int x, int width, int height,
            int mouseX, int mouseY, boolean hovered, float partialTick, CallbackInfo ci) {
        if (!shouldApply()) {
            return;
        }
        int entryTop = y;
        // Cancelling stops vanilla from drawing the children a second time at their default
        // positions; when layoutChildren returns false the vanilla body runs as usual.
        if (layoutChildren(entryTop, guiGraphics, mouseX, mouseY, partialTick)) {
            ci.cancel();
        }
    }

    /**
     * Returns true once every child has been placed, and false to leave the row to vanilla: empty
     * rows, a lone header or text widget, and the difficulty header entry. With a null guiGraphics
     * it only moves and resizes widgets, without drawing or changing messages.
     */
    private boolean layoutChildren(int contentY, GuiGraphics guiGraphics, int mouseX, int mouseY,
            float partialTick) {
        List<? extends GuiEventListener> children = children();
        if (children == null || children.isEmpty()) {
            return false;
        }

        if (children.size() == 1) {
            Object first = children.get(0);
            if (first instanceof OptionsHeaderWidget) {
                return false;
            }
            if (first instanceof AbstractWidget w) {
                String name = w.getClass().getSimpleName();
                if (name.equals("TextWidget") || name.equals("StringWidget") || name.equals("TitleWidget")) {
                    return false;
                }
            }
        }

        boolean render = guiGraphics != null;
        if (render && getClass().getName().contains("GeneralOptionsScreen$DifficultyHeaderWidget")) {
            return false;
        }
        int maxWidth = Minecraft.getInstance().screen != null
                ? Minecraft.getInstance().screen.width
                : Minecraft.getInstance().getWindow().getGuiScaledWidth();
        // Example: a screen 854 wide gives min(450, max(160, 838)) = 450 and rowLeft 427 - 225 =
        // 202; a screen 150 wide gives 160 and rowLeft 75 - 80 = -5.
        int rowWidth = Math.min(ROW_WIDTH, Math.max(160, maxWidth - 16));
        int rowLeft = maxWidth / 2 - rowWidth / 2;
        Font font = Minecraft.getInstance().font;
        boolean singleColumn = children.size() == 1;
        // Two children: column (450 - 10) / 2 = 220, label round(99.0) = 99, widget 121, and the
        // second column starts at 202 + 230 = 432. One child: column 450, label round(202.5) =
        // 203, widget 247.
        int columnWidth = singleColumn ? rowWidth : (rowWidth - COLUMN_GAP) / 2;
        int labelWidth = Math.round(columnWidth * LABEL_RATIO);
        int widgetWidth = columnWidth - labelWidth;

        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            int columnLeft = rowLeft + i * (columnWidth + COLUMN_GAP);
            int widgetStartX = columnLeft + labelWidth;
            if (child instanceof AbstractWidget w) {
                String labelText = "";
                String valueText = "";
                OptionInstance<?> option = null;
                if (w instanceof OptionSwitchWidget switchWidget) {
                    option = switchWidget.getOption();
                } else if (w instanceof OptionDropdownWidget<?> dropdown) {
                    option = dropdown.getOption();
                }
                // Switches and dropdowns expose their OptionInstance, so text comes from the
                // option; options registered with OptiFineOptions take only the label half of
                // their OptiFineOptions text and show no separate value.
                if (option != null) {
                    if (OptiFineOptions.isRegistered(option)) {
                        String raw = OptiFineOptions.optionLabel(option).getString();
                        String[] split = splitLabelValue(raw);
                        labelText = split[0];
                        valueText = "";
                    } else {
                        labelText = resolveLabelText(option);
                        valueText = resolveValueText(option);
                    }
                } else {
                    // Other widgets carry both parts in their message, e.g. "FOV: 70" becomes
                    // label "FOV" and value "70".
                    String ofMessage = optiFineMessage(w);
                    String rawMessage = ofMessage != null ? ofMessage : getWidgetMessage(w);
                    String[] split = splitLabelValue(rawMessage);
                    labelText = split[0];
                    valueText = split[1];
                    // The framerate slider is recognised by its label matching the framerateLimit
                    // caption, and its value is rebuilt by framerateValueText.
                    if (w instanceof AbstractSliderButton
                            && labelText.equals(resolveLabelText(Minecraft.getInstance().options.framerateLimit()))) {
                        valueText = framerateValueText();
                    }
                }
                // Sliders always take the labelled layout, even with an empty label, so they stay
                // in the widget area instead of spanning the column.
                boolean hasLabel = !labelText.isEmpty() || w instanceof AbstractSliderButton;
                int labelColor = w.active ? 0xFFFFFFFF : 0xFF6B6B6B;
                if (render && hasLabel) {
                    // Centres the text on the widget: a 20-high widget and a 9-high font put it 5
                    // pixels below contentY.
                    int labelY = contentY + (w.getHeight() - font.lineHeight) / 2;
                    if (!labelText.isEmpty()) {
                        guiGraphics.drawString(font, labelText,
                                columnLeft + 2 + CustomSettingsScreen.optionIndent(option), labelY, labelColor);
                    }
                    if (!valueText.isEmpty() && w instanceof AbstractSliderButton) {
                        int valueWidth = font.width(valueText);
                        int valueX = columnLeft + labelWidth - valueWidth - 4;
                        int valueY = contentY + (w.getHeight() - font.lineHeight) / 2;
                        guiGraphics.drawString(font, valueText, valueX, valueY, labelColor);
                        // keep the slider from drawing its own text over the custom label
                        w.setMessage(Component.empty());
                    } else if (!valueText.isEmpty()) {
                        w.setMessage(Component.literal(valueText));
                    }
                }
                // Switches and dropdowns place themselves through applyLayout; other labelled
                // widgets go into the widget area, unlabelled ones take the whole column.
                if (w instanceof OptionSwitchWidget switchWidget) {
                    switchWidget.applyLayout(widgetStartX, contentY, widgetWidth, w.getHeight());
                } else if (w instanceof OptionDropdownWidget<?> dropdown) {
                    dropdown.applyLayout(widgetStartX, contentY, widgetWidth, w.getHeight());
                } else if (hasLabel) {
                    w.setWidth(widgetWidth);
                    w.setPosition(widgetStartX, contentY);
                } else {
                    w.setWidth(columnWidth);
                    w.setPosition(columnLeft, contentY);
                }
                if (render) {
                    w.render(guiGraphics, mouseX, mouseY, partialTick);
                }
            }
        }
        return true;
    }

    private String optiFineMessage(AbstractWidget w) {
        OptionInstance<?> option = w instanceof OptiFineSliderWidget slider ? slider.option()
                : w instanceof OptiFineCycleValueWidget cycle ? cycle.option() : null;
        return option == null ? null : OptiFineOptions.optionLabel(option).getString();
    }

    private boolean isFramerateOption(OptionInstance<?> option) {
        return option == Minecraft.getInstance().options.framerateLimit();
    }

    /**
     * Example: a limit of 120 gives "120 FPS", and any displayed value of 260 or more gives
     * "Unlimited". When OptiFineOptions reports presence, the value first goes through
     * FramerateSliderWidget.displayedCap.
     */
    private String framerateValueText() {
        int displayed = Minecraft.getInstance().options.framerateLimit().get();
        if (OptiFineOptions.isPresent()) {
            displayed = FramerateSliderWidget.displayedCap(displayed);
        }
        return displayed >= 260 ? "Unlimited" : displayed + " FPS";
    }

    /**
     * Reads the caption through the accessor; if that throws or gives null, the option's
     * toString() is used instead.
     */
    private String resolveLabelText(OptionInstance<?> option) {
        try {
            Component caption = ((OptionInstanceAccessor) (Object) option).elvifen$getCaption();
            if (caption != null) {
                return caption.getString();
            }
        } catch (RuntimeException ignored) {
        }
        return option.toString();
    }

    private String resolveValueText(OptionInstance<?> option, AbstractWidget fallbackWidget) {
        String label = resolveLabelText(option);
        String full = fallbackWidget.getMessage() != null ? fallbackWidget.getMessage().getString() : "";
        if (label.isEmpty() || full.isEmpty()) {
            return full;
        }
        String value = full;
        if (value.startsWith(label)) {
            value = value.substring(label.length());
        }
        value = value.replaceFirst("^\\s*[:\\-]?\\s*", "");
        value = value.trim();
        return value.isEmpty() ? full : value;
    }

    /**
     * Formats the current value with the option's own formatter and strips a leading copy of the
     * caption. Example: "Render Distance: 12 chunks" with caption "Render Distance" leaves ": 12
     * chunks", the regex drops the colon and spaces, giving "12 chunks"; if nothing remains the
     * full text is returned. Any RuntimeException gives "".
     */
    @SuppressWarnings("unchecked")
    private String resolveValueText(OptionInstance<?> option) {
        try {
            Function<Object, Component> toText = ((OptionInstanceAccessor) (Object) option)
                    .elvifen$getToString();
            Object value = option.get();
            Component component = toText.apply(value);
            if (component == null) {
                return "";
            }
            String full = component.getString();
            String label = resolveLabelText(option);
            if (label.isEmpty() || full.isEmpty()) {
                return full;
            }
            String trimmed = full;
            if (trimmed.startsWith(label)) {
                trimmed = trimmed.substring(label.length());
            }
            trimmed = trimmed.replaceFirst("^\\s*[:\\-]?\\s*", "");
            trimmed = trimmed.trim();
            return trimmed.isEmpty() ? full : trimmed;
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    /**
     * Splits at the first colon only and trims both halves, so "Time: 12:30" gives "Time" and
     * "12:30"; text without a colon is all label, and null or empty gives two empty strings.
     */
    private String[] splitLabelValue(String full) {
        if (full == null || full.isEmpty()) {
            return new String[] { "", "" };
        }
        int colon = full.indexOf(':');
        if (colon < 0) {
            return new String[] { full, "" };
        }
        String label = full.substring(0, colon).trim();
        String value = full.substring(colon + 1).trim();
        return new String[] { label, value };
    }

    /**
     * Caches every non-empty message and falls back to the cached one when the current message is
     * empty. A bare "#RRGGBB" message on a widget whose cached text began with the loading-bar
     * colour label plus ": " is rebuilt into that labelled form, so it still splits into label and
     * colour after its message was replaced by the value alone.
     */
    private String getWidgetMessage(AbstractWidget widget) {
        String current = widget.getMessage() != null ? widget.getMessage().getString() : "";
        String cached = CACHED_MESSAGES.get(widget);
        String hexPrefix = LoadingScreenOptions.label("bar_color", "Loading bar colour").getString()
                + ": ";
        if (cached != null && cached.startsWith(hexPrefix) && current.matches("#[0-9a-fA-F]{6}")) {
            current = hexPrefix + current;
        }
        if (cached != null && !current.isEmpty() && current.equals(splitLabelValue(cached)[1])) {
            current = cached;
        }
        if (!current.isEmpty()) {
            CACHED_MESSAGES.put(widget, current);
            return current;
        }
        return cached != null ? cached : "";
    }
}
