/*
 * Decides whether ElviFen replaces a vanilla GUI sprite and, if so, paints the replacement. draw is
 * the entry point: it takes each sprite request with its bounds and tint, checks the current
 * screen through skinCurrentScreen and the config, and then hands off to an art helper, a toast or
 * recipe-book stretch, or a nine-slice from the SKINS or CLASSIC_TABS tables. State is shared
 * through two weak maps: screens registered by ownedDialog, and color buttons whose swatch
 * drawBaseSkin paints over the plain button skin when it finds one at the same bounds. A false
 * result means nothing was drawn here.
 */
package elvifen.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.IntSupplier;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.TrinketsCompat;
import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;
import elvifen.platform.LoaderBridge;
import elvifen.screen.CustomSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.inventory.AbstractCommandBlockEditScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.ExperimentsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class WidgetSkin {
    /**
     * True when the loader reports the "elvifen" mod. Much of the logic below splits on this, and
     * when it is false only the loading-screen settings screens are skinned.
     */
    public static boolean fullUiLoaded() {
        return LoaderBridge.getInstance().isModLoaded("elvifen");
    }

    /**
     * The keys are weak, so a registered dialog drops out once nothing else holds the screen.
     * While it is a member, loadingScreen treats it like the loading-screen settings screens.
     */
    private static final Set<Screen> OWNED_DIALOGS = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * These are measures in source pixels of the tab art; the public getters scale them by
     * TAB_ART_SCALE through tabPixels.
     */
    private static final int TAB_SELECTED_DROP = 14;
    private static final int TAB_STRIP_H = 14;
    private static final int TAB_STRIP_COLOR = 0xFF141210;
    private static final int TAB_STRIP_BEZEL_COLOR = 0xFF413A36;
    private static final int TAB_BEZEL_H = 12;
    private static final float TAB_ART_SCALE = 0.25F;

    /**
     * Registers the screen and returns it unchanged, so the call can wrap a constructor inline.
     */
    public static <T extends Screen> T ownedDialog(T screen) { OWNED_DIALOGS.add(screen); return screen; }

    /**
     * The class names are compared exactly, so subclasses of those two screens do not match, and a
     * null screen never matches.
     */
    public static boolean loadingScreen(Screen screen) {
        return screen != null && (screen.getClass().getName().equals("elvifen.screen.LoadingScreenSettingsScreen")
                || screen.getClass().getName().equals("elvifen.screen.LoadingScreenColorPicker")
                || OWNED_DIALOGS.contains(screen));
    }

    /**
     * Without the full UI this is always true; with it, the config switch decides.
     */
    public static boolean customScreensEnabled() {
        return !fullUiLoaded() || ElviFenConfigManager.isCustomScreens();
    }

    public static boolean squareSliders(){
        Screen s = Ui.current();
        // && binds tighter than ||, so the screen qualifies either as a loading-screen dialog or
        // as a CustomSettingsScreen while the full UI is loaded.
        return loadingScreen(s) || fullUiLoaded() && s instanceof CustomSettingsScreen;
    }

    /**
     * Links each color button to the supplier of its swatch color. Weak keys let discarded buttons
     * drop out, and drawBaseSkin asks the supplier for the current color every time it paints.
     */
    private static final Map<Button, IntSupplier> COLOR_BUTTONS = new WeakHashMap<>();

    /**
     * The fixed 28×24 bounds match the offsets drawBaseSkin paints at. The label is empty, so
     * narration speaks the color as six hex digits with alpha masked off: 0xFF3366CC reads
     * "#3366CC".
     */
    public static Button colorButton(int x, int y, IntSupplier color, Button.OnPress action) {
        Button b = Button.builder(Component.empty(), action)
                .bounds(x, y, 28, 24)
                .createNarration(s -> Component.literal(String.format("#%06X", color.getAsInt() & 0xFFFFFF)))
                .build();
        COLOR_BUTTONS.put(b, color);
        return b;
    }

    /**
     * Returns false for paths with no entry in SKINS, so callers can fall through to other
     * drawing.
     */
    private static boolean drawBaseSkin(GuiGraphics g, String path, int x, int y, int w, int h) {
        Skin skin = SKINS.get(path);
        if (skin == null) return false;
        Draw.nineSlice(g, skin.texture(), x, y, w, h,
                skin.width(), skin.height(), skin.left(), skin.top(), skin.right(), skin.bottom(), skin.scale());
        // The sprite request does not say which button it belongs to. A color button is therefore
        // found by matching visibility, exact bounds and presence among the current screen's
        // children; the first match is painted and the loop stops.
        if (path.startsWith("widget/button")) {
            for (var e : COLOR_BUTTONS.entrySet()) {
                Button b = e.getKey();
                if (!b.visible || b.getX() != x || b.getY() != y
                        || b.getWidth() != w || b.getHeight() != h
                        || !Ui.current().children().contains(b)) continue;
                // The swatch fills x+3..x+25 by y+3..y+19 with alpha forced opaque. A
                // theme-colored square then fills its lower right and holds the 10×10 edit icon,
                // one pixel in from that square's corner.
                g.fill(x + 3, y + 3, x + 25, y + 19, 0xFF000000 | e.getValue().getAsInt());
                g.fill(x + 13, y + 7, x + 25, y + 19, UiTheme.light() ? 0xFFD9D3CF : 0xFF262626);
                Draw.texStretch(g,
                        Tex.id("elvifen:textures/gui/icons/edit.png"),
                        x + 14, y + 8, 10, 10, 0, 0, 64, 64, 64, 64);
                break;
            }
        }
        return true;
    }

    /**
     * Nine-slice description of a sprite sheet: source size, four border widths, an on-screen
     * scale, whether the sprite keeps its own height instead of the requested one, and a vertical
     * drop in source pixels.
     */
    private record Skin(ResourceLocation texture, int width, int height,
                        int left, int top, int right, int bottom,
                        float scale, boolean ownHeight, int drop) {
        Skin(String path, int width, int height, int border) {
            this(path, width, height, border, border, border, border);
        }

        Skin(String path, int width, int height, int left, int top, int right, int bottom) {
            this(path, width, height, left, top, right, bottom, 1f, false, 0);
        }

        Skin(String path, int width, int height, int left, int top, int right, int bottom,
             float scale, boolean ownHeight, int drop) {
            this(Tex.id("elvifen:textures/gui/sprites/" + path + ".png"),
                    width, height, left, top, right, bottom, scale, ownHeight, drop);
        }

        /**
         * Scales the drop to screen pixels but never rounds a nonzero drop down to zero; a drop of
         * 0 stays 0.
         */
        int dropPixels() { return drop == 0 ? 0 : Math.max(1, Math.round(drop * scale)); }

        /**
         * This is the height drawn when ownHeight is set, and it is at least 1; a 96-pixel tab
         * sheet at 0.25 gives 24.
         */
        int naturalHeight() { return Math.max(1, Math.round(height * scale)); }
    }

    private static Skin tabSkin(String path) {
        // All four tab states share one 534×96 layout with uneven borders and no drop, drawn at
        // quarter scale with their own height.
        return new Skin(path, 534, 96, 58, 2, 38, 12, TAB_ART_SCALE, true, 0);
    }

    /**
     * Rounds half up and floors at 1, so 14 gives 3.5 → 4 and 12 gives 3.
     */
    private static int tabPixels(int sourcePixels) {
        return Math.max(1, Math.round(sourcePixels * TAB_ART_SCALE));
    }

    public static int tabSelectedDrop() { return tabPixels(TAB_SELECTED_DROP); }

    public static int tabStripHeight() { return tabPixels(TAB_STRIP_H); }

    public static int tabStripBezel() { return tabPixels(TAB_BEZEL_H); }

    /**
     * Paints the dark strip, 4 pixels tall, then the 3-pixel bezel directly under it, both across
     * the full width.
     */
    public static void drawTabHeader(GuiGraphics guiGraphics, int x, int y, int width) {
        int strip = tabStripHeight();
        guiGraphics.fill(x, y, x + width, y + strip, TAB_STRIP_COLOR);
        guiGraphics.fill(x, y + strip, x + width, y + strip + tabStripBezel(), TAB_STRIP_BEZEL_COLOR);
    }

    /**
     * Text fields scale by 5/17, so the 68-pixel source height maps to 20, the height the button
     * and slider entries declare.
     */
    private static final Map<String, Skin> SKINS = Map.ofEntries(
            Map.entry("widget/button", new Skin("widget/button", 200, 20, 3)),

            Map.entry("widget/button_disabled", new Skin("widget/button_disabled", 200, 20, 3)),
            Map.entry("widget/button_highlighted", new Skin("widget/button_highlighted", 200, 20, 3)),
            Map.entry("widget/slider", new Skin("widget/slider", 200, 20, 1)),
            Map.entry("widget/slider_highlighted", new Skin("widget/slider_highlighted", 200, 20, 1)),
            Map.entry("widget/slider_handle", new Skin("widget/slider_handle", 8, 20, 2, 2, 2, 3)),
            Map.entry("widget/slider_handle_highlighted", new Skin("widget/slider_handle_highlighted", 8, 20, 2, 2, 2, 3)),

            Map.entry("widget/tab", tabSkin("widget/tab")),
            Map.entry("widget/tab_highlighted", tabSkin("widget/tab_highlighted")),
            Map.entry("widget/tab_selected", tabSkin("widget/tab_selected")),
            Map.entry("widget/tab_selected_highlighted", tabSkin("widget/tab_selected_highlighted")),
            Map.entry("widget/text_field", new Skin("widget/text_field", 721, 68, 4, 4, 4, 12, 5f / 17f, false, 0)),
            Map.entry("widget/text_field_highlighted", new Skin("widget/text_field_highlighted", 721, 68, 4, 4, 4, 12, 5f / 17f, false, 0))
    );

    /**
     * Used in place of the SKINS tab entries when frame decorations are off. These are unscaled
     * 130×24 art with no bottom border.
     */
    private static final Map<String, Skin> CLASSIC_TABS = Map.of(
            "widget/tab", new Skin("widget/tab_classic", 130, 24, 2, 2, 2, 0),
            "widget/tab_highlighted", new Skin("widget/tab_classic_highlighted", 130, 24, 2, 2, 2, 0),
            "widget/tab_selected", new Skin("widget/tab_classic_selected", 130, 24, 2, 2, 2, 0),
            "widget/tab_selected_highlighted",
            new Skin("widget/tab_classic_selected_highlighted", 130, 24, 2, 2, 2, 0));

    /**
     * Modern tabs need both a skinned screen and frame decorations, the same switch that chooses
     * between SKINS and CLASSIC_TABS in draw.
     */
    public static boolean modernTabs() {
        return skinCurrentScreen() && ElviFenConfigManager.isFrameDecorations();
    }

    private static final Set<String> TOASTS = Set.of(
            "toast/advancement", "toast/now_playing", "toast/recipe", "toast/tutorial");

    /**
     * Toast sprites and stretched recipe-book sprites are drawn from a 32×32 source stretched to
     * whatever size is asked.
     */
    private static final int STRETCH_NOMINAL = 32;

    private static final Map<String, Skin> RECIPE_BOOK = Map.of(
            "recipe_book/overlay_recipe", new Skin("recipe_book/overlay_recipe", 32, 32, 4));

    private static final Set<String> RECIPE_BOOK_STRETCHED =
            Set.of("recipe_book/tab", "recipe_book/tab_selected");

    private WidgetSkin() {
    }

    /**
     * The order of checks matters, because the first rule that matches decides.
     */
    public static boolean skinCurrentScreen() {
        Screen current = Minecraft.getInstance().screen;
        if (current == null) return false;
        // Without the full UI, only the loading-screen settings screens and owned dialogs are
        // skinned.
        if (!fullUiLoaded()) {
            return loadingScreen(current);
        }
        // VanillaStyled screens opt out before any other rule applies, even screens in the
        // elvifen.screen package.
        if (current instanceof VanillaStyled) return false;
        if (current.getClass().getName().startsWith("elvifen.screen.")) return true;
        // Inventory and creative screens are also container screens. They must be tested before
        // the general AbstractContainerScreen rule, or their own toggles would never apply.
        if (current instanceof InventoryScreen) return ElviFenConfigManager.useInventoryScreen();
        if (current instanceof CreativeModeInventoryScreen) return ElviFenConfigManager.useCreativeScreen();
        if (current instanceof AbstractContainerScreen) return ContainerFeatures.enabled(current);
        if (current instanceof CreateWorldScreen) return ElviFenConfigManager.useCreateWorldScreen();
        String name = current.getClass().getName();
        if (name.equals("net.minecraft.client.gui.screens.WorldOptionsScreen")
                || GameRulesStyle.inWorld(current))
            return ElviFenConfigManager.isCustomScreens();
        if (name.startsWith("com.mojang.realmsclient.")
                || name.startsWith("net.minecraft.realms."))
            return ElviFenConfigManager.useRealmsScreen();
        if (current instanceof PackSelectionScreen)
            return ElviFenConfigManager.useSettingsScreen();
        if (WorldEditorStyle.isEditor(current)
                || WorldEditorStyle.isDialog(current)
                || LanScreenStyle.isLan(current)
                || ReportingStyle.isReporting(current)
                || current instanceof EditWorldScreen
                || current instanceof AbstractCommandBlockEditScreen
                || current instanceof ExperimentsScreen
                || current instanceof OptionsSubScreen
                || current instanceof ConfirmScreen
                || current instanceof AdvancementsScreen
                || current instanceof StatsScreen
                || current instanceof SocialInteractionsScreen)
            return ElviFenConfigManager.isCustomScreens();
        // Any other screen keeps vanilla art.
        return false;
    }

    public static boolean draw(GuiGraphics guiGraphics, ResourceLocation sprite, int x, int y, int width, int height,
                               int color) {
        // Without the full UI, only untinted vanilla sprites on a skinned screen are replaced, and
        // only for paths listed in SKINS.
        if (!fullUiLoaded()) {
            return sprite != null && "minecraft".equals(sprite.getNamespace())
                    && skinCurrentScreen() && color == 0xFFFFFFFF
                    && drawBaseSkin(guiGraphics, sprite.getPath(), x, y, width, height);
        } else if (sprite != null && UiTheme.spriteTexture(sprite) != null) {
            // A theme texture for the sprite takes priority and is drawn with the caller's tint.
            Draw.sprite(guiGraphics, sprite, x, y, width, height, color);
            return true;
        } else if (sprite != null && "minecraft".equals(sprite.getNamespace())) {
            // Tinted vanilla sprites are left alone.
            if (color != 0xFFFFFFFF) return false;
            String path = sprite.getPath();
            // Records in UiTheme, from the path alone, whether the button surface is light (not
            // highlighted) or disabled, before the skin is drawn.
            if (UiTheme.light() && skinCurrentScreen() && path.startsWith("widget/button")) {
                UiTheme.lightTextSurface = !path.endsWith("highlighted");
                UiTheme.disabledTextSurface = path.endsWith("disabled");
            }

            // Slot art is swapped only in the world editor screen, or when the Trinkets compat
            // layer is active alongside trinkets_updated.
            if ("container/slot".equals(path)
                    && (WorldEditorStyle.active(Minecraft.getInstance().screen)
                    || TrinketsCompat.active() && LoaderBridge.getInstance().isModLoaded("trinkets_updated"))) {
                WorkstationArt.slot(guiGraphics, x, y);
                return true;
            }

            if (skinCurrentScreen()
                    && ScrollbarArt.sprite(guiGraphics, path, x, y, width, height))
                return true;

            if (SocialArt.drawButton(guiGraphics, sprite, x, y, width, height))
                return true;

            if (AdvancementArt.draw(guiGraphics, sprite, x, y, width, height))
                return true;

            if (StatisticsArt.draw(guiGraphics, sprite, x, y, width, height))
                return true;

            // These toasts are replaced only when toast text is enabled; otherwise the false
            // result leaves them to vanilla.
            if (TOASTS.contains(path)) {
                if (!ElviFenConfigManager.useToastText()) return false;
                Draw.texStretch(guiGraphics,
                        Tex.id("elvifen:textures/gui/sprites/" + path + ".png"),
                        x, y, width, height, 0, 0,
                        STRETCH_NOMINAL, STRETCH_NOMINAL, STRETCH_NOMINAL, STRETCH_NOMINAL);
                return true;
            }

            Skin recipeSkin = RECIPE_BOOK.get(path);
            // Paths that are in neither recipe-book table go through the widget skins.
            if (recipeSkin == null && !RECIPE_BOOK_STRETCHED.contains(path)) {
                // With frame decorations off, the four tab paths use the classic art and every
                // other path still comes from SKINS.
                Skin s = ElviFenConfigManager.isFrameDecorations() ? SKINS.get(path)
                        : CLASSIC_TABS.getOrDefault(path, SKINS.get(path));
                if (s != null && skinCurrentScreen()) {
                    // These go through drawBaseSkin so a color button's swatch is painted.
                    // drawBaseSkin looks the path up in SKINS again, which gives the same entry,
                    // since CLASSIC_TABS holds only tabs.
                    if (path.startsWith("widget/button") || path.startsWith("widget/slider")
                            || path.startsWith("widget/text_field"))
                        return drawBaseSkin(guiGraphics, path, x, y, width, height);
                    // Tabs use their natural height and sit dropPixels lower; a quarter-scale tab
                    // is 24 tall whatever height was asked.
                    int drawH = s.ownHeight() ? s.naturalHeight() : height;
                    Draw.nineSlice(guiGraphics, s.texture(), x, y + s.dropPixels(), width, drawH,
                            s.width(), s.height(), s.left(), s.top(), s.right(), s.bottom(), s.scale());
                    return true;
                }
                return false;
            }
            // Recipe-book sprites are replaced only while the custom recipe book is active.
            if (!CustomInventoryRecipeBook.isActive()) return false;
            if (recipeSkin == null) {
                Draw.texStretch(guiGraphics,
                        Tex.id("elvifen:textures/gui/sprites/" + path + ".png"),
                        x, y, width, height, 0, 0,
                        STRETCH_NOMINAL, STRETCH_NOMINAL, STRETCH_NOMINAL, STRETCH_NOMINAL);
                return true;
            }
            // The overlay is nine-sliced at scale 1 with its 4-pixel border.
            Draw.nineSlice(guiGraphics, recipeSkin.texture(), x, y, width, height,
                    recipeSkin.width(), recipeSkin.height(),
                    recipeSkin.left(), recipeSkin.top(), recipeSkin.right(), recipeSkin.bottom(), 1.0F);
            return true;
        } else {
            return false;
        }
    }
}
