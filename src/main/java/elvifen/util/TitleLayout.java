/*
 * Places and colors the title text on container screens. keyFor maps the screen class, and a
 * six-row chest menu, to a key that selects a vertical offset, an optional label override and a
 * color. title then resolves the text, and draw or rect centers it within a fixed panel width. The
 * offsets live in a shared mutable map that nudge changes at runtime and dump prints. Screens
 * without a key, or with an empty title, get null from draw and rect.
 */
package elvifen.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.inventory.ChestMenu;

public final class TitleLayout {

    /**
     * 212 px. Titles are centered in this width from leftPos, whatever the real panel size.
     */
    private static final int PANEL_WIDTH = 176 + 18 + 18;

    /**
     * Title offsets from topPos for each key. Insertion order sets the order of dump's listing.
     */
    private static final Map<String, Integer> Y = new LinkedHashMap<>();

    private static final Map<String, String> LABEL = new LinkedHashMap<>();

    private static final Map<String, Integer> COLOR = new LinkedHashMap<>();
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;

    static {
        Y.put("inventory", 8);
        Y.put("crafting", 18);
        Y.put("furnace", 8);
        Y.put("enchant", 14);
        Y.put("chest", 20);
        Y.put("doublechest", 20);
        Y.put("shulker", 23);
        Y.put("hopper", 20);
        Y.put("dispenser", 20);

        LABEL.put("inventory", "Crafting Inventory");

        COLOR.put("enchant", 0xFF666666);
    }

    private static int color(AbstractContainerScreen<?> screen, String key) {
        // Checks run in order. A white shulker variant, then light-mode generic chest art, then a
        // light-mode inventory, hopper or dispenser each force dark text. Otherwise the per-key
        // color or white applies.
        if ("shulker".equals(key)
                && "white".equals(ShulkerBoxVariant.current()))
            return 0xFF202020;
        // generic_N chest textures get dark titles in light mode
        if (UiTheme.light() && screen instanceof ContainerScreen cs
                && ChestArt.resolve(cs.getMenu(), screen.getTitle())
                        .background().getPath().contains("/generic_"))
            return 0xFF202020;
        // inventory, hopper and dispenser get dark titles in light mode
        if (UiTheme.light() && Set.of("inventory", "hopper", "dispenser").contains(key))
            return 0xFF202020;
        // Only enchant has an entry (gray); every other key falls back to opaque white.
        var c = COLOR.get(key);
        return c != null ? c : DEFAULT_COLOR;
    }

    private TitleLayout() {
    }

    public static String keyFor(AbstractContainerScreen<?> screen) {
        // Classes are checked in order and the first match wins.
        if (screen instanceof InventoryScreen)
            return "inventory";
        if (screen instanceof CraftingScreen)
            return "crafting";
        if (screen instanceof AbstractFurnaceScreen)
            return "furnace";
        if (screen instanceof EnchantmentScreen)
            return "enchant";
        // Six-row chest menus count as double chests, and every other container screen is a plain
        // chest; both use offset 20.
        if (screen instanceof ContainerScreen c)
            return (Object) c.getMenu() instanceof ChestMenu ch
                    && ch.getRowCount() == 6 ? "doublechest" : "chest";
        if (screen instanceof ShulkerBoxScreen)
            return "shulker";
        if (screen instanceof HopperScreen)
            return "hopper";
        if (screen instanceof DispenserScreen)
            return "dispenser";
        return null;
    }

    public static String title(AbstractContainerScreen<?> screen, String key) {
        // Only the generic shulker title is replaced, so a renamed box keeps its own name.
        if ("shulker".equals(key) && isGenericShulkerTitle(screen.getTitle())) {
            String variant = ShulkerBoxVariant.current();
            // Variant "base" gives the plain shulker box name; "red" would give
            // block.minecraft.red_shulker_box.
            String blockKey = "base".equals(variant)
                    ? "block.minecraft.shulker_box"
                    : "block.minecraft." + variant + "_shulker_box";
            return Component.translatable(blockKey).getString();
        }

        var override = LABEL.get(key);
        // Only the inventory has a fixed label; other keys show the screen's own title.
        return override != null ? override : screen.getTitle().getString();
    }

    private static boolean isGenericShulkerTitle(Component title) {
        return title.getContents() instanceof TranslatableContents translatable
                && "container.shulkerBox".equals(translatable.getKey());
    }

    public static int y(String key) {
        // The key must come from keyFor: every such key has an entry, and the stored Integer is
        // unboxed.
        return Y.get(key);
    }

    public static void nudge(String key, int dy) {
        // Keys with no entry are ignored. The change is seen by every later draw and rect call.
        Y.computeIfPresent(key, (k, v) -> v + dy);
    }

    public static int[] draw(AbstractContainerScreen<?> screen, GuiGraphics guiGraphics,
            Font font, int leftPos, int topPos) {
        String key = keyFor(screen);
        if (key == null)
            return null;
        String title = title(screen, key);
        if (title.isEmpty())
            return null;
        int w = font.width(title);
        // Integer division centers the title within PANEL_WIDTH. For example, a 60 px title gives
        // x = leftPos + 76.
        int x = leftPos + (PANEL_WIDTH - w) / 2;
        int y = topPos + y(key);
        guiGraphics.drawString(font, title, x, y, color(screen, key), false);
        // Returns the drawn box as x, y, width and a fixed height of 9.
        return new int[] { x, y, w, 9 };
    }

    public static int[] rect(AbstractContainerScreen<?> screen, Font font, int leftPos,
            int topPos) {
        String key = keyFor(screen);
        if (key == null)
            return null;
        String title = title(screen, key);
        if (title.isEmpty())
            return null;
        int w = font.width(title);
        // Uses the same arithmetic as draw but draws nothing. The two must stay in step so the
        // reported box matches the drawn text.
        return new int[] { leftPos + (PANEL_WIDTH - w) / 2, topPos + y(key), w, 9 };
    }

    public static String dump() {
        var sb = new StringBuilder("TITLES (y, centered):");
        for (var e : Y.entrySet())
            sb.append("\n  ").append(e.getKey()).append(" = ").append(e.getValue());
        return sb.toString();
    }
}
