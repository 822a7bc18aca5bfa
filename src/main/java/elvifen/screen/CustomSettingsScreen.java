/*
 * Builds a tabbed settings screen that hosts the game's option screens inside one frame and routes
 * every staged edit through a shared Apply/Back footer. init registers one SettingsTab per section
 * and lays them into a TabNavigationBar, moving tabs that do not fit behind a "More" tab and its
 * drop-down menu. Selecting a tab makes the bar call the tab's visitChildren, which feeds
 * activateTab; that creates or reuses the tab's screen, stores it as activeTabScreen and re-inits
 * it at the full width and the height below the bar. render, the mouse and key handlers and tick
 * all forward to activeTabScreen, shifting y by contentTop so the child works in its own
 * coordinates. Edits stay in StagingManager until Apply commits them, and Back, a tab switch or a
 * standalone tab asks before throwing them away.
 */
package elvifen.screen;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import elvifen.ElviFen;
import elvifen.compat.Input;
import elvifen.compat.OptiFineOptions;
import elvifen.compat.OptionsRows;
import elvifen.compat.SpatialGui;
import elvifen.compat.Tex;
import elvifen.compat.Ui;
import elvifen.compat.UiScreen;
import elvifen.compat.Widgets;
import elvifen.compat.input.CharacterEvent;
import elvifen.compat.input.KeyEvent;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.config.ContainerCategory;
import elvifen.config.ElviFenConfigManager;
import elvifen.config.LoadingScreenOptions;
import elvifen.mixin.client.AbstractSelectionListAccessor;
import elvifen.mixin.client.KeyBindsScreenAccessor;
import elvifen.mixin.client.LanguageEntryAccessor;
import elvifen.mixin.client.ScreenAccessor;
import elvifen.util.CardArt;
import elvifen.util.EmbeddedListLayout;
import elvifen.util.FooterFrame;
import elvifen.util.ItemBrightness;
import elvifen.util.Lang;
import elvifen.util.LegacyListSearch;
import elvifen.util.SidebarNumbers;
import elvifen.util.StagingManager;
import elvifen.util.SupportLinks;
import elvifen.util.UiTheme;
import elvifen.util.VanillaStyled;
import elvifen.widget.DropdownWidget;
import elvifen.widget.ItemBrightnessPreview;
import elvifen.widget.MoreTabMenu;
import elvifen.widget.OptionsHeaderWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.ChatOptionsScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.MouseSettingsScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.worldselection.ExperimentsScreen;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChangeDifficultyPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The screen owns the tab bar, the footer buttons and at most one active child screen; the nested
 * Embedded* and options classes below are the children it hosts, each with its background and
 * footer suppressed and its list stretched to the content area.
 */
public class CustomSettingsScreen extends UiScreen {

    private static OptionInstance<Boolean> legacyMenuBlurOption() {
        return OptionInstance.createBoolean(
                "elvifen.settings.menu_background_blur",
                ElviFenConfigManager.get().legacyMenuBlur,
                enabled -> {
                    ElviFenConfigManager.get().legacyMenuBlur = enabled;
                    ElviFenConfigManager.save();
                }
        );
    }

    /**
     * Extra left indent in pixels per option row, filled by ElviFenOptionsScreen.addDependent and
     * read through optionIndent. It is keyed by instance identity, so only the exact
     * OptionInstance objects registered there get an indent, and an entry stays until the map is
     * cleared or overwritten.
     */
    private static final Map<OptionInstance<?>, Integer> OPTION_INDENTS =
            new java.util.IdentityHashMap<>();

    /**
     * Each constant equals the position at which init adds that tab to settingsTabs, so
     * settingsTabs.get(TAB_X) and SettingsTab.index always agree; add new tabs at the end to keep
     * this true.
     */
    public static final int TAB_GENERAL = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_AUDIO = 2;
    public static final int TAB_CONTROLS = 3;
    public static final int TAB_MOUSE = 4;
    public static final int TAB_KEYBINDS = 5;
    public static final int TAB_ACCESSIBILITY = 6;
    public static final int TAB_LANGUAGE = 7;
    public static final int TAB_CHAT = 8;
    public static final int TAB_RESOURCE_PACKS = 9;

    /**
     * Returns 0 for any option never passed to addDependent, so unindented rows need no
     * registration.
     */
    public static int optionIndent(OptionInstance<?> option) {
        return OPTION_INDENTS.getOrDefault(option, 0);
    }


    /**
     * Static flag that is true only for the duration of init and is reset in a finally block, so
     * it never stays set if init throws.
     */
    public static boolean isInitializing = false;

    private static final ResourceLocation SETTINGS_BG =
            Tex.id("elvifen:textures/gui/world_selection_background.png");

    private static final int SETTINGS_BG_WIDTH = 1920;
    private static final int SETTINGS_BG_HEIGHT = 1080;

    /**
     * Set to true only while the active child screen is being rendered, so child code can ask
     * isSuppressingChildBackground whether it is drawn inside this frame; it is per thread and
     * restored to false in render's finally block.
     */
    private static final ThreadLocal<Boolean> SUPPRESS_CHILD_BACKGROUND =
            ThreadLocal.withInitial(() -> false);
    /**
     * Vertical offset that child rendering should add to tooltip positions; render sets it to
     * contentTop while drawing the child because the pose is translated down by that amount and
     * the child sees mouse y reduced by it.
     */
    private static final ThreadLocal<Integer> TOOLTIP_OFFSET =
            ThreadLocal.withInitial(() -> 0);

    public static int tooltipOffset() {
        return TOOLTIP_OFFSET.get();
    }

    /**
     * Returns the old value so callers can put it back afterwards, as render does in its finally
     * block; nested calls therefore restore correctly.
     */
    public static int setTooltipOffset(int offset) {
        int previous = TOOLTIP_OFFSET.get();
        TOOLTIP_OFFSET.set(offset);
        return previous;
    }

    private final Screen lastScreen;

    /**
     * Tab to select when init runs; init overwrites it with activeTabIndex when the screen is
     * re-initialised, so a resize or return keeps the current tab.
     */
    private int initialTab;
    /**
     * The tab manager adds and removes widgets through this screen's own widget list.
     */
    private final TabManager tabManager = new TabManager(widget -> this.addRenderableWidget(widget), widget -> this.removeWidget(widget));

    private @Nullable TabNavigationBar tabNavigationBar;
    private @Nullable Screen activeTabScreen;
    private @Nullable CustomResourcePackScreen resourcePackScreen;
    private @Nullable SettingsTab activeSettingsTab;
    /**
     * Settings index of the tab currently shown, or -1 before the first tab is activated.
     */
    private int activeTabIndex = -1;
    /**
     * contentTop is the y where the tab bar ends; contentHeight is the remaining screen height,
     * never below zero, and both are used as the child screen's origin and height.
     */
    private int contentTop;
    private int contentHeight;

    public int elvifenContentTop() {
        return contentTop;
    }

    public @Nullable Screen elvifenActiveTabScreen() {
        return activeTabScreen;
    }

    /**
     * Last tab bar bottom used for layout; -1 forces the first comparison in
     * ensureTabLayoutUpToDate to differ.
     */
    private int lastTabBarBottom = -1;

    private @Nullable Button donateButton;
    private @Nullable Button backButton;
    private @Nullable Button applyButton;

    private static final Component APPLY_LABEL = Lang.preferOwn(
            "elvifen.settings.apply", "menu.multiplayerOptions.applyChanges");
    private static final Component RESTART_APPLY_LABEL =
            Component.translatable("elvifen.settings.restart_and_apply");

    private @Nullable Button discardButton;

    /**
     * Rebuilt on every init, which also drops each tab's cached screen; the pack screen survives
     * because it is cached in resourcePackScreen instead.
     */
    private final List<SettingsTab> settingsTabs = new ArrayList<>();

    /**
     * While true, activateTab skips the unsaved-changes prompt and the re-selection step, so code
     * that selects a tab programmatically goes straight to showing it.
     */
    private boolean suppressTabGuard;

    /**
     * Settings indices tried first when filling the visible row: General, Video, Audio, Controls
     * and Accessibility; every other tab follows in settingsTabs order.
     */
    private static final int[] PRIMARY_TABS = {
            TAB_GENERAL, TAB_VIDEO, TAB_AUDIO, TAB_CONTROLS, TAB_ACCESSIBILITY
    };

    /**
     * rowTabs holds the settings indices shown directly in the bar in bar order, moreTabs those
     * reached through the More menu, and moreTarget the one the More tab opens when selected.
     */
    private final List<Integer> rowTabs = new ArrayList<>();
    private final List<Integer> moreTabs = new ArrayList<>();
    private int moreTarget = -1;
    private MoreTabMenu moreMenu;
    private final MoreTab moreTab = new MoreTab();

    public CustomSettingsScreen(Screen lastScreen) {
        this(lastScreen, TAB_GENERAL);
    }

    /**
     * Captures the current item brightness before any edit so discarding later can restore it.
     */
    public CustomSettingsScreen(Screen lastScreen, int initialTab) {
        super(Component.translatableWithFallback("mco.configure.world.buttons.settings", "Settings"));
        this.lastScreen = lastScreen;
        this.initialTab = initialTab;
        ElviFenOptionsScreen.captureItemBrightnessBaseline();
    }

    /**
     * Registers the tab list, rebuilds the bar, creates the footer buttons and then selects the
     * starting tab with the unsaved-changes guard off. Selecting the tab makes the bar activate
     * it, which builds the child screen; activeTabIndex is set afterwards and repositionElements
     * lays everything out at the final size.
     */
    @Override
    protected void init() {
        isInitializing = true;
        try {
        if (activeTabIndex >= 0)
            this.initialTab = activeTabIndex;
        settingsTabs.clear();
        settingsTabs.add(new SettingsTab(TAB_GENERAL, Component.translatableWithFallback("stat.generalButton", "General"), this::getGeneralScreen));
        settingsTabs.add(new SettingsTab(TAB_VIDEO, Component.translatableWithFallback("options.videoTitle", "Video Settings"), this::getVideoScreen));
        settingsTabs.add(new SettingsTab(TAB_AUDIO, Component.translatableWithFallback("options.sounds", "Music & Sounds..."), this::getAudioScreen));
        settingsTabs.add(new SettingsTab(TAB_CONTROLS, Component.translatableWithFallback("controls.title", "Controls"), this::getControlsScreen));
        settingsTabs.add(new SettingsTab(TAB_MOUSE, Component.translatableWithFallback("options.mouse_settings.title", "Mouse Settings"), this::getMouseScreen));
        settingsTabs.add(new SettingsTab(TAB_KEYBINDS, Component.translatableWithFallback("controls.keybinds.title", "Key Binds"), this::getKeyBindsScreen));
        settingsTabs.add(new SettingsTab(TAB_ACCESSIBILITY, Component.translatableWithFallback("narrator.button.accessibility", "Accessibility"), this::getAccessibilityScreen));

        settingsTabs.add(new SettingsTab(TAB_LANGUAGE, Component.translatableWithFallback("options.language.title", "Language"), this::getLanguageScreen));
        settingsTabs.add(new SettingsTab(TAB_CHAT, Component.translatableWithFallback("gamerule.category.chat", "Chat"), this::getChatScreen));
        settingsTabs.add(new SettingsTab(TAB_RESOURCE_PACKS, Component.translatableWithFallback("options.resourcepack", "Resource Packs..."), this::getResourcePackScreen));
        // The index is taken from the current list size, so with the ten fixed tabs this one is
        // 10, the value elvifenOptions passes to open it directly.
        settingsTabs.add(new SettingsTab(settingsTabs.size(), Component.translatable("elvifen.settings.tab.elvifen"), this::getElviFenScreen));
        // The shader tab appears only when one of the candidate classes is on the class path, and
        // it is marked standalone, so choosing it replaces this screen instead of embedding.
        Supplier<Screen> shadersSupplier = getShadersScreenSupplier();
        if (shadersSupplier != null)
            settingsTabs.add(new SettingsTab(settingsTabs.size(), Component.translatableWithFallback("options.iris.shaderPackSelection.title", "Shader Packs"), shadersSupplier, true));

        rebuildTabBar();

        // Buttons are created at 0,0 and placed by updateBottomButtonsBounds, which runs on every
        // reposition and also whenever the apply state is refreshed on the pack tab.
        donateButton = addRenderableWidget(Button.builder(SupportLinks.donateLabel(), b -> SupportLinks.donate()).bounds(0, 0, 94, 30).build());
        backButton = addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).bounds(0, 0, 94, 30).build());
        applyButton = addRenderableWidget(Button.builder(APPLY_LABEL, button -> onApplyPressed()).bounds(0, 0, 94, 30).build());
        updateApplyButtonState();
        updateBottomButtonsBounds();

