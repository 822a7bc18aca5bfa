/*
 * Mixes into every Screen but acts only when the instance is a StatsScreen and custom screens are
 * enabled. At the start of each render it rearranges the children: titles are hidden, tab buttons
 * are spread into three equal columns, Done moves into the footer, and the mob or general list is
 * narrowed to a left column with a default selection. At the end of render it draws a preview to
 * the right of whichever list has a selection. A general stat is drawn through GeneralStatPreview,
 * and a mob is drawn as a cached LivingEntity through EntityPreview. The cached mob is rebuilt
 * only when the selected type changes.
 */
package elvifen.mixin.client;

import elvifen.compat.EntityPreview;
import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.FooterFrame;
import elvifen.util.GeneralStatPreview;
import elvifen.util.StatisticsArt;
import elvifen.util.StatsGeneralEntry;
import elvifen.util.StatsMobEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stats screen layout: tabs, done button and lists are rearranged, and the selected
 * general stat or mob is previewed beside its list.
 */
@Mixin(Screen.class)
public class StatsScreenMixin {
    /**
     * Type of the cached preview mob, compared by reference each frame to decide whether to
     * rebuild it.
     */
    @Unique private EntityType<?> elvifen$previewType;
    /**
     * Stays null when the selected type does not create a LivingEntity, and then no mob preview is
     * drawn.
     */
    @Unique private LivingEntity elvifen$previewMob;
    /**
     * Built for every Screen instance, because the mixin targets Screen itself.
     */
    @Unique private final GeneralStatPreview elvifen$generalPreview = new GeneralStatPreview();

    @Unique
    private boolean elvifen$statsEnabled() {
        return (Object) this instanceof StatsScreen && ElviFenConfigManager.isCustomScreens();
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"))
    private void elvifen$statsLayout(GuiGraphics g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!elvifen$statsEnabled()) return;

        Screen self = (Screen) (Object) this;
        for (GuiEventListener child : self.children()) {
            if (child instanceof StringWidget title) title.visible = false;
            if (child instanceof Button button) {
                int tab = StatisticsArt.legacyTab(button);
                if (tab >= 0) {
                    // The 42 covers two 14-pixel margins and two 7-pixel gaps; on a 420-wide
                    // screen, tabs are 126 wide at x 14, 147 and 280, ending 14 from the right.
                    int tabWidth = (self.width - 42) / 3;
                    Widgets.size(button, tabWidth, 24);
                    button.setPosition(14 + tab * (tabWidth + 7), 0);
                }
                // The Done button is found by its message text, then pinned 94x30 at the footer's
                // right inset.
                if (CommonComponents.GUI_DONE.equals(button.getMessage())) {
                    Widgets.size(button, 94, 30);
                    button.setPosition(self.width - FooterFrame.edgeInset() - 94,
                            FooterFrame.buttonY(self.height, 30));
                }
            }

            if (!(child instanceof AbstractSelectionList<?>)) continue;
            AbstractSelectionList<?> list = (AbstractSelectionList<?>) child;
            // Only the first entry is checked; an empty list counts as neither kind and keeps its
            // own x and width.
            boolean mobs = !list.children().isEmpty()
                    && (list.children().get(0) instanceof StatsMobEntry
                    || list.children().get(0) instanceof StatsGeneralEntry);
            int x = mobs ? 14 : Widgets.x(list);
            int y = Math.max(40, Widgets.y(list));
            // On a 420-wide screen the column is (420 - 28) * 3 / 5 = 235 wide, never below 100.
            int width = mobs ? Math.max(100, (self.width - 28) * 3 / 5) : Widgets.width(list);
            int height = Math.max(30, FooterFrame.containerBottom(self.height) - 6 - y);
            // Bounds are only reapplied when something differs, so a stable layout is left alone
            // on later frames.
            if (Widgets.x(list) != x || Widgets.y(list) != y
                    || Widgets.width(list) != width || Widgets.height(list) != height) {
                Widgets.bounds(list, width, height, y);
                Widgets.x(list, x);
            }
            // The list is known to be non-empty here, so selecting the first entry always gives
            // the preview something to show.
            if (mobs && list.getSelected() == null) elvifen$selectFirst(list);
        }
    }

    @Unique
    private static void elvifen$selectFirst(AbstractSelectionList list) {
        // Raw types let an entry of unknown generic type be passed to setSelected.
        list.setSelected((ObjectSelectionList.Entry) list.children().get(0));
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("TAIL"))
    private void elvifen$statsDoll(GuiGraphics g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!elvifen$statsEnabled()) return;

        Screen self = (Screen) (Object) this;
        Minecraft mc = Minecraft.getInstance();
        if (0 != 0) {
            mouseX = self.width / 2;
            mouseY = self.height / 2;
        }
        // Without a level no preview is drawn, and a mob cannot be created for it.
        if (mc.level == null) return;

        // Only the first list with a matching selection is previewed; both branches return once
        // they draw.
        for (GuiEventListener child : self.children()) {
            if (child instanceof AbstractSelectionList<?>
                    && ((AbstractSelectionList<?>) child).getSelected() instanceof StatsGeneralEntry selected) {
                AbstractSelectionList<?> source = (AbstractSelectionList<?>) child;
                int previewLeft = Widgets.x(source) + Widgets.width(source) + 12;
                int previewTop = Widgets.y(source) + 8;
                int previewRight = self.width - 14;
                // The bottom is clamped to stay 8 pixels above the footer button row as well as
                // inside the list's height.
                int previewBottom = Math.min(
                        Widgets.y(source) + Widgets.height(source) - 8,
                        FooterFrame.buttonY(self.height, 30) - 8);
                elvifen$generalPreview.draw(g, selected, previewLeft, previewTop,
                        previewRight, previewBottom, mouseX, mouseY);
                return;
            }

            if (!(child instanceof AbstractSelectionList<?>)
                    || !(((AbstractSelectionList<?>) child).getSelected() instanceof StatsMobEntry selected)) {
                continue;
            }
            EntityType<?> type = selected.elvifen$mobType();
            // When the type changes the cache is cleared first, so a type that yields no
            // LivingEntity leaves nothing drawn; that type is still recorded, so creation is not
            // retried each frame.
            if (type != elvifen$previewType) {
                elvifen$previewType = type;
                elvifen$previewMob = null;
                Entity entity = type.create(mc.level);
                if (entity instanceof LivingEntity living) {
                    living.setId(-1);
                    elvifen$previewMob = living;
                }
            }

            if (elvifen$previewMob == null) return;
            AbstractSelectionList<?> source = (AbstractSelectionList<?>) child;
            int left = Widgets.x(source) + Widgets.width(source) + 12;
            int right = self.width - 14;
            int top = Widgets.y(source) + 8;
            int bottom = Widgets.y(source) + Widgets.height(source) - 8;
            // An empty or inverted area, such as on a very narrow screen, skips drawing.
            if (right <= left || bottom <= top) return;

            int space = bottom - top;
            int width = right - left;
            float height = Math.max(0.5f, elvifen$previewMob.getBbHeight());
            float boxWidth = Math.max(0.6f, elvifen$previewMob.getBbWidth());
            // The mob fills at most 70% of the height and 45% of the width; with space 200, width
            // 150 and a 1.8 by 0.6 box, min(77.8, 112.5) gives scale 77.
            int scale = Math.max(1, (int) Math.min(space * 0.70f / height, width * 0.45f / boxWidth));
            EntityPreview.render(g, left, top, right, bottom, scale, 0.0625f,
                    mouseX, mouseY, elvifen$previewMob);
            return;
        }
    }
}
