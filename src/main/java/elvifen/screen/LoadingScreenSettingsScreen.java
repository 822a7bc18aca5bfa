/*
 * Edits a working copy of the loading-screen settings in a scrolling column of rows, and saves it
 * only when Apply is pressed. init builds each row as a caption plus a widget in two parallel
 * lists, then adds the footer buttons. positionRows lays the rows out from the scroll offset and
 * hides any row that would leave the content band; render calls it every frame so enabled states
 * follow the draft. Widgets read and write the draft through lambdas, and closing with unapplied
 * changes asks for confirmation first.
 */
package elvifen.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import elvifen.compat.Ui;
import elvifen.compat.UiScreen;
import elvifen.config.LoadingScreenConfig;
import elvifen.config.LoadingScreenOptions;
import elvifen.util.BugReportFlow;
import elvifen.util.FooterFrame;
import elvifen.util.LoadingScreenSettings;
import elvifen.util.SupportLinks;
import elvifen.util.WidgetSkin;
import elvifen.widget.DropdownWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class LoadingScreenSettingsScreen extends UiScreen {
    private final Screen parent;
    /**
     * Compared with LoadingScreenSettings.current() by equals, both to enable Apply and to decide
     * whether closing needs the discard prompt.
     */
    private LoadingScreenConfig draft = LoadingScreenSettings.current();
    /**
     * Index i in rows and captions is the same row, and layout and rendering hard-code indices: 0
     * bar toggle, 1 colour, 2 text toggle, 3 dropdown, 4 hold slider, 5 speed slider.
     */
    private final List<AbstractWidget> rows = new ArrayList<>();
    private final List<Component> captions = new ArrayList<>();
    private Button apply;
    /**
     * Pixel offset of the row column, clamped on every layout pass.
     */
    private double scroll;
    /**
     * Result of the last Apply; while true a red error line is drawn.
     */
    private boolean saveFailed;

    public LoadingScreenSettingsScreen(Screen parent) {
        super(Component.literal("Smooth Loading Screen"));
        this.parent = parent;
    }

    private void row(Component caption, AbstractWidget widget) {
        captions.add(caption);
        rows.add(widget);
        addRenderableWidget(widget);
    }

    @Override
    protected void init() {
        // init runs again on resize and on rebuildWidgets, so both lists are cleared; otherwise
        // new rows would be appended after stale ones and the fixed indices would point at the old
        // widgets.
        DropdownWidget.clearExpandedDropdown();
        rows.clear();
        captions.clear();
        // Rows are at most 460 wide with a 20 px margin each side, for example width 400 gives w
        // 360 and x 20; y is 0 here because positionRows sets it.
        int w = Math.min(460, width - 40), x = (width - w) / 2;
        row(LoadingScreenOptions.label("show_bar", "Loading bar"), Ui.toggle(x, 0,
                LoadingScreenOptions.label("show_bar", "Loading bar"), () -> draft.showLoadingBar,
                value -> draft.showLoadingBar = value));
        row(LoadingScreenOptions.label("bar_color", "Loading bar colour"), WidgetSkin.colorButton(x, 0,
                () -> draft.loadingBarColor, button -> Ui.show(new LoadingScreenColorPicker(this,
                        draft.loadingBarColor, value -> draft.loadingBarColor = value))));
        row(LoadingScreenOptions.label("show_text", "Loading progress text"), Ui.toggle(x, 0,
                LoadingScreenOptions.label("show_text", "Loading progress text"), () -> draft.showLoadingText,
                value -> draft.showLoadingText = value));
        row(LoadingScreenOptions.label("title_panorama", "Title screen background"), new DropdownWidget<>(x, 0, w,
                30, () -> draft.titlePanorama, value -> draft.titlePanorama = value,
                List.of(LoadingScreenConfig.TitlePanorama.values()),
                value -> LoadingScreenOptions.modeLabel(value.name())));
        // Slider ranges run from 0 to the given maximum, so 0 to 30 seconds here and 0 to 200
        // percent below.
        row(LoadingScreenOptions.label("hold_time", "World preview duration"), new SettingSlider(x, w, 30,
                () -> draft.titleHoldSeconds, value -> draft.titleHoldSeconds = value,
                value -> LoadingScreenOptions.label("seconds", "%s seconds", value)));
        row(LoadingScreenOptions.label("rotation_speed", "Panorama rotation speed"), new SettingSlider(x, w, 200,
                () -> draft.panoramaSpeedPercent, value -> draft.panoramaSpeedPercent = value,
                value -> Component.literal(value + "%")));

        int footerY = FooterFrame.buttonY(height, 30), bw = 94;
        // Below 550 px, Reset and Report a Bug move up 38 px into the first two slots so they do
        // not collide with Apply and Back.
        boolean compact = width < 550;
        addRenderableWidget(Ui.button(8, footerY, bw, 30, SupportLinks.donateLabel(),
                button -> SupportLinks.donate()));
        addRenderableWidget(Ui.button(compact ? 8 : 110, compact ? footerY - 38 : footerY, bw, 30,
                LoadingScreenOptions.label("reset", "Reset to defaults"), button -> {
            // Rebuilding is needed because sliders hold their own position, taken from the draft
            // only when they are constructed.
            draft = new LoadingScreenConfig();
            rebuildWidgets();
        }));
        addRenderableWidget(Ui.button(compact ? 110 : 212, compact ? footerY - 38 : footerY, bw, 30,
                LoadingScreenOptions.label("report_bug", "Report a Bug"),
                button -> BugReportFlow.open(this, "zalvavik")));
        int backX = width - 8 - bw;
        apply = addRenderableWidget(Ui.button(backX - bw - 8, footerY, bw, 30,
                LoadingScreenOptions.label("apply", "Apply"), button -> {
                    // On success the draft is re-read so it equals the saved config and Apply
                    // turns off; on failure the draft is kept for another try.
                    saveFailed = !LoadingScreenSettings.apply(draft);
                    if (!saveFailed) draft = LoadingScreenSettings.current();
                }));
        addRenderableWidget(Ui.button(backX, footerY, bw, 30, CommonComponents.GUI_BACK, button -> onClose()));
        // Leaves 16 px above the footer, plus another 38 in compact mode to clear the raised
        // buttons.
        contentBottom = FooterFrame.buttonY(height, 30) - 16 - (compact ? 38 : 0);
        positionRows();
    }

    private int contentBottom;

    /**
     * Below 420 px, rows 3 to 5 put the caption above the widget, so the dropdown takes 56 and
     * sliders 46; otherwise the dropdown takes 38 and the rest 30, totalling 188 on a wide screen.
     */
    private int rowHeight(int index) {
        return width < 420 && index != 0 && index != 1 && index != 2 ? index == 3 ? 56 : 46 : index == 3 ? 38 : 30;
    }

    private void positionRows() {
        int w = Math.min(460, width - 40), x = (width - w) / 2, total = 0;
        for (int i = 0; i < rows.size(); i++) total += rowHeight(i);
        // Scroll is clamped to between 0 and the total height minus the visible band from y 44;
        // with total 188 and contentBottom 150 the maximum is 82.
        scroll = Math.max(0, Math.min(Math.max(0, total - (contentBottom - 44)), scroll));
        int top = 44 - (int) scroll;
        for (int i = 0; i < rows.size(); i++) {
            AbstractWidget widget = rows.get(i);
            boolean toggle = i == 0 || i == 2;
            boolean stacked = captions.get(i) != null && !toggle && i != 1 && width < 420;
            // Toggles are 27 wide, the colour button 28, other captioned rows 200 beside the
            // caption or the full width when stacked, all right-aligned in the row.
            int cw = toggle ? 27 : i == 1 ? 28 : captions.get(i) != null && !stacked ? 200 : w;
            widget.setX(x + w - cw);
            // Stacked widgets sit 15 px down so the caption fits above them.
            widget.setY(top + (stacked ? 15 : 4));
            widget.setWidth(cw);
            // A row is shown only if it fits entirely between y 38 and contentBottom, so partly
            // scrolled rows are hidden rather than clipped.
            widget.visible = top >= 38 && top + rowHeight(i) <= contentBottom;
            top += rowHeight(i);
        }
        // The colour button depends on the bar toggle, and the hold duration only applies to the
        // CURRENT panorama.
        rows.get(1).active = draft.showLoadingBar;
        rows.get(4).active = draft.titlePanorama == LoadingScreenConfig.TitlePanorama.CURRENT;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Only scrolls over the content band; an open dropdown is closed first because its overlay
        // would no longer line up with its moved row.
        if (y >= 36 && y < contentBottom) {
            DropdownWidget.clearExpandedDropdown();
            scroll -= vertical * 25;
            positionRows();
            return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        DropdownWidget<?> open = DropdownWidget.getExpandedDropdown();
        // The expanded dropdown's overlay is drawn over other rows, so it gets the click first.
        if (open != null && open.clickOverlayAt(x, y)) return true;
        return super.mouseClicked(x, y, button);
    }

    @Override
    public void onClose() {
        // Back or Escape first collapses an open dropdown instead of leaving the screen.
        if (DropdownWidget.getExpandedDropdown() != null) {
            DropdownWidget.clearExpandedDropdown();
            return;
        }
        if (draft.equals(LoadingScreenSettings.current())) {
            Ui.show(parent);
            return;
        }
        // Discard returns to the parent without saving; Go Back shows this screen again with its
        // draft intact.
        Ui.show(WidgetSkin.ownedDialog(new ConfirmScreen(discard -> Ui.show(discard ? parent : this),
                LoadingScreenOptions.label("discard_title", "Discard changes?"),
                LoadingScreenOptions.label("discard_text", "Your loading screen changes have not been applied."),
                Component.translatableWithFallback("gui.chatReport.draft.discard", "Discard"),
                Component.translatableWithFallback("dataPack.validation.back", "Go Back"))));
    }

    /**
     * Left empty so super.render does not draw the background over the rows; render draws it
     * itself first.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(0, 0, width, height, 0x4D000000);
        positionRows();
        apply.active = !draft.equals(LoadingScreenSettings.current());
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, -1);
        int labelX = (width - Math.min(460, width - 40)) / 2;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).visible && captions.get(i) != null) {
                // Stacked captions go 15 px above their widget, matching the offset in
                // positionRows; others are centred on the widget for 9 px tall text.
                int y = rows.get(i).getY() + (width < 420 && i != 0 && i != 1 && i != 2 ? -15
                        : (rows.get(i).getHeight() - 9) / 2);
                graphics.drawString(font, captions.get(i), labelX, y, rows.get(i).active ? -1 : 0xFF6B6B6B);
                if (i == 1) {
                    // The colour's hex value is drawn right-aligned 8 px left of the colour
                    // button.
                    Component hex = Component.literal(LoadingScreenOptions.hex(draft.loadingBarColor));
                    graphics.drawString(font, hex, rows.get(i).getX() - 8 - font.width(hex), y,
                            rows.get(i).active ? -1 : 0xFF6B6B6B);
                }
                if (rows.get(i) instanceof SettingSlider slider) {
                    // On narrow screens the value ends at the slider's right edge on the caption
                    // line; otherwise it ends 8 px left of the slider.
                    int right = width < 420 ? slider.getX() + slider.getWidth() : slider.getX() - 8;
                    graphics.drawString(font, slider.displayValue(), right - font.width(slider.displayValue()), y,
                            slider.active ? -1 : 0xFF6B6B6B);
                }
            }
        }
        if (!WidgetSkin.fullUiLoaded()) FooterFrame.draw(graphics, this, mouseX, mouseY, partialTick);
        DropdownWidget<?> open = DropdownWidget.getExpandedDropdown();
        // Drawn last so the open list covers every row and footer button.
        if (open != null) open.renderDropdownOverlay(graphics, mouseX, mouseY);
        if (saveFailed) {
            graphics.drawCenteredString(font, LoadingScreenOptions.label("save_failed", "Could not save settings."),
                    width / 2, contentBottom - 10, 0xFFFF5555);
        }
    }

    /**
     * Maps an integer setting from 0 to maximum onto the slider's 0 to 1 value; for example 15 of
     * 30 starts at 0.5, and dragging to 0.51 stores round(15.3) = 15.
     */
    private static final class SettingSlider extends AbstractSliderButton {
        private final int maximum;
        private final IntSupplier get;
        private final IntConsumer set;
        private final IntFunction<Component> format;

        SettingSlider(int x, int width, int maximum, IntSupplier get, IntConsumer set,
                IntFunction<Component> format) {
            // Height is 20 and y 0; positionRows later sets the position and width.
            super(x, 0, width, 20, Component.empty(), (double) get.getAsInt() / maximum);
            this.maximum = maximum;
            this.get = get;
            this.set = set;
            this.format = format;
            updateMessage();
        }

        Component displayValue() {
            return format.apply(get.getAsInt());
        }

        @Override
        protected MutableComponent createNarrationMessage() {
            return displayValue().copy();
        }

        /**
         * The label stays empty because the screen draws the formatted value next to the slider,
         * while narration still reads it.
         */
        @Override
        protected void updateMessage() {
            setMessage(Component.empty());
        }

        @Override
        protected void applyValue() {
            if (set != null) {
                set.accept((int) Math.round(value * maximum));
                updateMessage();
            }
        }
    }
}
