/*
 * Draws a row of six sample items inside a tooltip-style panel so a draft brightness percentage
 * can be previewed on real item icons. The caller reads width() and height() to reserve space,
 * then calls render each frame with the panel's position and the draft value. render gets the item
 * stacks from samples(), which builds them lazily and caches them in a static field. It passes the
 * percentage to ItemBrightness.setPreview, clamps the panel inside the screen margins, and draws
 * one dark well per item with the item centred in it.
 */
package elvifen.widget;

import java.util.List;

import elvifen.util.ItemBrightness;
import elvifen.util.TooltipPanel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders the item brightness preview pane.
 *
 * <p>The preview shows six fixed sample items: iron ingot, obsidian, oak log,
 * diamond sword, cooked beef, and redstone, each in its own well.</p>
 *
 * <p>The preview panel is drawn at the requested position, clamped so it stays inside the
 * screen margins, and sized automatically to fit the six fixed sample items.</p>
 */
public final class ItemBrightnessPreview
{
    private static final int WELL_COLOR   = 0xFF3E3937;
    private static final int ITEM_SIZE    = 16;
    private static final int WELL_PADDING = 2;
    /**
     * Each well is the 16 px item plus 2 px of padding on every side, giving 20 px.
     */
    private static final int WELL_SIZE    = ITEM_SIZE + WELL_PADDING * 2; // 20
    private static final int WELL_GAP     = 4;
    private static final int SCREEN_MARGIN = 16;

    private static final List<Item> SAMPLE_ITEMS = List.of(
            Items.IRON_INGOT, Items.OBSIDIAN, Items.OAK_LOG,
            Items.DIAMOND_SWORD, Items.COOKED_BEEF, Items.REDSTONE);

    /**
     * Stays null until a level exists and building the stacks succeeds, and is then reused for
     * every later frame.
     */
    private static List<ItemStack> samples;

    private ItemBrightnessPreview() {}

    /** Preview panel width based on the fixed sample count. */
    public static int width()
    {
        // Six wells and five gaps between them: 6 * 20 + 5 * 4 = 140 px.
        int count = SAMPLE_ITEMS.size();
        return count * WELL_SIZE + (count - 1) * WELL_GAP;
    }

    public static int height()
    {
        return WELL_SIZE; // exactly one well row
    }

    /**
     * Draws the floating preview panel whose top-left corner is ({@code x}, {@code y}).
     *
     * @param guiGraphics  GUI drawing context
     * @param x            panel left edge in GUI pixels
     * @param y            panel top edge in GUI pixels
     * @param pendingPercentage draft brightness percentage to preview
     */
    public static void render(GuiGraphics guiGraphics, int x, int y, int pendingPercentage)
    {
        List<ItemStack> stacks = samples();
        // With no level loaded, or when the stacks could not be built, nothing is drawn and
        // setPreview is not called.
        if (stacks.isEmpty()) return;

        ItemBrightness.setPreview(pendingPercentage);

        // Clamp to screen bounds.
        int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        // Keeps the panel inside the margin on both sides. On a 320 px wide screen the largest
        // left edge is 320 - 140 - 16 = 164, so x = 200 becomes 164. If the screen is too narrow
        // for the panel, the outer max wins and the panel sits at 16.
        int left = Math.max(SCREEN_MARGIN, Math.min(x, screenW - width() - SCREEN_MARGIN));
        int top  = Math.max(SCREEN_MARGIN, Math.min(y, screenH - height() - SCREEN_MARGIN));

        TooltipPanel.draw(guiGraphics, left, top, width(), height());

        for (int i = 0; i < stacks.size(); i++)
        {
            // Wells step by well size plus gap, 24 px, so the third well (i = 2) starts at left +
            // 48.
            int wellX = left + i * (WELL_SIZE + WELL_GAP);
            int wellY = top;
            guiGraphics.fill(wellX, wellY, wellX + WELL_SIZE, wellY + WELL_SIZE, WELL_COLOR);
            guiGraphics.renderItem(stacks.get(i), wellX + WELL_PADDING, wellY + WELL_PADDING);
        }
    }

    private static List<ItemStack> samples()
    {
        if (samples != null) return samples;
        // The empty result is not cached here, so later calls retry until a level is present.
        if (Minecraft.getInstance().level == null) return List.of();

        try
        {
            samples = SAMPLE_ITEMS.stream().map(ItemStack::new).toList();
        }
        catch (RuntimeException ignored)
        {
            // A failed build leaves the cache null, so the next frame tries again.
            return List.of();
        }

        return samples;
    }
}