        // The guard is off only around the bar selection, so opening the screen never asks about
        // pending changes.
        suppressTabGuard = true;
        selectInBar(initialTab);
        suppressTabGuard = false;
        activeTabIndex = initialTab;
        repositionElements();
        } finally {
            isInitializing = false;
        }
    }

    private int tabLayoutWidth = -1;

    /**
     * Splits the tabs between the visible row and the More menu for the current width and rebuilds
     * the navigation bar. Each tab is costed at its title width plus 20 padding plus a 7 gap, with
     * room for the More tab reserved first. For example, with width 400 the usable width is 372;
     * if More is 24 wide, used starts at 44, and tabs of 40 each need 67, so four fit (312) and
     * the fifth would reach 379 and stops the row. When all tabs together fit, the break is never
     * taken and every tab stays in the row.
     */
    private void rebuildTabBar() {
        // The old bar and the open menu are removed first so a rebuild never leaves two bars or a
        // stale menu on screen.
        if (tabNavigationBar != null) removeWidget(tabNavigationBar);
        if (moreMenu != null) moreMenu.close();
        // Recorded so repositionElements rebuilds only when the width actually changes.
        tabLayoutWidth = this.width;

        List<Tab> row = new ArrayList<>();
        List<Component> moreLabels = new ArrayList<>();
        moreTabs.clear();

        rowTabs.clear();
        List<Integer> priority = new ArrayList<>();
        for (int index : PRIMARY_TABS) priority.add(index);
        for (SettingsTab tab : settingsTabs) if (!priority.contains(tab.index)) priority.add(tab.index);

        // 28 pixels of margin are kept off the width, and at least 1 is used so a zero-width
        // screen still produces a value.
        int usable = Math.max(1, this.width - 28);
        int allWidth = settingsTabs.stream()
                .mapToInt(tab -> this.font.width(tab.getTabTitle()) + 20)
                .sum() + 7 * (settingsTabs.size() - 1);
        int used = this.font.width(moreTab.getTabTitle()) + 20;
        for (int index : priority) {
            int needed = this.font.width(settingsTabs.get(index).getTabTitle()) + 20 + 7;
            // The row only breaks when the full set does not fit; otherwise every tab is added
            // even if the reserved More width would push it over.
            if (allWidth > usable && used + needed > usable) break;
            rowTabs.add(index);
            used += needed;
        }
        for (int index : rowTabs) row.add(settingsTabs.get(index));
        for (SettingsTab tab : settingsTabs) {
            if (!rowTabs.contains(tab.index)) {
                moreTabs.add(tab.index);
                moreLabels.add(tab.getTabTitle());
            }
        }
        if (!moreTabs.isEmpty()) {
            // Keeps the previous More target when it is still in the menu, otherwise falls back to
            // the first menu tab.
            if (!moreTabs.contains(moreTarget)) moreTarget = moreTabs.get(0);
            row.add(moreTab);
        }
        // Menu positions map through moreTabs to settings indices, so the lambda activates the tab
        // behind the clicked label.
        moreMenu = new MoreTabMenu(moreLabels, index -> activateTab(settingsTabs.get(moreTabs.get(index))));

        tabNavigationBar = TabNavigationBar.builder(this.tabManager, this.width)
                .addTabs(row.toArray(new Tab[0]))
                .build();
        addRenderableWidget(tabNavigationBar);
    }

    /**
     * Recomputes the content area under the tab bar and re-inits the active child at the new size.
     * When the width has changed the bar is rebuilt first, and the current tab is re-selected with
     * the guard raised so no prompt appears; the guard's previous value is restored rather than
     * forced to false, because this may run from inside another guarded selection.
     */
    @Override
    protected void repositionElements() {
        if (tabNavigationBar != null && tabLayoutWidth != this.width) {
            rebuildTabBar();
            boolean previousGuard = suppressTabGuard;
            suppressTabGuard = true;
            try {
                selectInBar(activeTabIndex >= 0 ? activeTabIndex : initialTab);
            } finally {
                suppressTabGuard = previousGuard;
            }
        }
        if (tabNavigationBar != null) {
            tabNavigationBar.setWidth(this.width);
            tabNavigationBar.arrangeElements();

            int tabBarBottom = getTabBarBottom();
            this.contentTop = tabBarBottom;
            // Clamped at zero so a bar taller than the screen gives an empty content area instead
            // of a negative height.
            this.contentHeight = Math.max(0, this.height - tabBarBottom);
            this.lastTabBarBottom = tabBarBottom;

            ScreenRectangle contentArea = new ScreenRectangle(0, tabBarBottom, this.width, contentHeight);
            this.tabManager.setTabArea(contentArea);
        }

        updateBottomButtonsBounds();
        initActiveTabScreen();
    }

    /**
     * Finds the lowest edge of the tab bar, counting wrapped rows. Rows are the distinct y values
     * of the tab buttons; with buttons 24 high at y 0 and 24 there are two rows, so the bottom is
     * at least 0 + 2 × 24 = 48, even if the bar's own rectangle reports less. With no widget
     * children it falls back to the bar rectangle's bottom.
     */
    private int getTabBarBottom() {
        if (tabNavigationBar == null) return 0;

        int maxBottom = tabNavigationBar.getRectangle().bottom();
        int minY = Integer.MAX_VALUE;
        int rowHeight = 0;
        java.util.HashSet<Integer> rowYs = new java.util.HashSet<>();
        boolean hasSecondRow = false;

        for (GuiEventListener child : tabNavigationBar.children()) {
            if (child instanceof AbstractWidget widget) {
                int y = widget.getY();
                minY = Math.min(minY, y);
                if (y > minY)
                    hasSecondRow = true;
                rowYs.add(y);
                rowHeight = Math.max(rowHeight, widget.getHeight());
                maxBottom = Math.max(maxBottom, y + widget.getHeight());
            }
        }

        if (minY != Integer.MAX_VALUE && rowHeight > 0 && !rowYs.isEmpty()) {
            int rows = rowYs.size();
            if (hasSecondRow)
                rows = Math.max(rows, 2);
            maxBottom = Math.max(maxBottom, minY + rows * rowHeight);
        }
        return maxBottom;
    }

    /**
     * Places Back at the bottom right and Apply beside it, or above it when vertical action
     * buttons are on. On the pack tab the size, gap and a doubled edge inset come from the pack
     * screen; elsewhere buttons are 94×30 with an 8 gap. For a width of 854 with inset e, Back
     * sits at x 854 − e − 94 and Apply at that minus 8 + 94, or at the same x and 38 pixels higher
     * in vertical mode. The donate button is shown only on the ElviFen options tab.
     */
    private void updateBottomButtonsBounds() {
        if (backButton == null) return;
        int buttonWidth = activeTabScreen instanceof CustomResourcePackScreen packs
                ? packs.actionButtonWidth() : 94;
        int buttonHeight = activeTabScreen instanceof CustomResourcePackScreen packs
                ? packs.actionButtonHeight() : 30;
        int buttonY = FooterFrame.buttonY(this.height, buttonHeight);
        int backButtonX = this.width
                - FooterFrame.edgeInset() * (activeTabScreen instanceof CustomResourcePackScreen ? 2 : 1)
                - buttonWidth;
        boolean vertical = ElviFenConfigManager.isVerticalActionButtons();
        int actionGap = activeTabScreen instanceof CustomResourcePackScreen packs
                ? packs.actionButtonGap() : 8;
        int applyButtonX = vertical ? backButtonX : backButtonX - actionGap - buttonWidth;
        int applyButtonY = vertical ? buttonY - actionGap - buttonHeight : buttonY;
        if (donateButton != null) {
            donateButton.visible = activeTabScreen instanceof ElviFenOptionsScreen;
            if (donateButton.visible) FooterFrame.positionButton(this, donateButton, false, 94);
        }
        backButton.setX(backButtonX);
        backButton.setY(buttonY);
        Widgets.size(backButton, buttonWidth, buttonHeight);
        if (applyButton != null) {
            applyButton.setX(applyButtonX);
            applyButton.setY(applyButtonY);
            Widgets.size(applyButton, buttonWidth, buttonHeight);
        }
    }

    /**
     * Clears any open drop-down first so it cannot point at widgets the re-init replaces. If the
     * child reports a bottom band, it is initialised a second time with the band added to its
     * height so its list reaches into that band, and the tab layout is applied again after that
     * second init.
     */
    private void initActiveTabScreen() {
        if (activeTabScreen == null) return;
        DropdownWidget.clearExpandedDropdown();
        activeTabScreen.init(Minecraft.getInstance(), this.width, this.contentHeight);
        applyTabLayout(activeTabScreen);
        int band = activeTabScreen instanceof CustomResourcePackScreen ? 0
                : EmbeddedListLayout.bottomBand(activeTabScreen);
        if (band > 0) {
            activeTabScreen.init(Minecraft.getInstance(), this.width, this.contentHeight + band);
            applyTabLayout(activeTabScreen);
        }
    }

    /**
     * Re-lays out after the base resize so the tab bar, content area and child all follow the new
     * size.
     */
    @Override
    public void resize(Minecraft mc, int width, int height) {
        super.resize(mc, width, height);
        repositionElements();
    }


    /**
     * Left empty so the base render does not draw a second background; render draws the background
     * itself before the child.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Draws the background, then the child shifted down by contentTop, then this screen's own
     * widgets and finally the More menu, so footer buttons, the tab bar and the menu appear over
     * the child. The child's mouse y is reduced by contentTop to match the translated pose.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        ensureTabLayoutUpToDate();
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        if (!SpatialGui.isDrawing(this))
            guiGraphics.fill(0, 0, width, height, 0x4D000000);

        if (activeTabScreen != null) {
            // Done buttons and the search box are stripped again only when the child's layout had
            // header or footer space to remove or its search box is not yet placed, not on every
            // frame.
            if (normalizeTabLayout(activeTabScreen) || !EmbeddedListLayout.isSearchBoxPlaced(activeTabScreen))
                stripDoneButtons(activeTabScreen);
            guiGraphics.pose().translate(0, contentTop, 0);
            SUPPRESS_CHILD_BACKGROUND.set(true);
            int previousTooltipOffset = setTooltipOffset(contentTop);
            // The child renders inside the staging context so edits made during its rendering are
            // staged; the previous context, the background flag and the tooltip offset are
            // restored in finally even if rendering throws.
            boolean wasStaging = StagingManager.isStagingContext();
            StagingManager.setStagingContext(true);
            try {
                activeTabScreen.render(guiGraphics, mouseX, mouseY - contentTop, partialTick);
            } finally {
                StagingManager.setStagingContext(wasStaging);
                SUPPRESS_CHILD_BACKGROUND.set(false);
                setTooltipOffset(previousTooltipOffset);
            }
            // Undoes the translation so this screen's own widgets are drawn in screen coordinates.
            guiGraphics.pose().translate(0, -contentTop, 0);
        }


        // Refreshed every frame so the Apply button tracks edits made by any widget without each
        // widget notifying this screen.
        updateApplyButtonState();
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (moreMenu != null) moreMenu.render(guiGraphics, mouseX, mouseY);
    }

    /**
     * Catches a change of tab bar height between repositions, for example when the bar wraps. It
     * returns early when the bottom is unchanged or not positive, so the child is re-initialised
     * only when the content area really moves.
     */
    private void ensureTabLayoutUpToDate() {
        if (tabNavigationBar == null) return;

        tabNavigationBar.setWidth(this.width);
        tabNavigationBar.arrangeElements();

        int tabBarBottom = getTabBarBottom();
        if (tabBarBottom <= 0 || tabBarBottom == lastTabBarBottom) return;

        this.contentTop = tabBarBottom;
        this.contentHeight = Math.max(0, this.height - tabBarBottom);
        this.lastTabBarBottom = tabBarBottom;

        ScreenRectangle contentArea = new ScreenRectangle(0, tabBarBottom, this.width, contentHeight);
        this.tabManager.setTabArea(contentArea);
        initActiveTabScreen();
    }

    @Override
    public void tick() {
        super.tick();
        if (activeTabScreen != null) activeTabScreen.tick();

        updateApplyButtonState();
    }


    /**
     * Dropped files go to the pack screen only when it is the active tab; otherwise the default
     * handling applies.
     */
    @Override
    public void onFilesDrop(List<java.nio.file.Path> paths) {
        if (activeTabScreen instanceof CustomResourcePackScreen packs) {
            packs.onFilesDrop(paths);
        } else {
            super.onFilesDrop(paths);
        }
    }

    /**
     * On the pack tab the footer is re-placed first because the pack screen supplies the button
     * size and gap.
     */
    public void updateApplyButtonState() {
        if (activeTabScreen instanceof CustomResourcePackScreen)
            updateBottomButtonsBounds();

        boolean hasChanges = hasPendingChanges();

        if (applyButton != null) {
            boolean restart = restartRequired();
            applyButton.active = hasChanges || restart;
            applyButton.setMessage(restart ? RESTART_APPLY_LABEL : APPLY_LABEL);
        }
    }

    private boolean restartRequired() {
        return false;
    }

    /**
     * Prefers the value staged for the option over the live one, so a toggle that has been changed
     * but not applied already counts as changed.
     */
    private static Object effectiveValue(OptionInstance<?> option) {
        return StagingManager.hasVanillaStaged(option)
                ? StagingManager.getVanillaStaged(option) : option.get();
    }

    private void onApplyPressed() {
        if (!restartRequired()) {
            applyChanges();
            return;
        }

        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            if (!confirmed) {
                minecraft.setScreen(this);
                return;
            }
            if (!applyChanges()) {
                minecraft.setScreen(this);
                return;
            }
            DropdownWidget.clearExpandedDropdown();
            minecraft.options.save();
            minecraft.stop();
        }, Component.translatable("elvifen.settings.restart_to_apply"),
                Component.translatableWithFallback("options.restartRequired",
                        "Some of your changes require a game restart to be applied."),
                Component.translatable("elvifen.settings.save_and_close"),
                Component.translatableWithFallback("dataPack.validation.back", "Go Back")));
    }

    /**
     * Commits all staged edits and the pending pack selection, then saves options. The GUI scale
     * check is done before applyAll so it reflects what was staged in this session; when it was
     * staged the display is resized after saving. The brightness baseline is captured again so a
     * later discard returns to the value just applied, and the return value is the result of
     * StagingManager.applyAll.
     */
    private boolean applyChanges() {
        boolean resizeGui = minecraft != null && StagingManager.hasVanillaStaged(minecraft.options.guiScale());

        // The callback runs as part of applyAll and lets the video tab's
        // CustomSodiumSettingsScreen apply its own pending changes with the rest.
        boolean applied = StagingManager.applyAll(() -> {
            Screen active = this.activeTabScreen;
            if (active instanceof CustomSodiumSettingsScreen sodiumScreen)
                sodiumScreen.applyPendingChanges();
        });

        if (resourcePackScreen != null && resourcePackScreen.hasPendingChanges())
            resourcePackScreen.applyPendingChanges();

        if (minecraft != null) {
            minecraft.options.save();
            if (resizeGui) minecraft.resizeDisplay();
        }
        ElviFenOptionsScreen.captureItemBrightnessBaseline();
        updateApplyButtonState();
        return applied;
    }

    /**
     * True when any option is staged or the cached pack screen has unapplied pack changes.
     */
    private boolean hasPendingChanges() {
        return StagingManager.hasAnyChanges()
                || resourcePackScreen != null && resourcePackScreen.hasPendingChanges();
    }

    /**
     * Drops staged values, restores item brightness to its baseline and reverts the pack
     * selection, without touching the visible child.
     */
    private void discardStaged() {
        StagingManager.discardAll();
        ElviFenOptionsScreen.resetItemBrightness();
        if (resourcePackScreen != null)
            resourcePackScreen.discardPendingChanges();
    }

    /**
     * Also re-inits the active child so its widgets show the reverted values.
     */
    private void discardChanges() {
        discardStaged();

        if (activeTabScreen != null)
            initActiveTabScreen();

        updateApplyButtonState();
    }


    /**
     * Checks, in order, the More button (toggling its menu), a click on the open menu, this
     * screen's own widgets, and finally the active child. Opening the menu highlights the active
     * tab's position in moreTabs, which is -1 when the active tab is in the row.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mouseX, mouseY, button);

        boolean consumed = false;

        AbstractWidget more = moreButton();
        if (moreMenu != null && more != null
                && more.isMouseOver(mouseButtonEvent.x(), mouseButtonEvent.y())) {
            if (moreMenu.isOpen()) {
                moreMenu.close();
            } else {
                Ui.click(minecraft.getSoundManager());
                moreMenu.open(more, moreTabs.indexOf(activeTabIndex));
            }
            return true;
        }
        if (moreMenu != null && moreMenu.click(mouseButtonEvent.x(), mouseButtonEvent.y())) return true;

        if (super.mouseClicked(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button())) return true;

        return forwardMouseClicked(mouseButtonEvent, consumed);
    }

    /**
     * While a pack is being dragged on the pack tab, the release goes straight to the child so the
     * drag ends there even over this screen's widgets.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mouseX, mouseY, button);
        if (activeTabScreen instanceof CustomResourcePackScreen packs && packs.hasPackDrag())
            return forwardMouseReleased(mouseButtonEvent);
        if (super.mouseReleased(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button())) return true;

        return forwardMouseReleased(mouseButtonEvent);
    }

    /**
     * As with release, an ongoing pack drag sends drag events straight to the child before this
     * screen's widgets are asked.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mouseX, mouseY, button);
        if (activeTabScreen instanceof CustomResourcePackScreen packs && packs.hasPackDrag())
            return forwardMouseDragged(mouseButtonEvent, dragX, dragY);
        if (super.mouseDragged(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button(), dragX, dragY)) return true;

        return forwardMouseDragged(mouseButtonEvent, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;


        return forwardMouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Escape first closes the More menu, then an open drop-down, and only then the screen, so each
     * press undoes one layer. Other keys go to this screen's widgets first and then to the child.
     */
    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        KeyEvent keyEvent = new KeyEvent(key, scancode, modifiers);
        if (keyEvent.key() == GLFW.GLFW_KEY_ESCAPE && this.shouldCloseOnEsc()) {
            if (moreMenu != null && moreMenu.isOpen()) {
                moreMenu.close();
                return true;
            }
            if (DropdownWidget.getExpandedDropdown() != null) {
                DropdownWidget.clearExpandedDropdown();
                return true;
            }
            onClose();
            return true;
        }
        if (super.keyPressed(keyEvent.key(), keyEvent.scancode(), keyEvent.modifiers())) return true;

        if (activeTabScreen != null)
            return activeTabScreen.keyPressed(keyEvent.key(), keyEvent.scancode(), keyEvent.modifiers());
        return false;
    }

    /**
     * Typed characters reach the child only when none of this screen's widgets consume them.
     */
    @Override
    public boolean charTyped(char typedChar, int modifiers) {
        CharacterEvent characterEvent = new CharacterEvent(typedChar, modifiers);
        if (super.charTyped((char) characterEvent.codepoint(), characterEvent.modifiers())) return true;

        if (activeTabScreen != null)
            return activeTabScreen.charTyped((char) characterEvent.codepoint(), characterEvent.modifiers());
        return false;
    }


    /**
     * With pending edits a confirm screen asks whether to discard them; Discard reverts and
     * closes, Go Back returns to this same screen instance with its edits intact.
     */
    @Override
    public void onClose() {
        if (hasPendingChanges()) {
            minecraft.setScreen(new ConfirmScreen(
                    discard -> {
                        if (discard) {
                            discardStaged();
                            closeNow();
                        } else {
                            minecraft.setScreen(this);
                        }
                    },
                    Component.translatable("elvifen.settings.unsaved_title"),
                    Component.translatable("elvifen.settings.unsaved_message"),
                    Component.translatableWithFallback("gui.chatReport.draft.discard", "Discard"),
                    Component.translatableWithFallback("dataPack.validation.back", "Go Back")
            ));
        } else {
            closeNow();
        }
    }

    /**
     * Stops the pack screen's watcher, clears the drop-down and brightness preview, saves options
     * and returns to the parent, swapped if needed to match the current screen settings.
     */
    private void closeNow() {
        if (resourcePackScreen != null)
            resourcePackScreen.releaseWatcher();
        DropdownWidget.clearExpandedDropdown();
        ItemBrightness.clearPreview();

        if (minecraft != null && minecraft.options != null)
            minecraft.options.save();
        minecraft.setScreen(reconcileParent(lastScreen));
    }

    /**
     * The parent may have been opened before the title or pause screen setting was changed here,
     * so it is replaced with the variant the setting now asks for. For example, a vanilla
     * TitleScreen becomes a new CustomTitleScreen when the custom title screen is enabled;
     * otherwise the parent is returned unchanged.
     */
    private Screen reconcileParent(Screen parent) {
        boolean wantCustomTitle = ElviFenConfigManager.useTitleScreen();
        if (parent instanceof CustomTitleScreen && !wantCustomTitle) return new TitleScreen();
        if (parent instanceof TitleScreen && !(parent instanceof CustomTitleScreen) && wantCustomTitle) return new CustomTitleScreen();

        boolean wantCustomPause = ElviFenConfigManager.usePauseScreen();
        if (parent instanceof CustomPauseScreen && !wantCustomPause) return new PauseScreen(true);
        if (parent instanceof PauseScreen && wantCustomPause) return new CustomPauseScreen();
        return parent;
    }

    /**
     * Indices outside the tab list are ignored; the selection runs with the guard raised so it
     * never prompts.
     */
    private void switchToTab(int tabIndex) {
        if (tabNavigationBar == null) return;

        if (tabIndex >= 0 && tabIndex < settingsTabs.size()) {
            suppressTabGuard = true;
            selectInBar(tabIndex);
            suppressTabGuard = false;
        }
    }

    /**
     * Maps a settings index to its bar position. A tab in the row returns its row position; any
     * other returns rowTabs.size(), which is where the More tab sits. With rowTabs [0, 1, 2, 3,
     * 6], index 7 gives 5.
     */
    private int barIndex(int settingsIndex) {
        int index = rowTabs.indexOf(settingsIndex);
        return index < 0 ? rowTabs.size() : index;
    }

    private void selectInBar(int settingsIndex) {
        int bar = barIndex(settingsIndex);
        // When the tab lives in the menu, the More tab is aimed at it before being selected so the
        // More tab activates the right screen.
        if (bar == rowTabs.size()) moreTarget = settingsIndex;
        tabNavigationBar.selectTab(bar, false);
    }

    /**
     * The More button is the bar child right after the row tabs; null when the bar has no such
     * child, which is the case when every tab fits in the row.
     */
    private @Nullable AbstractWidget moreButton() {
        if (tabNavigationBar == null) return null;
        List<? extends GuiEventListener> buttons = tabNavigationBar.children();
        return buttons.size() > rowTabs.size() && buttons.get(rowTabs.size()) instanceof AbstractWidget more ? more : null;
    }

    public int[] elvifenMoreRow(String label) {
        return moreMenu == null ? null : moreMenu.rowCentre(label);
    }

    private static boolean opensStandalone(SettingsTab tab) {
        return tab.standalone;
    }

    /**
     * Entry point for every tab change. Standalone tabs replace this screen after an optional
     * discard prompt. For an embedded tab different from the current one, outside a guarded call,
     * a prompt appears if edits are pending; otherwise the bar is moved to the tab and the tab is
     * activated again with the guard raised. A guarded or same-tab call creates the tab's screen
     * on first use, makes it active, lays it out and resets list scroll.
     */
    private void activateTab(SettingsTab tab) {
        if (opensStandalone(tab)) {
            if (hasPendingChanges()) {
                minecraft.setScreen(new ConfirmScreen(
                        discard -> {
                            if (discard) {
                                discardStaged();
                                // initialTab is set to the current tab before the standalone
                                // screen is built, because that screen's parent is a new
                                // CustomSettingsScreen created with this initialTab and should
                                // reopen on the same tab.
                                this.initialTab = Math.max(0, activeTabIndex);
                                if (resourcePackScreen != null)
                                    resourcePackScreen.releaseWatcher();
                                minecraft.setScreen(tab.screenFactory.get());
                            } else {
                                // Going back restores this screen and re-selects the previous tab
                                // in the bar, since the bar had already moved to the standalone
                                // tab when it was clicked.
                                minecraft.setScreen(this);
                                switchToTab(activeTabIndex);
                            }
                        },
                        Component.translatable("elvifen.settings.unsaved_title"),
                        Component.translatable("elvifen.settings.unsaved_message"),
                        Component.translatableWithFallback("gui.chatReport.draft.discard", "Discard"),
                        Component.translatableWithFallback("dataPack.validation.back", "Go Back")
                ));
                return;
            }

            this.initialTab = Math.max(0, activeTabIndex);
            if (resourcePackScreen != null)
                resourcePackScreen.releaseWatcher();
            minecraft.setScreen(tab.screenFactory.get());
            return;
        }

        // newIndex and oldIndex are copied before the prompt because activeTabIndex may change by
        // the time the callback runs.
        if (activeTabIndex != tab.index && !suppressTabGuard) {
            int newIndex = tab.index;
            int oldIndex = activeTabIndex;

            if (hasPendingChanges()) {
                minecraft.setScreen(new ConfirmScreen(
                        discard -> {
                            if (discard) {
                                discardStaged();
                                minecraft.setScreen(this);
                                switchToTab(newIndex);
                                suppressTabGuard = true;
                                activateTab(settingsTabs.get(newIndex));
                                suppressTabGuard = false;
                            } else {
                                minecraft.setScreen(this);
                                switchToTab(oldIndex);
                            }
                        },
                        Component.translatable("elvifen.settings.unsaved_title"),
                        Component.translatable("elvifen.settings.unsaved_message"),
                        Component.translatableWithFallback("gui.chatReport.draft.discard", "Discard"),
                        Component.translatableWithFallback("dataPack.validation.back", "Go Back")
                ));
                return;
            }
            switchToTab(newIndex);
            suppressTabGuard = true;
            activateTab(settingsTabs.get(newIndex));
            suppressTabGuard = false;
            return;
        }

        // Each tab's screen is built once per tab list and reused on later visits.
        if (tab.screen == null)
            tab.screen = tab.screenFactory.get();

        activeSettingsTab = tab;
        activeTabIndex = tab.index;
        activeTabScreen = tab.screen;

        repositionElements();

        // Lists start at the top on every activation, except the language list, which is scrolled
        // to centre its selected entry.
        for (GuiEventListener listener : activeTabScreen.children()) {
            if (listener instanceof AbstractSelectionList<?> list) {
                if (activeTabScreen instanceof EmbeddedLanguageSelectScreen)
                    LegacyListSearch.centerSelected(list);
                else
                    list.setScrollAmount(0.0);
            }
        }


        if (tab.screen instanceof GeneralOptionsScreen generalScreen) {
            generalScreen.onShown();
        }
    }

    /**
     * Runs the action with the staging context on and always restores the previous state, even if
     * the action throws.
     */
    private <T> T withStagedUiContext(Supplier<T> action) {
        boolean wasStaging = StagingManager.isStagingContext();
        StagingManager.setStagingContext(true);
        try {
            return action.get();
        } finally {
            StagingManager.setStagingContext(wasStaging);
        }
    }

    /**
     * Used to keep clicks, releases and scrolls on the Back and Apply buttons away from the child,
     * whose content extends under the footer.
     */
    private boolean overBottomButtons(double x, double y) {
        return backButton != null && backButton.visible
                && x >= backButton.getX() && x < backButton.getX() + backButton.getWidth()
                && y >= backButton.getY() && y < backButton.getY() + backButton.getHeight()
                || applyButton != null && applyButton.visible
                && x >= applyButton.getX() && x < applyButton.getX() + applyButton.getWidth()
                && y >= applyButton.getY() && y < applyButton.getY() + applyButton.getHeight();
    }

    /**
     * Forwards only clicks at or below contentTop and not on the footer buttons, with y made
     * relative to the content area. A click that the child does not handle still clears search
     * focus when it falls outside the search box.
     */
    private boolean forwardMouseClicked(MouseButtonEvent mouseButtonEvent, boolean consumed) {
        if (activeTabScreen != null && !(mouseButtonEvent.y() < contentTop)
                && !overBottomButtons(mouseButtonEvent.x(), mouseButtonEvent.y())) {
            MouseButtonEvent adjusted = new MouseButtonEvent(
                    mouseButtonEvent.x(), mouseButtonEvent.y() - contentTop, mouseButtonEvent.buttonInfo());
            boolean handled = withStagedUiContext(() ->
                    activeTabScreen.mouseClicked(adjusted.x(), adjusted.y(), adjusted.button()));
            EmbeddedListLayout.clearSearchFocusOutside(activeTabScreen, adjusted.x(), adjusted.y());
            return handled;
        }
        return false;
    }

    /**
     * A click release above the content or on the footer is dropped unless a pack drag is in
     * progress, in which case it is always forwarded.
     */
    private boolean forwardMouseReleased(MouseButtonEvent mouseButtonEvent) {
        if (activeTabScreen == null) return false;
        boolean captured = activeTabScreen instanceof CustomResourcePackScreen packs && packs.hasPackDrag();
        if (!captured && (mouseButtonEvent.y() < contentTop || overBottomButtons(mouseButtonEvent.x(), mouseButtonEvent.y())))
            return false;
        MouseButtonEvent adjusted = new MouseButtonEvent(
                mouseButtonEvent.x(), mouseButtonEvent.y() - contentTop, mouseButtonEvent.buttonInfo());
        return withStagedUiContext(() -> activeTabScreen.mouseReleased(adjusted.x(), adjusted.y(), adjusted.button()));
    }

    /**
     * Drags are forwarded from anywhere at or below contentTop, or from anywhere at all during a
     * pack drag.
     */
    private boolean forwardMouseDragged(MouseButtonEvent mouseButtonEvent, double dragX, double dragY) {
        if (activeTabScreen == null) return false;
        boolean captured = activeTabScreen instanceof CustomResourcePackScreen packs && packs.hasPackDrag();
        if (!captured && mouseButtonEvent.y() < contentTop) return false;
        MouseButtonEvent adjusted = new MouseButtonEvent(
                mouseButtonEvent.x(), mouseButtonEvent.y() - contentTop, mouseButtonEvent.buttonInfo());
        return withStagedUiContext(() -> activeTabScreen.mouseDragged(adjusted.x(), adjusted.y(), adjusted.button(), dragX, dragY));
    }

    /**
     * Scrolling in the tab bar or over the footer buttons does not reach the child.
     */
    private boolean forwardMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (activeTabScreen != null && !(mouseY < contentTop) && !overBottomButtons(mouseX, mouseY))
            return withStagedUiContext(() ->
                    Input.scroll(activeTabScreen, mouseX, mouseY - contentTop, scrollX, scrollY));
        return false;
    }


    private Screen getGeneralScreen() {
        return new GeneralOptionsScreen(this, minecraft.options);
    }

    /**
     * The alternative video screen is used when the named ConfigManager class can be found; the
     * class is only looked up, not initialised.
     */
    private Screen getVideoScreen() {
        if (isClassPresent("net.caffeinemc.mods.sodium.client.config.ConfigManager")) {
            return new CustomSodiumSettingsScreen(this);
        }
        return new EmbeddedVideoSettingsScreen(this, minecraft, minecraft.options);
    }

    private Screen getAudioScreen() {
        return new EmbeddedSoundOptionsScreen(this, minecraft.options);
    }

    private Screen getControlsScreen() {
        return new EmbeddedControlsScreen(this, minecraft.options);
    }

    private Screen getMouseScreen() {
        return new EmbeddedMouseSettingsScreen(this, minecraft.options);
    }

    /**
     * A key-binds screen from the optional NewKeyBindsScreen class is preferred when it can be
     * constructed; otherwise the embedded vanilla one is used.
     */
    private Screen getKeyBindsScreen() {
        Screen controllingScreen = createControllingScreen();
        if (controllingScreen != null) {
            return controllingScreen;
        }
        return new EmbeddedKeyBindsScreen(this, minecraft.options);
    }

    /**
     * Builds the optional screen by reflection with this screen and the options as arguments. Any
     * reflective or linkage failure returns null, which makes getKeyBindsScreen fall back.
     */
    private Screen createControllingScreen() {
        try {
            Class<?> screenClass = Class.forName("com.blamejared.controlling.client.NewKeyBindsScreen");
            Constructor<?> ctor = screenClass.getConstructor(Screen.class, Options.class);
            return (Screen) ctor.newInstance(this, minecraft.options);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    private Screen getAccessibilityScreen() {
        return new EmbeddedAccessibilityOptionsScreen(this, minecraft.options);
    }

    private Screen getLanguageScreen() {
        return new EmbeddedLanguageSelectScreen(this, minecraft.options, minecraft.getLanguageManager());
    }

    private Screen getChatScreen() {
        return new EmbeddedChatOptionsScreen(this, minecraft.options);
    }

    private Screen getElviFenScreen() {
        return new ElviFenOptionsScreen(this, minecraft.options);
    }

    /**
     * The pack screen is cached on the outer screen so its pending selection, and the
     * hasPendingChanges, apply and discard calls that reach it, survive tab switches and tab list
     * rebuilds.
     */
    private Screen getResourcePackScreen() {
        if (resourcePackScreen != null)
            return resourcePackScreen;

        net.minecraft.server.packs.repository.PackRepository repository = minecraft.getResourcePackRepository();

        resourcePackScreen = new CustomResourcePackScreen(
                this,
                repository,
                repo -> minecraft.options.updateResourcePacks(repo),
                minecraft.getResourcePackDirectory(),
                Component.translatableWithFallback("resourcePack.title", "Select Resource Packs")
        );
        return resourcePackScreen;
    }

    /**
     * Candidate shader screen classes, tried in this order; the first that can be built is used.
     */
    private @Nullable Supplier<Screen> getShadersScreenSupplier() {
        return createOptionalScreenSupplier(new String[]{
                "net.optifine.shaders.gui.GuiShaders",
                "net.irisshaders.iris.gui.screen.ShaderPackScreen",
                "net.irisshaders.iris.compat.sodium.config.ShaderPackScreenPlaceholder",
                "net.coderbot.iris.gui.IrisConfigScreen",
                "net.irisshaders.iris.gui.IrisConfigScreen",
                "net.coderbot.iris.gui.IrisOptionsScreen",
                "net.irisshaders.iris.gui.IrisOptionsScreen"
        }, "options.iris.shaderPackSelection.title");
    }

    /**
     * Loads without initialising the class, and only a missing class counts as absent; other
     * loading errors are not caught here.
     */
    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className, false, CustomSettingsScreen.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    /**
     * Returns null when none of the classes exist, so no tab is added. Otherwise the supplier
     * walks the names in order, skipping any that are missing or fail to construct, and falls back
     * to a placeholder screen whose Back button opens a new settings screen on initialTab.
     */
    private @Nullable Supplier<Screen> createOptionalScreenSupplier(
            String[] classNames,
            String title
    ) {
        if (findOptionalScreenClass(classNames) == null)
            return null;

        return () -> {
            for (String className : classNames) {
                Class<?> screenClass = findOptionalScreenClass(new String[]{className});
                if (screenClass == null)
                    continue;

                Screen screen = createExternalScreen(screenClass);
                if (screen != null)
                    return screen;
            }
            return new MissingExternalScreen(new CustomSettingsScreen(lastScreen, initialTab), title);
        };
    }

    /**
     * Skips classes that are present but are not Screen subclasses, so a candidate name can never
     * yield a non-screen.
     */
    private @Nullable Class<?> findOptionalScreenClass(String[] classNames) {
        ClassLoader loader = CustomSettingsScreen.class.getClassLoader();
        for (String className : classNames) {
            try {
                Class<?> clazz = Class.forName(className, false, loader);
                if (!Screen.class.isAssignableFrom(clazz))
                    continue;
                return clazz;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    /**
     * Tries six ways to build the screen, in order: static create(Screen), static
     * createScreen(Screen), static create(Minecraft, Screen), and constructors taking (Screen),
     * (Minecraft, Screen) and (Screen, Options). A missing or non-static factory moves on to the
     * next shape. The parent passed in is a new CustomSettingsScreen on initialTab, so leaving the
     * external screen rebuilds this settings screen.
     */
    private @Nullable Screen createExternalScreen(Class<?> clazz) {
        Screen parent = new CustomSettingsScreen(lastScreen, initialTab);
        Minecraft minecraft = this.minecraft;

        try {
            Method method = clazz.getDeclaredMethod("create", Screen.class);
            if (Modifier.isStatic(method.getModifiers()))
                return (Screen) method.invoke(null, parent);
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Method method = clazz.getDeclaredMethod("createScreen", Screen.class);
            if (Modifier.isStatic(method.getModifiers()))
                return (Screen) method.invoke(null, parent);
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Method method = clazz.getDeclaredMethod("create", Minecraft.class, Screen.class);
            if (Modifier.isStatic(method.getModifiers()))
                return (Screen) method.invoke(null, minecraft, parent);
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Constructor<?> ctor = clazz.getDeclaredConstructor(Screen.class);
            return (Screen) ctor.newInstance(parent);
        } catch (InvocationTargetException e) {
            ElviFen.LOGGER.warn("{} constructor failed", clazz.getName(), e.getCause());
            return null;
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Constructor<?> ctor = clazz.getDeclaredConstructor(Minecraft.class, Screen.class);
            return (Screen) ctor.newInstance(minecraft, parent);
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Constructor<?> ctor = clazz.getDeclaredConstructor(Screen.class, Options.class);
            return (Screen) ctor.newInstance(parent, this.minecraft.options);
        } catch (ReflectiveOperationException ignored) {
        }

        return null;
    }

    /**
     * A tab in the bar. visitChildren is the hook the tab manager calls when the tab becomes
     * current, so it activates the tab's screen instead of adding widgets. The embedded screen is
     * laid out by initActiveTabScreen, so doLayout has nothing to do.
     */
    private final class SettingsTab implements Tab {
        private final int index;
        private final Component title;
        private final Supplier<Screen> screenFactory;
        private final boolean standalone;
        /**
         * Created lazily by activateTab from screenFactory and then reused.
         */
        private @Nullable Screen screen;

        private SettingsTab(int index, Component title, Supplier<Screen> screenFactory) {
            this(index, title, screenFactory, false);
        }

        private SettingsTab(int index, Component title, Supplier<Screen> screenFactory, boolean standalone) {
            this.index = index;
            this.title = title;
            this.screenFactory = screenFactory;
            this.standalone = standalone;
        }

        /**
         * Titles ending in three dots or an ellipsis lose that ending and any trailing space, so
         * "Resource Packs..." shows as "Resource Packs"; other titles are returned unchanged.
         */
        @Override
        public Component getTabTitle() {
            String text = title.getString();
            if (!text.endsWith("...") && !text.endsWith("…"))
                return title;
            return Component.literal(text.replaceAll("(\\.{3}|…)$", "").stripTrailing());
        }

        @Override
        public void visitChildren(Consumer<AbstractWidget> consumer) {
            activateTab(this);
        }

        @Override
        public void doLayout(ScreenRectangle rect) {
        }
    }

    /**
     * The More tab holds no screen of its own; becoming current activates whichever menu tab
     * moreTarget points at.
     */
    private final class MoreTab implements Tab {
        @Override
        public Component getTabTitle() {
            return Component.translatableWithFallback("elvifen.settings.tab.more", "More");
        }

        @Override
        public void visitChildren(Consumer<AbstractWidget> consumer) {
            activateTab(settingsTabs.get(moreTarget));
        }

        @Override
        public void doLayout(ScreenRectangle rect) {
        }
    }

    /**
     * Adds a single full-width header row with the translated title.
     */
    private static void addSection(OptionsList list, String title) {
        OptionsRows.widgets(list, List.of(new OptionsHeaderWidget(Component.translatable(title))));
    }

    /**
     * Wraps one skin part as a boolean option whose initial value is read from the options and
     * whose changes toggle that part.
     */
    private static OptionInstance<Boolean> modelPartToggle(Options options, PlayerModelPart part) {
        return OptionInstance.createBoolean(
                "options.modelPart." + part.getId(),
                options.isModelPartEnabled(part), newValue -> options.toggleModelPart(part, newValue));
    }

    /**
     * Creates a new boolean option under a different caption key that starts from the original's
     * current value and writes every change back through the original.
     */
    private static OptionInstance<Boolean> withTogglePrefix(OptionInstance<Boolean> original,
                                                            String key) {
        return OptionInstance.createBoolean(key, original.get(), newValue -> original.set(newValue));
    }


    public static boolean isSuppressingChildBackground() {
        return SUPPRESS_CHILD_BACKGROUND.get();
    }

    /**
     * The pack screen has its own layout routine; every other child first loses its header and
     * footer space and then has its buttons, title and lists rearranged.
     */
    private void applyTabLayout(Screen screen) {
        if (screen instanceof CustomResourcePackScreen packs) {
            packs.normalizePackLayout();
            return;
        }
        normalizeTabLayout(screen);
        stripDoneButtons(screen);
    }

    /**
     * Removes the Done button, hides the title label, moves the remaining lower-half buttons into
     * a left-aligned footer row and fits lists to the content area. Moved buttons become 94×30 and
     * step 102 to the right, or 38 upward in vertical mode, starting from the edge inset at the
     * footer button row. The children are copied first because removing a widget would otherwise
     * change the list being iterated.
     */
    private void stripDoneButtons(Screen screen) {
        if (screen instanceof CustomResourcePackScreen packs) {
            packs.normalizePackLayout();
            return;
        }
        if (screen instanceof EmbeddedLanguageSelectScreen languageScreen)
            languageScreen.normalizeEmbeddedLayout();
        EmbeddedListLayout.placeSearchBox(screen);
        List<? extends GuiEventListener> children = new ArrayList<>(screen.children());
        ScreenAccessor access = (ScreenAccessor) screen;
        int leftButtonX = FooterFrame.edgeInset();
        int leftButtonY = FooterFrame.buttonY(contentHeight, 30);
        boolean verticalActions = ElviFenConfigManager.isVerticalActionButtons();

        for (GuiEventListener child : children) {
            if (child instanceof Button button) {
                // The Done button is removed because this screen's Back and Apply buttons close
                // and commit instead.
                if (CommonComponents.GUI_DONE.equals(button.getMessage())) {
                    access.elvifen$removeWidget(child);
                } else if (button.getMessage().equals(Component.translatableWithFallback("options.difficulty.peaceful", "Peaceful")) ||
                           button.getMessage().equals(Component.translatableWithFallback("options.difficulty.easy", "Easy")) ||
                           button.getMessage().equals(Component.translatableWithFallback("options.difficulty.normal", "Normal")) ||
                           button.getMessage().equals(Component.translatableWithFallback("options.difficulty.hard", "Hard"))) {
                } else {

                    // Only buttons in the lower half of the content are treated as footer buttons;
                    // those higher up stay where their screen put them.
                    if (button.getY() >= contentHeight / 2) {
                        button.setWidth(94);
                        Widgets.height(button, 30);
                        button.setX(leftButtonX);
                        button.setY(leftButtonY);
                        if (verticalActions) leftButtonY -= 38;
                        else leftButtonX += 102;
                    }
                }
            } else if (child instanceof StringWidget str) {
                if (str.getMessage().equals(screen.getTitle())) str.visible = false;
            } else if (child instanceof AbstractSelectionList<?> list) {
                if (!(screen instanceof GeneralOptionsScreen)
                        && !(screen instanceof CustomSodiumSettingsScreen)
                        && !(screen instanceof PackSelectionScreen)
                        && !(screen instanceof ExperimentsScreen)) {
                    int listTop = EmbeddedListLayout.listTop(screen);
                    int listHeight = contentHeight - listTop;
                    // The list is resized only when its position or height differs, and its scroll
                    // amount is put back afterwards so resizing does not jump the view.
                    if (Widgets.height(list) != listHeight || Widgets.y(list) != listTop || Widgets.x(list) != 0) {
                        double scroll = list.getScrollAmount();
                        Widgets.bounds(list, Widgets.width(list), listHeight, listTop);
                        list.setScrollAmount(scroll);
                    }
                }
            }
        }
        // The general screen re-reserves its difficulty header after the generic pass so that pass
        // cannot leave its list in the wrong place.
        EmbeddedListLayout.sinkLists(screen);

        if (screen instanceof GeneralOptionsScreen generalScreen) {
            generalScreen.normalizeEmbeddedLayout();
        } else if (screen instanceof EmbeddedLanguageSelectScreen languageScreen) {
            return;
        }
    }

    /**
     * Finds the first field named layout in the screen's class chain and, by reflection, sets its
     * header and footer heights to zero and re-arranges it. Returns true only when it actually
     * changed something; a screen without such a field, a null layout, heights already zero or any
     * reflection failure all return false.
     */
    private static boolean normalizeTabLayout(Screen screen) {
        if (screen instanceof CustomResourcePackScreen packs) {
            packs.normalizePackLayout();
            return false;
        }
        try {
            java.lang.reflect.Field layoutField = null;
            Class<?> currentClass = screen.getClass();
            while (currentClass != null) {
                try {
                    layoutField = currentClass.getDeclaredField("layout");
                    break;
                } catch (NoSuchFieldException ignored) {
                    currentClass = currentClass.getSuperclass();
                }
            }

            if (layoutField == null) return false;

            layoutField.setAccessible(true);
            Object layout = layoutField.get(screen);
            if (layout == null) return false;

            Method getHeader = layout.getClass().getMethod("getHeaderHeight");
            Method getFooter = layout.getClass().getMethod("getFooterHeight");

            int currentHeader = (int) getHeader.invoke(layout);
            int currentFooter = (int) getFooter.invoke(layout);


            if (currentHeader == 0 && currentFooter == 0) return false;

            layout.getClass().getMethod("setHeaderHeight", int.class).invoke(layout, 0);
            layout.getClass().getMethod("setFooterHeight", int.class).invoke(layout, 0);

            layout.getClass().getMethod("arrangeElements").invoke(layout);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Stretches every list to the screen's full height starting at y 0 and hides the title label.
     * Setting the scroll amount to its current value re-clamps it to the new height.
     */
    private static void fixEmbeddedLayout(Screen screen) {
        for (GuiEventListener listener : screen.children()) {
            if (listener instanceof AbstractSelectionList<?> list) {
                Widgets.bounds(list, Widgets.width(list), screen.height, 0);
                list.setScrollAmount(list.getScrollAmount());
            } else if (listener instanceof StringWidget str && str.getMessage().equals(screen.getTitle())) {
                str.visible = false;
            }
        }
    }

    /**
     * Placeholder shown when a shader screen class exists but none of its construction shapes
     * worked; its only control is a Back button to the screen it was given.
     */
    private static final class MissingExternalScreen extends UiScreen {
        private static final ThreadLocal<Integer> TOOLTIP_OFFSET = ThreadLocal.withInitial(() -> 0);

        public static int tooltipOffset() {
            return TOOLTIP_OFFSET.get();
        }

        public static int setTooltipOffset(int offset) {
            int previous = TOOLTIP_OFFSET.get();
            TOOLTIP_OFFSET.set(offset);
            return previous;
        }

        private final Screen lastScreen;

        private MissingExternalScreen(Screen lastScreen, String title) {
            super(Component.translatable(title));
            this.lastScreen = lastScreen;
        }

        /**
         * Centres a 140×30 Back button 16 pixels above the bottom edge.
         */
        @Override
        protected void init() {
            int buttonWidth = 140;
            int buttonHeight = 30;
            int buttonX = (this.width - buttonWidth) / 2;
            int buttonY = this.height - buttonHeight - 16;

            this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> minecraft.setScreen(lastScreen))
                    .bounds(buttonX, buttonY, buttonWidth, buttonHeight)
                    .build());
        }

        @Override
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            guiGraphics.drawCenteredString(this.font, Component.translatable("elvifen.settings.unavailable"),
                    this.width / 2, this.height / 2 - 10, 0xFFFFFF);
        }
    }

    /**
     * Video tab arranged into collapsible sections. Each section header toggles its key in
     * collapsedVideoSections and sets rebuildVideoSections; the next tick clears the list and
     * re-adds every section, so the list is rebuilt outside the click handling.
     */
    private static class EmbeddedVideoSettingsScreen extends VideoSettingsScreen {
        private final java.util.Set<String> collapsedVideoSections = new java.util.HashSet<>();
        private boolean rebuildVideoSections;

        EmbeddedVideoSettingsScreen(Screen lastScreen, Minecraft minecraft, Options options) {
            super(lastScreen, minecraft, options);
        }

        /**
         * Adds a header prefixed with "+ " when the section is collapsed and "- " when it is open,
         * and returns whether its rows should follow. The click handler's add returns false when
         * the key was already present, which is how one call both collapses and expands.
         */
        private boolean addVideoSection(String key) {
            boolean collapsed = this.collapsedVideoSections.contains(key);
            OptionsRows.widgets(
                    this.list,
                    List.of(new OptionsHeaderWidget(
                            Component.literal(collapsed ? "+ " : "- ").append(Component.translatable(key)),
                            () -> {
                                if (!this.collapsedVideoSections.add(key)) {
                                    this.collapsedVideoSections.remove(key);
                                }
                                this.rebuildVideoSections = true;
                            }
                    ))
            );
            return !collapsed;
        }

        /**
         * Reads each named static field from the config Option class and keeps those that are
         * option instances the OptiFineOptions helper reports as supported; missing fields are
         * skipped. With no usable fields no header is added at all. Loading or access failures are
         * logged and the section is left out.
         */
        private void addOptiFineSection(String title, String... fieldNames) {
            try {
                Class<?> type = Class.forName("net.optifine.config.Option", true,
                        CustomSettingsScreen.class.getClassLoader());
                List<OptionInstance<?>> entries = new ArrayList<>();
                for (String fieldName : fieldNames) {
                    try {
                        Object value = type.getField(fieldName).get(null);
                        if (value instanceof OptionInstance<?> option) {
                            OptiFineOptions.registerOption(option, fieldName);
                            if (OptiFineOptions.isSupported(option)) entries.add(option);
                        }
                    } catch (NoSuchFieldException ignored) {
                    }
                }
                if (entries.isEmpty()) return;
                boolean collapsed = this.collapsedVideoSections.contains(title);
                OptionsRows.widgets(this.list, List.of(new OptionsHeaderWidget(
                        Component.literal((collapsed ? "+ " : "- ") + title),
                        () -> {
                            if (!this.collapsedVideoSections.add(title))
                                this.collapsedVideoSections.remove(title);
                            this.rebuildVideoSections = true;
                        })));
                if (!collapsed) {
                    for (OptionInstance<?> option : entries) this.list.addBig(option);
                }
            } catch (ReflectiveOperationException | LinkageError error) {
                ElviFen.LOGGER.warn("OptiFine {} options unavailable", title, error);
            }
        }

        /**
         * Keeps the scroll amount across the rebuild so collapsing a section does not send the
         * list back to the top.
         */
        @Override
        public void tick() {
            super.tick();
            if (this.rebuildVideoSections && this.list != null) {
                this.rebuildVideoSections = false;
                double scroll = this.list.getScrollAmount();
                ((AbstractSelectionListAccessor) this.list).elvifen$clearEntries();
                addOptions();
                this.list.setScrollAmount(scroll);
            }
        }

        /**
         * Each block adds its rows only while its section is open.
         */
        @Override
        protected void addOptions() {
            if (addVideoSection("elvifen.settings.section.display")) {
                this.list.addBig(this.options.guiScale());
                this.list.addBig(this.options.fullscreen());
                this.list.addBig(this.options.enableVsync());
                this.list.addBig(this.options.framerateLimit());
                this.list.addBig(this.options.gamma());
            }
            if (addVideoSection("elvifen.settings.section.graphics")) {
                this.list.addBig(this.options.renderDistance());
                this.list.addBig(this.options.simulationDistance());
                this.list.addBig(this.options.biomeBlendRadius());
                this.list.addBig(this.options.mipmapLevels());
                this.list.addBig(this.options.entityDistanceScaling());
                this.list.addBig(this.options.entityShadows());
                this.list.addBig(this.options.particles());
                this.list.addBig(this.options.cloudStatus());
            }
            if (addVideoSection("elvifen.settings.section.effects")) {
                this.list.addBig(this.options.screenEffectScale());
                this.list.addBig(this.options.fovEffectScale());
                this.list.addBig(this.options.bobView());
            }
            if (addVideoSection("elvifen.settings.section.interface")) {
                this.list.addBig(this.options.showAutosaveIndicator());
            }
            // The extra sections are added only when the config Option class can be found.
            if (isClassPresent("net.optifine.config.Option")) {
                addOptiFineSection("Quality",
                        "MIPMAP_TYPE", "AF_LEVEL", "AA_LEVEL", "EMISSIVE_TEXTURES", "RANDOM_ENTITIES",
                        "BETTER_GRASS", "BETTER_SNOW", "CUSTOM_FONTS", "CUSTOM_COLORS",
                        "CONNECTED_TEXTURES", "NATURAL_TEXTURES", "SMOOTH_BIOMES",
                        "CUSTOM_SKY", "CUSTOM_ITEMS", "CUSTOM_ENTITY_MODELS", "CUSTOM_GUIS");
                addOptiFineSection("Details",
                        "CLOUDS", "CLOUD_HEIGHT", "TREES", "RAIN", "SKY", "STARS", "SUN_MOON",
                        "SHOW_CAPES", "FOG_FANCY", "FOG_START", "HELD_ITEM_TOOLTIPS",
                        "SWAMP_COLORS", "VIGNETTE", "ALTERNATE_BLOCKS", "AO_LEVEL",
                        "DYNAMIC_LIGHTS", "DYNAMIC_FOV");
                addOptiFineSection("Animations",
                        "ANIMATED_WATER", "ANIMATED_LAVA", "ANIMATED_FIRE", "ANIMATED_PORTAL",
                        "ANIMATED_REDSTONE", "ANIMATED_EXPLOSION", "ANIMATED_FLAME",
                        "ANIMATED_SMOKE", "VOID_PARTICLES", "WATER_PARTICLES", "RAIN_SPLASH",
                        "PORTAL_PARTICLES", "POTION_PARTICLES", "DRIPPING_WATER_LAVA",
                        "ANIMATED_TERRAIN", "ANIMATED_TEXTURES", "FIREWORK_PARTICLES");
                addOptiFineSection("Performance",
                        "RENDER_REGIONS", "FAST_RENDER", "SMART_ANIMATIONS", "FAST_MATH", "SMOOTH_FPS",
                        "SMOOTH_WORLD", "CHUNK_UPDATES", "CHUNK_UPDATES_DYNAMIC", "LAZY_CHUNK_LOADING");
                addOptiFineSection("Other",
                        "LAGOMETER", "PROFILER", "SHOW_FPS", "ADVANCED_TOOLTIPS", "WEATHER", "TIME",
                        "AUTOSAVE_TICKS", "SCREENSHOT_SIZE", "SHOW_GL_ERRORS", "CHAT_BACKGROUND",
                        "CHAT_SHADOW", "TELEMETRY");
            }
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        /**
         * Left empty so the embedded screen adds no footer of its own.
         */
        @Override
        protected void addFooter() {
        }

        /**
         * After the normal layout the list is stretched to the whole child screen and the title
         * hidden.
         */
        @Override
        protected void repositionElements() {
            super.repositionElements();
            CustomSettingsScreen.fixEmbeddedLayout(this);
        }
    }

    /**
     * Sound tab with the volume sliders grouped under section headers; background, footer and
     * layout follow the same embedded pattern as the video tab.
     */
    private static class EmbeddedSoundOptionsScreen extends SoundOptionsScreen {
        EmbeddedSoundOptionsScreen(Screen lastScreen, Options options) {
            super(lastScreen, options);
        }

        @Override
        protected void addOptions() {
            addSection(this.list, "elvifen.settings.section.master");
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.MASTER));

            addSection(this.list, "elvifen.settings.section.sounds");
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.MUSIC));
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.RECORDS));
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.WEATHER));
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.BLOCKS));
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.HOSTILE));
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.NEUTRAL));
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.PLAYERS));
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.AMBIENT));
            this.list.addBig(this.options.getSoundSourceOptionInstance(SoundSource.VOICE));

            addSection(this.list, "elvifen.settings.section.output");
            this.list.addBig(this.options.soundDevice());
            this.list.addBig(this.options.directionalAudio());

            addSection(this.list, "elvifen.settings.section.accessibility");
            this.list.addBig(this.options.showSubtitles());
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        @Override
        protected void addFooter() {
        }

        @Override
        protected void repositionElements() {
            super.repositionElements();
            CustomSettingsScreen.fixEmbeddedLayout(this);
        }
    }

    /**
     * Controls tab showing the sneak and sprint toggle modes under their own captions, auto-jump
     * and the operator items tab.
     */
    private class EmbeddedControlsScreen extends ControlsScreen {
        EmbeddedControlsScreen(Screen lastScreen, Options options) {
            super(lastScreen, options);
        }

        @Override
        protected void addOptions() {
            addSection(this.list, "elvifen.settings.section.toggles");
            // The caption key prefers the mod's own translation and otherwise falls back to the
            // key name, via Lang.preferOwnKey.
            this.list.addBig(CustomSettingsScreen.withTogglePrefix(this.options.toggleCrouch(),
                    Lang.preferOwnKey("elvifen.settings.toggle_sneak", "key.sneak")));
            this.list.addBig(CustomSettingsScreen.withTogglePrefix(this.options.toggleSprint(),
                    Lang.preferOwnKey("elvifen.settings.toggle_sprint", "key.sprint")));

            addSection(this.list, "elvifen.settings.section.movement");
            this.list.addBig(this.options.autoJump());

            addSection(this.list, "elvifen.settings.section.admin");
            this.list.addBig(this.options.operatorItemsTab());
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        @Override
        protected void addFooter() {
        }

        @Override
        protected void repositionElements() {
            super.repositionElements();
            CustomSettingsScreen.fixEmbeddedLayout(this);
        }
    }

    /**
     * Mouse tab grouping sensitivity sliders and pointer toggles.
     */
    private static class EmbeddedMouseSettingsScreen extends MouseSettingsScreen {
        EmbeddedMouseSettingsScreen(Screen lastScreen, Options options) {
            super(lastScreen, options);
        }

        @Override
        protected void addOptions() {
            addSection(this.list, "elvifen.settings.section.sensitivity");
            this.list.addBig(this.options.sensitivity());
            this.list.addBig(this.options.mouseWheelSensitivity());

            addSection(this.list, "elvifen.settings.section.controls");
            this.list.addBig(this.options.invertYMouse());
            this.list.addBig(this.options.discreteMouseScroll());
            this.list.addBig(this.options.touchscreen());
            this.list.addBig(this.options.rawMouseInput());
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        @Override
        protected void addFooter() {
        }

        @Override
        protected void repositionElements() {
            super.repositionElements();
            CustomSettingsScreen.fixEmbeddedLayout(this);
        }
    }

    /**
     * Key-binds tab whose footer holds only a reset button.
     */
    private static class EmbeddedKeyBindsScreen extends KeyBindsScreen {
        EmbeddedKeyBindsScreen(Screen lastScreen, Options options) {
            super(lastScreen, options);
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        /**
         * Reset sets every key mapping back to its default and then asks the bind list to refresh
         * its buttons, skipping the refresh if the list is not available. The button is stored in
         * the superclass through the accessor so that class's own reset button handling works with
         * this one.
         */
        @Override
        protected void addFooter() {
            LinearLayout row = this.layout.addToFooter(LinearLayout.horizontal().spacing(8));
            Button reset = Button.builder(Component.translatableWithFallback("controls.resetAll", "Reset Keys"), button -> {
                for (net.minecraft.client.KeyMapping keyMapping : this.options.keyMappings) {
                    keyMapping.setKey(keyMapping.getDefaultKey());
                }

                KeyBindsList list = this.getKeyBindsList();
                if (list != null) list.resetMappingAndUpdateButtons();
            }).build();
            row.addChild(reset);
            this.setResetButton(reset);
        }

        private KeyBindsList getKeyBindsList() {
            return ((KeyBindsScreenAccessor) this).elvifen$getKeyBindsList();
        }

        private void setResetButton(Button reset) {
            ((KeyBindsScreenAccessor) this).elvifen$setResetButton(reset);
        }

        @Override
        protected void repositionElements() {
            super.repositionElements();
            CustomSettingsScreen.fixEmbeddedLayout(this);
        }
    }

    /**
     * Accessibility tab listing narration, backgrounds, chat, motion and visual effect options
     * under section headers.
     */
    private static class EmbeddedAccessibilityOptionsScreen extends AccessibilityOptionsScreen {
        EmbeddedAccessibilityOptionsScreen(Screen lastScreen, Options options) {
            super(lastScreen, options);
        }

        @Override
        protected void addOptions() {
            addSection(this.list, "elvifen.settings.section.narration");
            this.list.addBig(this.options.narrator());
            this.list.addBig(this.options.narratorHotkey());

            addSection(this.list, "elvifen.settings.section.accessibility");
            this.list.addBig(this.options.showSubtitles());
            this.list.addBig(this.options.highContrast());

            addSection(this.list, "elvifen.settings.section.backgrounds");
            this.list.addBig(this.options.menuBackgroundBlurriness());
            this.list.addBig(this.options.textBackgroundOpacity());
            this.list.addBig(this.options.darkMojangStudiosBackground());
            this.list.addBig(this.options.panoramaSpeed());
            this.list.addBig(this.options.hideSplashTexts());

            addSection(this.list, "elvifen.settings.section.chat");
            this.list.addBig(this.options.backgroundForChatOnly());
            this.list.addBig(this.options.chatOpacity());
            this.list.addBig(this.options.chatLineSpacing());
            this.list.addBig(this.options.chatDelay());

            addSection(this.list, "elvifen.settings.section.notifications");
            this.list.addBig(this.options.notificationDisplayTime());

            addSection(this.list, "elvifen.settings.section.motion");
            this.list.addBig(this.options.bobView());
            this.list.addBig(this.options.screenEffectScale());
            this.list.addBig(this.options.fovEffectScale());

            addSection(this.list, "elvifen.settings.section.visual_effects");
            this.list.addBig(this.options.darknessEffectScale());
            this.list.addBig(this.options.damageTiltStrength());
            this.list.addBig(this.options.glintSpeed());
            this.list.addBig(this.options.glintStrength());
            this.list.addBig(this.options.hideLightningFlash());
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        @Override
        protected void addFooter() {
        }

        @Override
        protected void repositionElements() {
            super.repositionElements();
            CustomSettingsScreen.fixEmbeddedLayout(this);
        }
    }

    /**
     * Language tab with a search box above the list and a footer holding the accuracy note and a
     * font settings button.
     */
    private static class EmbeddedLanguageSelectScreen extends LanguageSelectScreen {
        /**
         * Header space left for the search box.
         */
        private static final int SEARCH_HEADER_HEIGHT = 36;

        EmbeddedLanguageSelectScreen(Screen lastScreen, Options options, LanguageManager languageManager) {
            super(lastScreen, options, languageManager);
        }

        /**
         * Installs search on each list, matching an entry by its language code followed by the
         * language's name, or by the code alone when no language is known for it. The selected
         * entry is centred after layout so it is visible on open.
         */
        @Override
        protected void init() {
            super.init();
            for (GuiEventListener child : new ArrayList<>(this.children())) {
                if (child instanceof AbstractSelectionList<?> list) {
                    LegacyListSearch.install(this, list,
                            entry -> {
                                String code = ((LanguageEntryAccessor) entry).elvifen$languageCode();
                                LanguageInfo language = this.minecraft.getLanguageManager()
                                        .getLanguages().get(code);
                                return code + " " + (language == null ? "" : language.name() + " " + language.region());
                            },
                            6, Math.min(200, this.width - 32));
                }
            }
            normalizeEmbeddedLayout();
            for (GuiEventListener child : this.children()) {
                if (child instanceof AbstractSelectionList<?> list)
                    LegacyListSearch.centerSelected(list);
            }
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        @Override
        protected void addFooter() {

            // The footer stacks the warning text above a row of buttons, spaced 8 apart and
            // centred.
            LinearLayout footer = this.layout.addToFooter(LinearLayout.vertical());
            footer.spacing(8);
            footer.defaultCellSetting().alignHorizontallyCenter();
            footer.addChild(new StringWidget(Component.translatableWithFallback("options.languageAccuracyWarning",
                            "(Language translations may not be 100%% accurate)").withColor(0xFFBABABA), this.font));

            LinearLayout row = LinearLayout.horizontal().spacing(8);
            footer.addChild(row);
            row.addChild(Button.builder(Component.translatableWithFallback("options.font", "Font Settings..."),
                    button -> {
                        // The font screen is given this screen's lastScreen as its parent, so
                        // leaving it returns to the settings screen that created this tab.
                        minecraft.setScreen(new CustomFontOptionsScreen(this.lastScreen, this.options));
                    }).build());

        }

        @Override
        protected void repositionElements() {
            super.repositionElements();
            normalizeEmbeddedLayout();
        }

        /**
         * Keeps the search header height, drops the footer height and hides the title label;
         * called after both init and repositioning so the parent's re-layout cannot undo it.
         */
        private void normalizeEmbeddedLayout() {
            this.layout.setHeaderHeight(SEARCH_HEADER_HEIGHT);
            this.layout.setFooterHeight(0);
            this.layout.arrangeElements();


            for (GuiEventListener listener : this.children()) {
                if (listener instanceof StringWidget str && str.getMessage().equals(this.getTitle())) {
                    str.visible = false;
                }
            }
        }
    }

    /**
     * Opens the ElviFen options either as tab 10 of this screen or, when the custom settings screen
     * is off, as a standalone options screen.
     */
    public static Screen elvifenOptions(Screen lastScreen) {
        if (ElviFenConfigManager.useSettingsScreen()) {
            // Index of the ElviFen tab, added right after the resource packs tab.
            return new CustomSettingsScreen(lastScreen, 10);
        }
        return new ElviFenOptionsScreen(lastScreen, Minecraft.getInstance().options, false);
    }

    public static Screen settingsFor(Screen lastScreen) {
        return settingsFor(lastScreen, CustomSettingsScreen.TAB_GENERAL);
    }

    /**
     * When the custom settings screen is off, the vanilla accessibility screen is used for the
     * accessibility tab and the vanilla options screen for everything else.
     */
    public static Screen settingsFor(Screen lastScreen, int initialTab) {
        if (ElviFenConfigManager.useSettingsScreen()) {
            return new CustomSettingsScreen(lastScreen, initialTab);
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (initialTab == CustomSettingsScreen.TAB_ACCESSIBILITY) {
            return new AccessibilityOptionsScreen(lastScreen, minecraft.options);
        }
        return new net.minecraft.client.gui.screens.options.OptionsScreen(lastScreen, minecraft.options);
    }

    /**
     * Options for the mod's own configuration. Each static option is bound to a config getter;
     * refreshOptions re-reads every bound option from the config when the screen is built,
     * skipping options that have a staged value. Writes back to the config are ignored while a
     * refresh is running, so reading a value never triggers a save.
     */
    private static class ElviFenOptionsScreen extends net.minecraft.client.gui.screens.options.OptionsSubScreen
            implements VanillaStyled {
        /**
         * Filled by bind and loadingOptions as the static options below are created. It must be
         * declared before them, since static fields initialise in textual order and would
         * otherwise be null when bind runs.
         */
        private static final List<Runnable> REFRESH_OPTIONS = new ArrayList<>();
        private static boolean refreshingOptions;

        private static final LoadingScreenOptions LOADING = loadingOptions();
        private static LoadingScreenOptions loadingOptions() {
            LoadingScreenOptions options = LoadingScreenOptions.shared();
            REFRESH_OPTIONS.add(() -> options.refresh(StagingManager::hasVanillaStaged));
            return options;
        }

        /**
         * Registers a refresh that copies the getter's value into the option unless the user has a
         * staged value for it, then returns the option so it can be assigned inline.
         */
        private static <V> OptionInstance<V> bind(OptionInstance<V> option, Supplier<V> read) {
            REFRESH_OPTIONS.add(() -> {
                if (!StagingManager.hasVanillaStaged(option)) option.set(read.get());
            });
            return option;
        }

        /**
         * The write callback is skipped while refreshingOptions is true, so refreshing the option
         * from the config does not write the same value straight back.
         */
        private static OptionInstance<Boolean> boundBoolean(String key, Supplier<Boolean> read,
                                                            Consumer<Boolean> write) {
            return bind(OptionInstance.createBoolean(key, read.get(), value -> {
                if (!refreshingOptions) write.accept(value);
            }), read);
        }

        /**
         * Runs every registered refresh with refreshingOptions raised and the staging context off,
         * so the sets are applied directly, as in resetItemBrightness. Both flags are restored in
         * finally, and the saved refresh flag allows nested calls.
         */
        private static void refreshOptions() {
            boolean wasRefreshing = refreshingOptions;
            boolean staging = StagingManager.isStagingContext();
            refreshingOptions = true;
            StagingManager.setStagingContext(false);
            try {
                for (Runnable refresh : REFRESH_OPTIONS) refresh.run();
            } finally {
                refreshingOptions = wasRefreshing;
                StagingManager.setStagingContext(staging);
            }
        }

        private static final OptionInstance<Boolean> HIDE_SERVER_ADDRESS = boundBoolean(
                "elvifen.settings.hide_server_address",
                () -> Minecraft.getInstance().options.hideServerAddress,
                value -> {
                    var minecraft = Minecraft.getInstance();
                    minecraft.options.hideServerAddress = value;
                    minecraft.options.save();
                }
        );

        private static final OptionInstance<Boolean> HIDE_REALMS = boundBoolean(
                "elvifen.settings.hide_realms",
                ElviFenConfigManager::isRealmsHidden,
                ElviFenConfigManager::setRealmsHidden
        );

        private static final OptionInstance<Boolean> HIDE_QUIT_TO_DESKTOP = boundBoolean(
                "elvifen.settings.hide_quit_to_desktop",
                ElviFenConfigManager::isQuitToDesktopHidden,
                ElviFenConfigManager::setQuitToDesktopHidden
        );

        private static final OptionInstance<Boolean> WORLD_PANORAMAS = boundBoolean(
                "elvifen.settings.world_panoramas",
                ElviFenConfigManager::isWorldPanoramas,
                ElviFenConfigManager::setWorldPanoramas
        );

        /**
         * Stored as the strings DARK and LIGHT; the caption key is the value in lower case, and
         * only LIGHT sets lightMode.
         */
        private static final OptionInstance<String> THEME = bind(new OptionInstance<>(
                "elvifen.settings.theme",
                OptionInstance.noTooltip(),
                (caption, value) -> Component.translatable("elvifen.settings.theme." + value.toLowerCase(java.util.Locale.ROOT)),
                new OptionInstance.Enum<>(List.of("DARK", "LIGHT"), com.mojang.serialization.Codec.STRING),
                ElviFenConfigManager.get().lightMode ? "LIGHT" : "DARK",
                value -> {
                    if (refreshingOptions) return;
                    ElviFenConfigManager.get().lightMode = value.equals("LIGHT");
                    ElviFenConfigManager.save();
                }
        ), () -> ElviFenConfigManager.get().lightMode ? "LIGHT" : "DARK");

        private static final OptionInstance<Boolean> FRAME_DECORATIONS = boundBoolean(
                "elvifen.settings.frame_decorations",
                ElviFenConfigManager::isFrameDecorations,
                ElviFenConfigManager::setFrameDecorations
        );

        /**
         * Besides saving, re-places the footer buttons right away when the current screen is a
         * CustomSettingsScreen, so the new layout shows without a resize.
         */
        private static final OptionInstance<Boolean> VERTICAL_ACTION_BUTTONS = boundBoolean(
                "elvifen.settings.vertical_action_buttons",
                ElviFenConfigManager::isVerticalActionButtons,
                value -> {
                    ElviFenConfigManager.setVerticalActionButtons(value);
                    Screen current = Minecraft.getInstance().screen;
                    if (current instanceof CustomSettingsScreen settings)
                        settings.updateBottomButtonsBounds();
                }
        );

        private static final OptionInstance<Boolean> CUSTOM_SCREENS = boundBoolean(
                "elvifen.settings.custom_screens",
                ElviFenConfigManager::isCustomScreens,
                ElviFenConfigManager::setCustomScreens
        );

        private static final OptionInstance<Boolean> CUSTOM_HUD = boundBoolean(
                "elvifen.settings.custom_hud",
                ElviFenConfigManager::isCustomHud,
                ElviFenConfigManager::setCustomHud
        );

        private static final OptionInstance<Boolean> CUSTOM_CONTAINERS = boundBoolean(
                "elvifen.settings.custom_containers",
                ElviFenConfigManager::isCustomContainers,
                ElviFenConfigManager::setCustomContainers
        );

        private static final OptionInstance<Boolean> ANIMATIONS = boundBoolean(
                "elvifen.settings.animations",
                ElviFenConfigManager::isAnimations,
                ElviFenConfigManager::setAnimations
        );

        private static final OptionInstance<Boolean> TITLE_SCREEN = boundBoolean(
                "elvifen.settings.title_screen",
                () -> ElviFenConfigManager.get().titleScreen, ElviFenConfigManager::setTitleScreen
        );
        private static final OptionInstance<Boolean> PAUSE_SCREEN = boundBoolean(
                "elvifen.settings.pause_screen",
                () -> ElviFenConfigManager.get().pauseScreen, ElviFenConfigManager::setPauseScreen
        );
        private static final OptionInstance<Boolean> SERVER_LIST_SCREEN = boundBoolean(
                "elvifen.settings.server_list_screen",
                () -> ElviFenConfigManager.get().serverListScreen, ElviFenConfigManager::setServerListScreen
        );
        private static final OptionInstance<Boolean> REALMS_SCREEN = boundBoolean(
                "elvifen.settings.realms_screen",
                () -> ElviFenConfigManager.get().realmsScreen, ElviFenConfigManager::setRealmsScreen
        );
        private static final OptionInstance<Boolean> FRIENDS_SCREEN = boundBoolean(
                "elvifen.settings.friends_screen",
                () -> ElviFenConfigManager.get().friendsScreen, ElviFenConfigManager::setFriendsScreen
        );
        private static final OptionInstance<Boolean> SETTINGS_SCREEN = boundBoolean(
                "elvifen.settings.settings_screen",
                () -> ElviFenConfigManager.get().settingsScreen, ElviFenConfigManager::setSettingsScreen
        );
        private static final OptionInstance<Boolean> CREATE_WORLD_SCREEN = boundBoolean(
                "elvifen.settings.create_world_screen",
                () -> ElviFenConfigManager.get().createWorldScreen, ElviFenConfigManager::setCreateWorldScreen
        );
        private static final OptionInstance<Boolean> INVENTORY_SCREEN = boundBoolean(
                "elvifen.settings.inventory_screen",
                () -> ElviFenConfigManager.get().inventoryScreen, ElviFenConfigManager::setInventoryScreen
        );
        private static final OptionInstance<Boolean> CREATIVE_SCREEN = boundBoolean(
                "elvifen.settings.creative_screen",
                () -> ElviFenConfigManager.get().creativeScreen, ElviFenConfigManager::setCreativeScreen
        );
        private static final Map<ContainerCategory, OptionInstance<Boolean>> CONTAINER_OPTIONS =
                containerOptions();

        /**
         * EnumMap iterates in the enum's declaration order, which fixes the order of the container
         * rows in addOptions.
         */
        private static Map<ContainerCategory, OptionInstance<Boolean>> containerOptions() {
            java.util.EnumMap<ContainerCategory, OptionInstance<Boolean>> options =
                    new java.util.EnumMap<>(ContainerCategory.class);
            for (ContainerCategory category : ContainerCategory.values()) {
                options.put(category, boundBoolean(
                        "elvifen.settings.container." + category.key(),
                        () -> ElviFenConfigManager.isContainerEnabled(category),
                        value -> ElviFenConfigManager.setContainerEnabled(category, value)));
            }
            return options;
        }
        private static final OptionInstance<Boolean> HOTBAR = boundBoolean(
                "elvifen.settings.hotbar",
                () -> ElviFenConfigManager.get().hotbar, ElviFenConfigManager::setHotbar
        );
        private static final OptionInstance<Boolean> ARMOR_ROW = boundBoolean(
                "elvifen.settings.armor_row",
                () -> ElviFenConfigManager.get().armorRow, ElviFenConfigManager::setArmorRow
        );
        private static final OptionInstance<Boolean> EFFECT_HUD = boundBoolean(
                "elvifen.settings.effect_hud",
                () -> ElviFenConfigManager.get().effectHud, ElviFenConfigManager::setEffectHud
        );
        private static final OptionInstance<Boolean> CHAT_HUD = boundBoolean(
                "elvifen.settings.chat_hud",
                () -> ElviFenConfigManager.get().chatHud, ElviFenConfigManager::setChatHud
        );
        private static final OptionInstance<Boolean> SUBTITLES_HUD = boundBoolean(
                "elvifen.settings.subtitles_hud",
                () -> ElviFenConfigManager.get().subtitlesHud, ElviFenConfigManager::setSubtitlesHud
        );
        private static final OptionInstance<Boolean> SCOREBOARD_HUD = boundBoolean(
                "elvifen.settings.scoreboard_hud",
                () -> ElviFenConfigManager.get().scoreboardHud, ElviFenConfigManager::setScoreboardHud
        );
        private static final OptionInstance<Boolean> PLAYER_LIST_HUD = boundBoolean(
                "elvifen.settings.player_list_hud",
                () -> ElviFenConfigManager.get().playerListHud, ElviFenConfigManager::setPlayerListHud
        );
        private static final OptionInstance<Boolean> MUSIC_PLAYER = boundBoolean(
                "elvifen.settings.music_player",
                () -> ElviFenConfigManager.get().musicPlayer, ElviFenConfigManager::setMusicPlayer
        );
        private static final OptionInstance<Boolean> HIDE_COORDINATES = boundBoolean(
                "elvifen.settings.hide_coordinates",
                () -> ElviFenConfigManager.get().hideCoordinates, ElviFenConfigManager::setHideCoordinates
        );
        /**
         * The strings AUTO, SHOW and HIDE are converted with SidebarNumbers.Mode.valueOf, so they
         * must match that enum's constant names.
         */
        private static final OptionInstance<String> SIDEBAR_NUMBERS = bind(new OptionInstance<>(
                "elvifen.settings.sidebar_numbers",
                OptionInstance.noTooltip(),
                (caption, value) -> Component.translatable("elvifen.settings.sidebar_numbers."
                        + value.toLowerCase(java.util.Locale.ROOT)),
                new OptionInstance.Enum<>(
                        List.of("AUTO", "SHOW", "HIDE"), com.mojang.serialization.Codec.STRING),
                ElviFenConfigManager.get().sidebarNumbers.name(),
                value -> {
                    if (refreshingOptions) return;
                    ElviFenConfigManager.get().sidebarNumbers = SidebarNumbers.Mode.valueOf(value);
                    ElviFenConfigManager.save();
                }
        ), () -> ElviFenConfigManager.get().sidebarNumbers.name());
        private static final OptionInstance<Boolean> TOAST_TEXT = boundBoolean(
                "elvifen.settings.toast_text",
                () -> ElviFenConfigManager.get().toastText, ElviFenConfigManager::setToastText
        );

        /**
         * A slider from 100 to 200 shown as the value followed by a percent sign; changes go to
         * ItemBrightness except during a refresh.
         */
        private static final OptionInstance<Integer> ITEM_BRIGHTNESS = bind(new OptionInstance<>(
                "elvifen.settings.item_brightness",
                OptionInstance.noTooltip(),
                (caption, value) -> Component.translatable("options.generic_value",
                        caption, Component.literal(value + "%")),
                new OptionInstance.IntRange(100, 200),
                ItemBrightness.savedPercent(),
                value -> {
                    if (!refreshingOptions) ItemBrightness.setPercent(value);
                }
        ), ItemBrightness::savedPercent);

        /**
         * -1 until a baseline is captured; resetItemBrightness does nothing while it is -1.
         */
        private static int itemBrightnessBaseline = -1;

        private final boolean embedded;

        ElviFenOptionsScreen(Screen lastScreen, Options options) {
            this(lastScreen, options, true);
        }

        /**
         * The options are refreshed from the config each time one of these screens is built, so
         * rows show values saved elsewhere.
         */
        ElviFenOptionsScreen(Screen lastScreen, Options options, boolean embedded) {
            super(lastScreen, options, Component.translatable("elvifen.settings.tab.elvifen"));
            this.embedded = embedded;
            refreshOptions();
        }

        static void captureItemBrightnessBaseline() {
            itemBrightnessBaseline = ItemBrightness.savedPercent();
        }

        static void resetItemBrightness() {
            if (itemBrightnessBaseline < 0) return;
            // Reset outside the staging context so the saved value is applied directly.
            boolean wasStaging = StagingManager.isStagingContext();
            StagingManager.setStagingContext(false);
            try {
                ItemBrightness.setPercent(itemBrightnessBaseline);
                ITEM_BRIGHTNESS.set(itemBrightnessBaseline);
            } finally {
                StagingManager.setStagingContext(wasStaging);
            }
            ItemBrightness.clearPreview();
        }

        /**
         * Uses the staged slider value when one exists and is non-null, otherwise the saved
         * percent, so the preview matches what Apply would commit.
         */
        private static int pendingItemBrightness() {
            if (StagingManager.hasVanillaStaged(ITEM_BRIGHTNESS)) {
                Integer staged = StagingManager.getVanillaStaged(ITEM_BRIGHTNESS);
                if (staged != null) return staged;
            }
            return ItemBrightness.savedPercent();
        }

        /**
         * Records the indent as 8 pixels per depth level (depth 2 gives 16) before adding the row.
         */
        private void addDependent(OptionInstance<?> option, int depth) {
            OPTION_INDENTS.put(option, depth * 8);
            this.list.addBig(option);
        }

        /**
         * Sub-options are indented under the master toggle they depend on, with depth 2 for
         * options that also depend on a depth-1 option. Realms rows are added only when realms are
         * supported.
         */
        @Override
        protected void addOptions() {
            boolean realmsRow = CustomTitleScreen.realmsSupported();

            addSection(this.list, "elvifen.settings.section.appearance");
            this.list.addBig(THEME);
            this.list.addBig(FRAME_DECORATIONS);
            this.list.addBig(ITEM_BRIGHTNESS);

            addSection(this.list, "elvifen.settings.section.menus");
            this.list.addBig(CUSTOM_SCREENS);
            addDependent(TITLE_SCREEN, 1);
            if (realmsRow) addDependent(HIDE_REALMS, 2);
            addDependent(PAUSE_SCREEN, 1);
            addDependent(HIDE_QUIT_TO_DESKTOP, 2);
            addDependent(SERVER_LIST_SCREEN, 1);
            if (realmsRow) addDependent(REALMS_SCREEN, 1);
            addDependent(CREATE_WORLD_SCREEN, 1);
            addDependent(SETTINGS_SCREEN, 1);

            addSection(this.list, "elvifen.settings.section.containers");
            this.list.addBig(CUSTOM_CONTAINERS);
            addDependent(INVENTORY_SCREEN, 1);
            addDependent(MUSIC_PLAYER, 2);
            addDependent(CREATIVE_SCREEN, 1);
            for (Map.Entry<ContainerCategory, OptionInstance<Boolean>> entry
                    : CONTAINER_OPTIONS.entrySet()) {
                addDependent(entry.getValue(), 1);
            }

            addSection(this.list, "elvifen.settings.section.hud");
            this.list.addBig(CUSTOM_HUD);
            addDependent(HOTBAR, 1);
            addDependent(ARMOR_ROW, 2);
            addDependent(EFFECT_HUD, 1);
            addDependent(CHAT_HUD, 1);
            addDependent(SUBTITLES_HUD, 1);
            addDependent(SCOREBOARD_HUD, 1);
            addDependent(SIDEBAR_NUMBERS, 2);
            addDependent(PLAYER_LIST_HUD, 1);
            addDependent(TOAST_TEXT, 1);

            addSection(this.list, "elvifen.settings.section.motion");
            this.list.addBig(ANIMATIONS);
            this.list.addBig(WORLD_PANORAMAS);

            addSection(this.list, "elvifen.settings.section.loading_screen");
            // Embedded, the loading screen options appear inline; standalone, a button opens them
            // in their own screen.
            if (embedded) {
                this.list.addBig(LOADING.bar);
                this.list.addBig(LOADING.color);
                this.list.addBig(LOADING.text);
                this.list.addBig(LOADING.panorama);
                this.list.addBig(LOADING.hold);
                this.list.addBig(LOADING.speed);
            } else {
                OptionsRows.widgets(this.list, List.of(
                        Button.builder(Component.literal("Smooth Loading Screen..."),
                                b -> Ui.show(new LoadingScreenSettingsScreen(this))).width(310).build()));
            }

            addSection(this.list, "elvifen.settings.section.layout");
            this.list.addBig(VERTICAL_ACTION_BUTTONS);

            addSection(this.list, "elvifen.settings.section.privacy");
            this.list.addBig(HIDE_SERVER_ADDRESS);
            this.list.addBig(HIDE_COORDINATES);
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            if (!this.embedded) super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        }

        @Override
        protected void addFooter() {
            if (!this.embedded) super.addFooter();
        }

        /**
         * Greys out every row whose master toggle (or parent option) is off, so
         * the rows read as depending on it rather than as loose independent options.
         */
        private void elvifen$syncMasterGreyOut() {
            // Each row reads the master value through effectiveValue, so staged but unapplied
            // toggles grey their dependants immediately. It runs on every render, and rows not
            // present in the list are skipped by the setter.
            if (this.list == null) return;
            boolean screens = Boolean.TRUE.equals(effectiveValue(CUSTOM_SCREENS));
            elvifen$setRowEnabled(LOADING.color,
                    Boolean.TRUE.equals(effectiveValue(LOADING.bar)));
            elvifen$setRowEnabled(LOADING.hold,
                    "CURRENT".equals(effectiveValue(LOADING.panorama)));
            elvifen$setRowEnabled(TITLE_SCREEN, screens);
            elvifen$setRowEnabled(PAUSE_SCREEN, screens);
            elvifen$setRowEnabled(SERVER_LIST_SCREEN, screens);
            elvifen$setRowEnabled(REALMS_SCREEN, screens);
            elvifen$setRowEnabled(FRIENDS_SCREEN, screens);
            elvifen$setRowEnabled(CREATE_WORLD_SCREEN, screens);
            elvifen$setRowEnabled(SETTINGS_SCREEN, screens);
            elvifen$setRowEnabled(HIDE_QUIT_TO_DESKTOP,
                    screens && Boolean.TRUE.equals(effectiveValue(PAUSE_SCREEN)));
            elvifen$setRowEnabled(HIDE_REALMS,
                    screens && Boolean.TRUE.equals(effectiveValue(TITLE_SCREEN)));
            boolean containers = Boolean.TRUE.equals(effectiveValue(CUSTOM_CONTAINERS));
            elvifen$setRowEnabled(INVENTORY_SCREEN, containers);
            elvifen$setRowEnabled(CREATIVE_SCREEN, containers);
            for (OptionInstance<Boolean> option : CONTAINER_OPTIONS.values())
                elvifen$setRowEnabled(option, containers);
            elvifen$setRowEnabled(MUSIC_PLAYER,
                    containers && Boolean.TRUE.equals(effectiveValue(INVENTORY_SCREEN)));
            boolean hud = Boolean.TRUE.equals(effectiveValue(CUSTOM_HUD));
            elvifen$setRowEnabled(HOTBAR, hud);
            elvifen$setRowEnabled(EFFECT_HUD, hud);
            elvifen$setRowEnabled(CHAT_HUD, hud);
            elvifen$setRowEnabled(SUBTITLES_HUD, hud);
            elvifen$setRowEnabled(SCOREBOARD_HUD, hud);
            elvifen$setRowEnabled(PLAYER_LIST_HUD, hud);
            elvifen$setRowEnabled(SIDEBAR_NUMBERS,
                    hud && Boolean.TRUE.equals(effectiveValue(SCOREBOARD_HUD)));
            elvifen$setRowEnabled(TOAST_TEXT, hud);
            elvifen$setRowEnabled(ARMOR_ROW,
                    hud && Boolean.TRUE.equals(effectiveValue(HOTBAR)));
        }

        /**
         * findOption returns nothing for an option that was never added, for example the realms
         * rows when realms are unsupported, so those are left alone.
         */
        private void elvifen$setRowEnabled(OptionInstance<?> option, boolean enabled) {
            AbstractWidget row = this.list.findOption(option);
            if (row != null) row.active = enabled;
        }

        /**
         * Greys rows before drawing, then shows the brightness preview beside the pointer while
         * the slider is hovered or focused with the left button held, and clears the preview
         * otherwise.
         */
        @Override
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            elvifen$syncMasterGreyOut();
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            if (this.list == null) return;
            // Preview whenever the widget is hovered or dragged.
            AbstractWidget slider =
                    this.list.findOption(ITEM_BRIGHTNESS);
            boolean dragging = slider != null && slider.isFocused()
                    && Minecraft.getInstance().mouseHandler.isLeftPressed();
            if (slider != null && (slider.isHovered() || dragging)) {
                ItemBrightnessPreview.render(guiGraphics, mouseX + 12,
                        mouseY - ItemBrightnessPreview.height() - 6, pendingItemBrightness());
            } else {
                ItemBrightness.clearPreview();
            }
        }

        /**
         * The list is stretched to the full screen only when embedded; standalone, the normal
         * layout stands.
         */
        @Override
        protected void repositionElements() {
            super.repositionElements();
            if (this.embedded) CustomSettingsScreen.fixEmbeddedLayout(this);
        }
    }

    private static class EmbeddedChatOptionsScreen extends ChatOptionsScreen {
        EmbeddedChatOptionsScreen(Screen lastScreen, Options options) {
            super(lastScreen, options);
        }

        @Override
        protected void addOptions() {
            addSection(this.list, "elvifen.settings.section.visibility");
            this.list.addBig(this.options.chatVisibility());
            this.list.addBig(this.options.chatColors());
            this.list.addBig(this.options.chatLinks());
            this.list.addBig(this.options.chatLinksPrompt());
            this.list.addBig(this.options.onlyShowSecureChat());

            addSection(this.list, "elvifen.settings.section.layout");
            this.list.addBig(this.options.chatOpacity());
            this.list.addBig(this.options.textBackgroundOpacity());
            this.list.addBig(this.options.chatScale());
            this.list.addBig(this.options.chatLineSpacing());
            this.list.addBig(this.options.chatDelay());
            this.list.addBig(this.options.chatWidth());
            this.list.addBig(this.options.chatHeightFocused());
            this.list.addBig(this.options.chatHeightUnfocused());

            addSection(this.list, "elvifen.settings.section.safety");
            this.list.addBig(this.options.autoSuggestions());
            this.list.addBig(this.options.hideMatchedNames());
            this.list.addBig(this.options.reducedDebugInfo());
            this.list.addBig(this.options.narrator());
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        @Override
        protected void addFooter() {
        }

        @Override
        protected void repositionElements() {
            super.repositionElements();
            CustomSettingsScreen.fixEmbeddedLayout(this);
        }
    }

    /**
     * General tab with difficulty cards above the options list. When a singleplayer world is
     * loaded, the layout's header height is set to the height of the card section, so the list
     * starts below the cards, which are placed in that reserved space.
     */
    private static class GeneralOptionsScreen extends net.minecraft.client.gui.screens.options.OptionsSubScreen {
        private static final ResourceLocation DIFFICULTY_BUTTON_TEX =
                Tex.id("elvifen:textures/gui/create_world/button_difficulty.png");
        private static final ResourceLocation DIFFICULTY_BUTTON_SELECTED_TEX =
                Tex.id("elvifen:textures/gui/create_world/button_difficulty_selected.png");
        private static final ResourceLocation PEACEFUL_ICON =
                Tex.id("elvifen:textures/gui/create_world/icon/peaceful.png");
        private static final ResourceLocation EASY_ICON =
                Tex.id("elvifen:textures/gui/create_world/icon/easy.png");
        private static final ResourceLocation NORMAL_ICON =
                Tex.id("elvifen:textures/gui/create_world/icon/medium.png");
        private static final ResourceLocation HARD_ICON =
                Tex.id("elvifen:textures/gui/create_world/icon/hard.png");
        private static final int DIFFICULTY_TEX_WIDTH = 235;
        private static final int DIFFICULTY_TEX_HEIGHT = 178;
        private static final int DIFFICULTY_ICON_SIZE = 96;
        private static final int DIFFICULTY_LABEL_BOTTOM_OFFSET = 10;
        private static final int DIFFICULTY_LABEL_GAP = 6;
        private static final int DIFFICULTY_CARD_GAP = 10;
        private static final int DIFFICULTY_TOP_PADDING = 12;
        private static final int DIFFICULTY_BOTTOM_PADDING = 24;

        private final List<AbstractWidget> difficultyWidgets = new ArrayList<>();
        private GeneralOptionsScreen.DifficultyHeaderWidget difficultyHeader;
        private GeneralOptionsScreen.DifficultyCardButton peacefulButton;
        private GeneralOptionsScreen.DifficultyCardButton easyButton;
        private GeneralOptionsScreen.DifficultyCardButton normalButton;
        private GeneralOptionsScreen.DifficultyCardButton hardButton;

        private int difficultySectionHeight;
        private boolean baseListCaptured;
        private boolean forceScrollToTop = true;

        GeneralOptionsScreen(Screen lastScreen, Options options) {
            super(lastScreen, options, Component.translatableWithFallback("stat.generalButton", "General"));
        }

        /**
         * Adds the difficulty widgets to the children list, so rendering and input handling that
         * walk children include them.
         */
        @Override
        public List<? extends GuiEventListener> children() {
            List<GuiEventListener> children = new ArrayList<>(super.children());
            children.addAll(this.difficultyWidgets);
            return children;
        }

        /**
         * Builds the difficulty widgets once, lays them out and scrolls the list to the top, then
         * forces the top again on the next render.
         */
        @Override
        protected void init() {
            super.init();
            this.ensureDifficultyWidgets();
            this.repositionElements();
            if (this.list != null) this.list.setScrollAmount(0.0);
            this.forceScrollToTop = true;

        }

        @Override
        protected void addOptions() {
            addSection(this.list, "elvifen.settings.section.camera");
            this.list.addBig(this.options.fov());
            this.list.addBig(this.options.screenEffectScale());
            this.list.addBig(this.options.fovEffectScale());
            this.list.addBig(this.options.bobView());

            addSection(this.list, "elvifen.settings.section.gameplay");
            this.list.addBig(this.options.renderDistance());
            this.list.addBig(this.options.autoJump());
            this.list.addBig(CustomSettingsScreen.withTogglePrefix(this.options.toggleCrouch(), Lang.preferOwnKey("elvifen.settings.toggle_sneak", "key.sneak")));
            this.list.addBig(CustomSettingsScreen.withTogglePrefix(this.options.toggleSprint(), Lang.preferOwnKey("elvifen.settings.toggle_sprint", "key.sprint")));
            this.list.addBig(this.options.attackIndicator());
            this.list.addBig(this.options.mainHand());

            addSection(this.list, "options.skinCustomisation");
            for (PlayerModelPart part : PlayerModelPart.values())
                this.list.addBig(CustomSettingsScreen.modelPartToggle(this.options, part));
            addSection(this.list, "elvifen.settings.section.accessibility");
            this.list.addBig(this.options.darknessEffectScale());
            this.list.addBig(this.options.damageTiltStrength());

            addSection(this.list, "elvifen.settings.section.interface");
            this.list.addBig(this.options.showAutosaveIndicator());
            this.list.addBig(this.options.reducedDebugInfo());
            this.list.addBig(this.options.operatorItemsTab());
            this.list.addBig(this.options.panoramaSpeed());
            this.list.addBig(this.options.menuBackgroundBlurriness());
            this.list.addBig(this.options.textBackgroundOpacity());
        }

        @Override
        public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Keep the embedded tab transparent so the single exterior Settings
            // frame surrounds this configurator.
        }

        /**
         * Re-applies the header layout when it has not been captured yet or the header or footer
         * height has drifted, resetting scroll in that case. Every renderable child, including the
         * difficulty widgets, is then drawn in children order.
         */
        @Override
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            if (!this.baseListCaptured
                    || this.layout.getHeaderHeight() != this.getDifficultyHeaderHeight()
                    || this.layout.getFooterHeight() != 0) {
                this.normalizeEmbeddedLayout();
                if (this.list != null) this.list.setScrollAmount(0.0);
            }

            if (this.forceScrollToTop && this.list != null) {
                this.list.setScrollAmount(0.0);
                this.forceScrollToTop = false;
            }

            for (GuiEventListener listener : this.children()) {
                if (listener instanceof Renderable renderable)
                    renderable.render(guiGraphics, mouseX, mouseY, partialTick);
            }
        }

        /**
         * The first scroll from the user cancels the pending scroll-to-top, so it cannot undo that
         * scroll.
         */
        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            if (this.forceScrollToTop) this.forceScrollToTop = false;
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        /**
         * Header height is set before the base layout runs so the list is sized beneath the
         * difficulty section from the start.
         */
        @Override
        protected void repositionElements() {
            this.layout.setHeaderHeight(this.getDifficultyHeaderHeight());
            this.layout.setFooterHeight(0);
            super.repositionElements();
            for (GuiEventListener listener : this.children()) {
                if (listener instanceof StringWidget str && str.getMessage().equals(this.getTitle()))
                    str.visible = false;
            }
            this.baseListCaptured = false;
            this.layoutDifficultySection();
        }

        @Override
        protected void addFooter() {
            this.layout.setFooterHeight(0);
        }

        /**
         * Called whenever the tab is activated, so the list is at the top each time it is shown.
         */
        private void onShown() {
            if (this.list != null) this.list.setScrollAmount(0.0);
            this.forceScrollToTop = true;
        }


        /**
         * Returns early when the widgets already exist, so repeated init calls do not add
         * duplicates.
         */
        private void ensureDifficultyWidgets() {
            if (!this.difficultyWidgets.isEmpty()) return;

            this.difficultyHeader = new GeneralOptionsScreen.DifficultyHeaderWidget();
            this.peacefulButton = new GeneralOptionsScreen.DifficultyCardButton(
                    Component.translatableWithFallback("options.difficulty.peaceful", "Peaceful"), Difficulty.PEACEFUL, PEACEFUL_ICON);
            this.easyButton = new GeneralOptionsScreen.DifficultyCardButton(
                    Component.translatableWithFallback("options.difficulty.easy", "Easy"), Difficulty.EASY, EASY_ICON);
            this.normalButton = new GeneralOptionsScreen.DifficultyCardButton(
                    Component.translatableWithFallback("options.difficulty.normal", "Normal"), Difficulty.NORMAL, NORMAL_ICON);
            this.hardButton = new GeneralOptionsScreen.DifficultyCardButton(
                    Component.translatableWithFallback("options.difficulty.hard", "Hard"), Difficulty.HARD, HARD_ICON);

            this.difficultyWidgets.add(this.difficultyHeader);
            this.difficultyWidgets.add(this.peacefulButton);
            this.difficultyWidgets.add(this.easyButton);
            this.difficultyWidgets.add(this.normalButton);
            this.difficultyWidgets.add(this.hardButton);

            for (AbstractWidget widget : this.difficultyWidgets) this.addRenderableWidget(widget);
        }

        /**
         * Re-applies the header height, updates the list size for the layout, re-clamps scroll and
         * places the difficulty widgets.
         */
        private void normalizeEmbeddedLayout() {
            this.layout.setHeaderHeight(this.getDifficultyHeaderHeight());
            this.layout.setFooterHeight(0);
            this.layout.arrangeElements();
            if (this.list != null) {
                this.list.updateSize(this.width, this.layout);
                this.list.setScrollAmount(this.list.getScrollAmount());
            }
            this.baseListCaptured = false;
            this.layoutDifficultySection();
        }

        /**
         * Without a singleplayer world the cards are hidden and the section has no height.
         * Otherwise the label sits 12 pixels from the top and four equal cards follow one label
         * height plus 6 pixels below it, 10 pixels apart, across the list's row width starting at
         * its left edge.
         */
        private void layoutDifficultySection() {
            if (this.list == null || this.difficultyHeader == null) return;

            if (!this.shouldShowDifficulty()) {
                this.setDifficultyVisible(false);
                this.difficultySectionHeight = 0;
                this.baseListCaptured = true;
                return;
            }

            this.setDifficultyVisible(true);

            int rowWidth = this.list.getRowWidth();
            int rowLeft = this.list.getRowLeft();
            int labelHeight = this.font.lineHeight;
            int cardWidth = elvifen$difficultyCardWidth(rowWidth);
            int cardHeight = this.getDifficultyCardHeight(rowWidth);

            this.difficultySectionHeight = this.getDifficultyHeaderHeight();

            int sectionTop = DIFFICULTY_TOP_PADDING;
            this.difficultyHeader.setPosition(rowLeft, sectionTop);
            this.difficultyHeader.setWidth(rowWidth);
            Widgets.height(this.difficultyHeader, labelHeight);

            int cardY = sectionTop + labelHeight + DIFFICULTY_LABEL_GAP;
            this.peacefulButton.setBounds(rowLeft, cardY, cardWidth, cardHeight);
            this.easyButton.setBounds(rowLeft + cardWidth + DIFFICULTY_CARD_GAP, cardY, cardWidth, cardHeight);
            this.normalButton.setBounds(rowLeft + (cardWidth + DIFFICULTY_CARD_GAP) * 2, cardY, cardWidth, cardHeight);
            this.hardButton.setBounds(rowLeft + (cardWidth + DIFFICULTY_CARD_GAP) * 3, cardY, cardWidth, cardHeight);

            this.baseListCaptured = true;
        }

        /**
         * Section height is top padding, label height, gap, card height and bottom padding. With a
         * 9-pixel font and 70-pixel cards this is 12 + 9 + 6 + 70 + 24 = 121; it is 0 when no
         * singleplayer world is loaded or the list does not exist yet.
         */
        private int getDifficultyHeaderHeight() {
            if (!this.shouldShowDifficulty() || this.list == null) return 0;
            int labelHeight = this.font.lineHeight;
            return DIFFICULTY_TOP_PADDING + labelHeight + DIFFICULTY_LABEL_GAP
                    + this.getDifficultyCardHeight(this.list.getRowWidth()) + DIFFICULTY_BOTTOM_PADDING;
        }

        /**
         * Four cards share the row width after three 10-pixel gaps, so a 310 row gives (310 − 30)
         * / 4 = 70; at least 1 is returned for very narrow rows.
         */
        private static int elvifen$difficultyCardWidth(int rowWidth) {
            return Math.max(1, (rowWidth - 3 * DIFFICULTY_CARD_GAP) / 4);
        }

        /**
         * Keeps the panel texture's aspect ratio but never goes below 60. A 70-wide card gives
         * round(70 × 178 / 235) = 53, raised to 60; a 92-wide card gives 70.
         */
        private int getDifficultyCardHeight(int rowWidth) {
            int cardWidth = elvifen$difficultyCardWidth(rowWidth);
            return Math.max(60, Math.round(cardWidth * (float) DIFFICULTY_TEX_HEIGHT / DIFFICULTY_TEX_WIDTH));
        }

        private void setDifficultyVisible(boolean visible) {
            if (this.difficultyHeader != null) this.difficultyHeader.visible = visible;
            if (this.peacefulButton != null) this.peacefulButton.visible = visible;
            if (this.easyButton != null) this.easyButton.visible = visible;
            if (this.normalButton != null) this.normalButton.visible = visible;
            if (this.hardButton != null) this.hardButton.visible = visible;
        }

        /**
         * The section appears only with a loaded level and a local singleplayer server.
         */
        private boolean shouldShowDifficulty() {
            return this.minecraft != null && this.minecraft.level != null && this.minecraft.hasSingleplayerServer();
        }

        /**
         * NORMAL is the fallback with no level, and the lock check reports locked with no level,
         * so cards cannot change anything then.
         */
        private Difficulty getCurrentDifficulty() {
            if (this.minecraft != null && this.minecraft.level != null)
                return this.minecraft.level.getDifficulty();
            return Difficulty.NORMAL;
        }

        private boolean isDifficultyLocked() {
            if (this.minecraft != null && this.minecraft.level != null)
                return this.minecraft.level.getLevelData().isDifficultyLocked();
            return true;
        }

        /**
         * With a connection the change is sent as a packet; otherwise it is written straight into
         * the level data.
         */
        private void applyDifficulty(Difficulty difficulty) {
            if (this.minecraft == null || this.minecraft.level == null) return;

            if (this.minecraft.getConnection() != null)
                this.minecraft.getConnection().send(new ServerboundChangeDifficultyPacket(difficulty));
            else
                this.minecraft.level.getLevelData().setDifficulty(difficulty);
        }

        /**
         * Non-interactive label above the cards; clicks on it do nothing and it gives no
         * narration.
         */
        private final class DifficultyHeaderWidget extends AbstractWidget {
            private DifficultyHeaderWidget() {
                super(0, 0, 0, 0, Component.translatableWithFallback("options.difficulty", "Difficulty"));
            }

            @Override
            protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput narrationOutput) {
            }

            @Override
            protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                guiGraphics.drawString(GeneralOptionsScreen.this.font, this.getMessage(), this.getX(), this.getY(), -1);
            }

            @Override
            public void onClick(double mouseX, double mouseY) {
            }
        }

        /**
         * One selectable difficulty card drawing a panel, an icon and a label. It is disabled and
         * drawn at 0.6 alpha while the difficulty is locked, and uses the selected panel when its
         * difficulty is the current one.
         */
        private final class DifficultyCardButton extends AbstractWidget {
            private final Difficulty difficulty;
            private final ResourceLocation iconTexture;

            private DifficultyCardButton(Component label, Difficulty difficulty, ResourceLocation iconTexture) {
                super(0, 0, DIFFICULTY_TEX_WIDTH, DIFFICULTY_TEX_HEIGHT, label);
                this.difficulty = difficulty;
                this.iconTexture = iconTexture;
            }

            private void setBounds(int x, int y, int width, int height) {
                this.setPosition(x, y);
                this.setWidth(width);
                Widgets.height(this, height);
            }

            /**
             * Active state and alpha are recomputed every frame because the lock can change while
             * the screen is open.
             */
            @Override
            protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                if (!GeneralOptionsScreen.this.shouldShowDifficulty()) return;

                this.active = !GeneralOptionsScreen.this.isDifficultyLocked();
                this.alpha = this.active ? 1.0F : 0.6F;

                boolean isSelected = GeneralOptionsScreen.this.getCurrentDifficulty() == this.difficulty;
                ResourceLocation panel = isSelected ? DIFFICULTY_BUTTON_SELECTED_TEX : DIFFICULTY_BUTTON_TEX;
                CardArt.panel(guiGraphics, panel, this.getX(), this.getY(), this.width, this.height,
                        DIFFICULTY_TEX_WIDTH, DIFFICULTY_TEX_HEIGHT);

                // The label sits 10 pixels above the bottom edge. The icon gets the space between
                // the frame's top and 2 pixels above the label, is limited to the card width minus
                // both frame edges, and is centred in both directions within that space.
                int textY = this.getY() + this.height - GeneralOptionsScreen.this.font.lineHeight - DIFFICULTY_LABEL_BOTTOM_OFFSET;
                int frame = CardArt.frame();
                int top = this.getY() + frame;
                int room = Math.max(1, textY - 2 - top);
                int iconSize = CardArt.iconHeight(this.height, DIFFICULTY_TEX_HEIGHT, DIFFICULTY_ICON_SIZE, room);
                iconSize = Math.min(iconSize, Math.max(1, this.width - frame * 2));
                CardArt.icon(guiGraphics, this.iconTexture, this.getX() + (this.width - iconSize) / 2,
                        top + (room - iconSize) / 2, iconSize, iconSize, DIFFICULTY_ICON_SIZE, DIFFICULTY_ICON_SIZE);

                int textX = this.getX() + (this.width - GeneralOptionsScreen.this.font.width(this.getMessage())) / 2;
                guiGraphics.drawString(GeneralOptionsScreen.this.font, this.getMessage(), textX, textY,
                        isSelected ? -1 : UiTheme.foreground(-1), !UiTheme.light());
            }

            @Override
            protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput narrationOutput) {
                this.defaultButtonNarrationText(narrationOutput);
            }

            /**
             * An active card handles a click anywhere over it directly, without the default
             * widget's button checks.
             */
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                if (this.active && this.isMouseOver(mouseX, mouseY)) {
                    this.onClick(mouseX, mouseY);
                    return true;
                }
                return super.mouseClicked(mouseX, mouseY, button);
            }

            /**
             * The lock is checked again here because onClick can be reached without going through
             * mouseClicked.
             */
            @Override
            public void onClick(double mouseX, double mouseY) {
                if (GeneralOptionsScreen.this.isDifficultyLocked()) return;
                GeneralOptionsScreen.this.applyDifficulty(this.difficulty);
                Ui.click(GeneralOptionsScreen.this.minecraft.getSoundManager());
            }
        }
    }
}
