/*
 * Static wrapper that draws a living entity inside the box (x1,y1)-(x2,y2) at the given scale and
 * vertical offset. The inventory screen's renderer turns the entity toward the mouse position.
 */
package elvifen.compat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.LivingEntity;

/** Draws an entity preview that follows the mouse, as in the inventory screen. */
public final class EntityPreview {
    private EntityPreview() {
    }

    public static void render(GuiGraphics g, int x1, int y1, int x2, int y2, int scale, float yOffset,
                              float mouseX, float mouseY, LivingEntity entity) {
        InventoryScreen.renderEntityInInventoryFollowsMouse(g, x1, y1, x2, y2, scale, yOffset, mouseX, mouseY, entity);
    }
}
