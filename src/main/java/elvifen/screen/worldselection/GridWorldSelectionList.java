/*
 * Lays out the world selection list as a grid of three fixed-height cards per row. Each card shows
 * a panorama or world icon, the level name, a scaled info line and three action cells taken from
 * the card texture. A card's position comes only from its child index: the column is the index
 * modulo the column count, and the row is the index divided by it, offset by the scroll amount.
 * Rendering and click handling both use getRowLeft, getRowTop, getCardWidth and getButtonLayout,
 * so drawn cells and hit-tested cells share one geometry. World data comes through
 * JuxtWorldsCompat, and selecting a card also locks the panorama hover state to that world.
 */
package elvifen.screen.worldselection;

import java.util.function.Consumer;

import elvifen.compat.CherishedWorlds;
import elvifen.compat.DecoySelectWorldScreen;
import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Widgets;
import elvifen.compat.Worlds;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.mixin.client.AbstractSelectionListAccessor;
import elvifen.util.EntryPositioner;
import elvifen.util.PanoramaHover;
import elvifen.util.UiTheme;
import elvifen.util.WorldPanoramaThumb;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelSummary;

public class GridWorldSelectionList extends WorldSelectionList implements EntryPositioner {
   private static final float INFO_TEXT_SCALE = 0.72f;
   private static final int GRID_COLUMNS = 3;
   private static final int CARD_HEIGHT = 180;
   private static final int CARD_GAP_X = 6;
   private static final int FAVOURITE_STAR_OFFSET = 16;
   private static final int FAVOURITE_STAR_LANE = 20;
   private static final int CARD_GAP_Y = 12;
   private static final int LIST_ROW_WIDTH = 538;
   private static final int LIST_SIDE_PADDING = 32;
   private static final int CARD_OUTER_PADDING_TOP = 0;
   private static final int PREVIEW_HEIGHT = 98;
   private static final int THUMBNAIL_SIZE = 98;
   private static final int FAVICON_TEX_SIZE = 64;
   private static final int PANORAMA_THUMB_SIZE = 256;
   private static final int TEXT_LEFT_PADDING = 6;
   private static final int TEXT_TOP_PADDING = 108;
   private static final int TEXT_RIGHT_PADDING = 10;
   /**
    * The card art is stretched from the full 259x297 texture onto each card, so every
    * texture-space constant here is scaled by cardWidth/259 horizontally and by 180/297
    * vertically.
    */
   private static final ResourceLocation CARD_BG = Tex.id("elvifen:textures/gui/world_grid_card.png");
   private static final int CARD_TEX_WIDTH = 259;
   private static final int CARD_TEX_HEIGHT = 297;
   /**
    * Horizontal texture spans of the three action cells, in texture pixels, ordered delete, edit,
    * play; renderItem and mouseClicked both rely on this slot order.
    */
   private static final int[][] CARD_TEX_CELLS = new int[][] {new int[] {4, 87}, new int[] {91, 167}, new int[] {171, 255}};
   /**
    * Vertical texture span shared by all three action cells; at card width 175 it maps to 132
    * through 164 pixels below the card top once the insets are applied.
    */
   private static final int CARD_TEX_CELL_TOP = 214;
   private static final int CARD_TEX_CELL_BOTTOM = 274;
   private static final int CARD_TEX_BORDER = 4;
   private static final int CELL_INSET = 2;
   private static final ResourceLocation TRASH_ICON = Tex.id("elvifen:textures/gui/icons/trash.png");
   private static final ResourceLocation EDIT_ICON = Tex.id("elvifen:textures/gui/icons/edit.png");
   private static final ResourceLocation PLAY_ICON = Tex.id("elvifen:textures/gui/icons/play.png");
   private static final int SELECTION_OUTLINE_COLOR = -2130706433;
   private static final int ACTIONS_TOP_BORDER = 872415231;
   /**
    * One grid row step: a 180-pixel card plus a 12-pixel vertical gap, so 192 pixels.
    */
   private static final int GRID_ENTRY_TOTAL_HEIGHT = CARD_HEIGHT + CARD_GAP_Y;

   public GridWorldSelectionList(final Screen screen, final Minecraft minecraft, final int width, final int height, final String filter, final WorldSelectionList oldList, final Consumer<LevelSummary> onEntrySelect, final Consumer<WorldSelectionList.WorldListEntry> onEntryInteract) {
      // The parent receives a DecoySelectWorldScreen built from the real screen and the selection
      // callback, with the row step as item height. The accessor then also sets the default entry
      // height to the same 192 so the parent's own measurements agree with the grid.
      super(new DecoySelectWorldScreen(screen, onEntrySelect), minecraft, width, height, 0, GRID_ENTRY_TOTAL_HEIGHT, filter, oldList);
      ((AbstractSelectionListAccessor)(Object)this).elvifen$setDefaultEntryHeight(GRID_ENTRY_TOTAL_HEIGHT);
   }

   /**
    * Caps the row width at 538 and keeps 16 pixels free on each side: width 600 gives 538, width
    * 400 gives 368, and widths under 32 give 0.
    */
   public static int getGridRowWidth(final int width) {
      return Math.max(0, Math.min(LIST_ROW_WIDTH, width - LIST_SIDE_PADDING));
   }

   public int getRowWidth() {
      return getGridRowWidth(this.width);
   }

   @Override
   public int getRowLeft() {
      // Centres the grid horizontally; with width 600 and a row width of 538 the left edge is at
      // 31.
      return (this.width - this.getRowWidth()) / 2;
   }

   public int getRowRight() {
      return this.getRowLeft() + this.getRowWidth();
   }

   /**
    * An empty body means no list background is drawn behind the cards.
    */
   protected void renderListBackground(final GuiGraphics guiGraphics) {
   }

   /**
    * An empty body means no header or footer separators are drawn.
    */
   protected void renderListSeparators(final GuiGraphics guiGraphics) {
   }

   public int getRowTop(final int index) {
      // Three entries share one grid row, so the row number is the index divided by the column
      // count. Index 4 lands on row 1, which starts 192 pixels below the scroll-adjusted base.
      int row = Math.max(0, index / this.getColumns());
      return this.getScrollBaseTop() + row * GRID_ENTRY_TOTAL_HEIGHT;
   }

   public int getRowBottom(final int index) {
      // The bottom is the card's own bottom and leaves out the vertical gap.
      return this.getRowTop(index) + CARD_HEIGHT;
   }

   @Override
   public void renderWidget(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
      this.positionEntries();
      super.renderWidget(guiGraphics, mouseX, mouseY, partialTick);
   }

   @Override
   protected void renderListItems(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
      this.positionEntries();
      super.renderListItems(guiGraphics, mouseX, mouseY, partialTick);
   }

   protected int getMaxPosition() {
      int rows = this.getRows();
      if (rows <= 0) {
         return 0;
      }
      // Content height counts card rows plus gaps between rows only, and the extra 62 pixels leave
      // room below the last row. Two rows give 2*180 + 12 = 372, so the result is 434; an empty
      // list returns 0.
      int contentHeight = rows * CARD_HEIGHT + Math.max(0, rows - 1) * CARD_GAP_Y + CARD_OUTER_PADDING_TOP;
      return contentHeight + 32 + 30;
   }

   @Override
   protected void renderItem(
      final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick, final int childIndex, final int top, final int left, final int width, final int height
   ) {
      WorldSelectionList.Entry entry = this.children().get(childIndex);
      // Entries that are not worlds fall back to the parent's row rendering.
      if (!(entry instanceof WorldSelectionList.WorldListEntry)) {
         super.renderItem(guiGraphics, mouseX, mouseY, partialTick, childIndex, top, left, width, height);
         return;
      }

      WorldSelectionList.WorldListEntry worldEntry = (WorldSelectionList.WorldListEntry)entry;
      // For world entries the card position comes from the entry's index in children(), and the
      // parent's top and left arguments are not used. An entry that cannot be found is not drawn.
      int index = this.children().indexOf(entry);
      if (index < 0) {
         return;
      }

      this.updateEntryInfo(worldEntry);
      int cardWidth = this.getCardWidth();
      int rowTop = this.getRowTop(index);
      // Column offset: at card width 175, index 5 sits in column 2, which is 2*181 = 362 pixels
      // right of the row left.
      int rowLeft = this.getRowLeft() + index % this.getColumns() * (cardWidth + CARD_GAP_X);
      int contentTop = rowTop + CARD_OUTER_PADDING_TOP;
      Draw.texStretch(guiGraphics, CARD_BG, rowLeft, contentTop, cardWidth, CARD_HEIGHT, 0, 0, CARD_TEX_WIDTH, CARD_TEX_HEIGHT, CARD_TEX_WIDTH, CARD_TEX_HEIGHT);
      if (entry == this.getSelected()) {
         // The outline is drawn after the card background so it sits on top of the card art.
         this.renderSelectionOutline(guiGraphics, rowLeft, contentTop, cardWidth, CARD_HEIGHT);
      }

      // The preview inset follows the texture's 4-pixel border scaled to the card size, never
      // below 1. At width 175 this is round(2.70) = 3 horizontally and round(2.42) = 2 vertically.
      int frameX = Math.max(1, Math.round(CARD_TEX_BORDER * (float)cardWidth / CARD_TEX_WIDTH));
      int frameY = Math.max(1, Math.round(CARD_TEX_BORDER * (float)CARD_HEIGHT / CARD_TEX_HEIGHT));
      int previewLeft = rowLeft + frameX;
      int previewTop = contentTop + frameY;
      int previewRight = rowLeft + cardWidth - frameX;
      // The preview bottom uses the fixed 98-pixel preview height rather than a scaled border.
      int previewBottom = contentTop + PREVIEW_HEIGHT;
      guiGraphics.fill(previewLeft, previewTop, previewRight, previewBottom, 0xFF1E1E20);
      int previewInnerWidth = previewRight - previewLeft;
      int previewInnerHeight = previewBottom - previewTop;
      LevelSummary summary = JuxtWorldsCompat.summaryOf(worldEntry);
      ResourceLocation panorama = WorldPanoramaThumb.get(summary.getLevelId());
      if (panorama != null) {
         int sourceWidth = PANORAMA_THUMB_SIZE;
         int sourceHeight = PANORAMA_THUMB_SIZE;
         // Crops the square 256-pixel panorama thumbnail to the preview's aspect ratio, centred,
         // so the image is cropped instead of squashed. For a 169x96 preview, sourceHeight is
         // round(256*96/169) = 145, read from v = 55.5.
         if (previewInnerWidth > previewInnerHeight) {
            sourceHeight = Math.max(1, Math.round((float)PANORAMA_THUMB_SIZE * previewInnerHeight / previewInnerWidth));
         } else {
            sourceWidth = Math.max(1, Math.round((float)PANORAMA_THUMB_SIZE * previewInnerWidth / previewInnerHeight));
         }

         Draw.texStretch(
            guiGraphics,
            panorama,
            previewLeft,
            previewTop,
            previewInnerWidth,
            previewInnerHeight,
            (PANORAMA_THUMB_SIZE - sourceWidth) / 2.0F,
            (PANORAMA_THUMB_SIZE - sourceHeight) / 2.0F,
            sourceWidth,
            sourceHeight,
            PANORAMA_THUMB_SIZE,
            PANORAMA_THUMB_SIZE
         );
      }

      // The favicon is drawn only when there is no panorama. It is a square sized to the preview's
      // shorter side, centred horizontally and bottom-aligned, so a 96-pixel square scales the
      // 64-pixel texture by 1.5.
      int iconSize = Math.max(1, Math.min(previewInnerWidth, previewInnerHeight));
      int iconX = previewLeft + (previewInnerWidth - iconSize) / 2;
      int iconY = previewBottom - iconSize;
      FaviconTexture icon = panorama == null ? JuxtWorldsCompat.iconOf(worldEntry) : null;
      if (icon != null) {
         float iconScale = iconSize / (float)FAVICON_TEX_SIZE;
         // Push and pop keep the translate and scale from leaking into the text and buttons drawn
         // afterwards.
         guiGraphics.pose().pushPose();
         guiGraphics.pose().translate(iconX, iconY, 0.0F);
         guiGraphics.pose().scale(iconScale, iconScale, 1.0F);
         Draw.tex(guiGraphics, icon.textureLocation(), 0, 0, 0.0F, 0.0F, FAVICON_TEX_SIZE, FAVICON_TEX_SIZE, FAVICON_TEX_SIZE, FAVICON_TEX_SIZE);
         guiGraphics.pose().popPose();
      }

      int textX = rowLeft + TEXT_LEFT_PADDING;
      int nameYOffset = 9;
      int textY = contentTop + TEXT_TOP_PADDING;
      JuxtWorldsCompat.InfoLine infoLine = JuxtWorldsCompat.infoLine(worldEntry);
      StringWidget worldNameText = JuxtWorldsCompat.nameTextOf(worldEntry);
      if (worldNameText != null) {
         String name = JuxtWorldsCompat.summaryOf(worldEntry).getLevelName();
         int maxNameWidth = cardWidth - TEXT_LEFT_PADDING - TEXT_RIGHT_PADDING;
         if (this.minecraft.font.width(name) > maxNameWidth) {
            name = this.minecraft.font.plainSubstrByWidth(name, maxNameWidth - this.minecraft.font.width("...")) + "...";
         }

         worldNameText.setMessage(Component.literal(name).withStyle(s -> s.withColor(UiTheme.foreground(-1))));
         worldNameText.setPosition(textX, textY);
         worldNameText.render(guiGraphics, mouseX, mouseY, partialTick);
      }

      String name = JuxtWorldsCompat.summaryOf(worldEntry).getLevelName();
      int maxNameWidth = cardWidth - TEXT_LEFT_PADDING - TEXT_RIGHT_PADDING;
      // A name wider than the text area (card width minus 16, so 159 at width 175) is cut so that
      // the kept part plus "..." fits in that width.
      if (this.minecraft.font.width(name) > maxNameWidth) {
         name = this.minecraft.font.plainSubstrByWidth(name, maxNameWidth - this.minecraft.font.width("...")) + "...";
      }

      guiGraphics.drawString(this.minecraft.font, name, textX, textY, UiTheme.foreground(-1));
      guiGraphics.pose().pushPose();
      guiGraphics.pose().scale(INFO_TEXT_SCALE, INFO_TEXT_SCALE, 1.0F);
      // The info line is drawn under a 0.72 scale, so its coordinates are divided by the scale to
      // land at the intended screen position, 11 pixels below the top of the name.
      infoLine.draw(guiGraphics, this.minecraft.font, (int)(textX / INFO_TEXT_SCALE), (int)((textY + nameYOffset + 2) / INFO_TEXT_SCALE));
      guiGraphics.pose().popPose();
      LevelSummary buttonSummary = JuxtWorldsCompat.summaryOf(worldEntry);
      ResourceLocation[] icons = new ResourceLocation[] {TRASH_ICON, EDIT_ICON, PLAY_ICON};
      // The enabled flags follow the same delete, edit, play order as the icons and
      // CARD_TEX_CELLS. Disabled cells are still drawn, with a different tint and no hover
      // highlight.
      boolean[] enabled = new boolean[] {Worlds.canDelete(buttonSummary), Worlds.canEdit(buttonSummary), Worlds.primaryActionActive(buttonSummary)};

      for (int slot = 0; slot < icons.length; slot++) {
         ButtonLayout cell = this.getButtonLayout(slot, rowLeft, contentTop, cardWidth);
         this.drawEntryButton(guiGraphics, cell.startX, cell.y, cell.width, cell.height, mouseX, mouseY, icons[slot], enabled[slot]);
      }
   }

   @Override
   public boolean mouseClicked(final double mx, final double my, final int button) {
      MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mx, my, button);
      // Only the left button goes through the grid hit test; any other button goes straight to the
      // parent.
      if ((mouseButtonEvent.button() != 0)) {
         return super.mouseClicked(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button());
      }

      double mouseX = mouseButtonEvent.x();
      double mouseY = mouseButtonEvent.y();
      int cols = this.getColumns();
      int cardWidth = this.getCardWidth();
      boolean overList = this.isMouseOver(mouseX, mouseY);

      // Inside the list area, every world entry is tested against its card rectangle, edges
      // included, using the same geometry as renderItem.
      for (int index = 0; index < this.children().size(); index++) {
         WorldSelectionList.Entry entry = this.children().get(index);
         if (entry instanceof WorldSelectionList.WorldListEntry) {
            WorldSelectionList.WorldListEntry worldEntry = (WorldSelectionList.WorldListEntry)entry;
            int rowTop = this.getRowTop(index);
            int rowLeft = this.getRowLeft() + index % cols * (cardWidth + CARD_GAP_X);
            if (overList && !(mouseX < rowLeft) && !(mouseX > rowLeft + cardWidth) && !(mouseY < rowTop) && !(mouseY > rowTop + CARD_HEIGHT)) {
               // Any click inside a card selects it and is consumed, even when it misses the
               // action cells.
               this.setSelected(entry);
               LevelSummary summary = JuxtWorldsCompat.summaryOf(worldEntry);

               for (int slot = 0; slot < CARD_TEX_CELLS.length; slot++) {
                  ButtonLayout cell = this.getButtonLayout(slot, rowLeft, rowTop, cardWidth);
                  if (!(mouseX < cell.startX) && !(mouseX > cell.startX + cell.width) && !(mouseY < cell.y) && !(mouseY > cell.y + cell.height)) {
                     // Slot 0 deletes, slot 1 edits and slot 2 joins, each only if Worlds allows
                     // it for this summary. A click on a disallowed cell still returns true
                     // without acting.
                     if (slot == 0) {
                        if (Worlds.canDelete(summary)) {
                           worldEntry.deleteWorld();
                        }
                     } else if (slot == 1) {
                        if (Worlds.canEdit(summary)) {
                           worldEntry.editWorld();
                        }
                     } else if (Worlds.primaryActionActive(summary)) {
                        worldEntry.joinWorld();
                     }

                     return true;
                  }
               }

               return true;
            }
         }
      }

      // Clicks that hit no card are passed to the parent.
      return super.mouseClicked(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button());
   }

   private void drawEntryButton(
      final GuiGraphics guiGraphics, final int x, final int y, final int width, final int height, final int mouseX, final int mouseY, final ResourceLocation icon, final boolean enabled
   ) {
      // The hover highlight appears only on enabled cells, and its fill is inset by CELL_INSET
      // again inside the cell rectangle.
      boolean hovered = enabled && mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
      if (hovered) {
         guiGraphics.fill(x + CELL_INSET, y + CELL_INSET, x + width - CELL_INSET, y + height - CELL_INSET, 1090519039);
      }

      // The icon is the cell's shorter side minus 18, but at least 10; a 52x32 cell gives a
      // 14-pixel icon centred in it.
      int iconSize = Math.max(10, Math.min(width, height) - 18);
      int iconX = x + (width - iconSize) / 2;
      int iconY = y + (height - iconSize) / 2;
      Draw.tex(guiGraphics, icon, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize, UiTheme.actionIconTint(enabled));
   }

   /**
    * Draws a one-pixel frame with four fills; the side strips skip the corner pixels already
    * covered by the top and bottom strips.
    */
   private void renderSelectionOutline(final GuiGraphics guiGraphics, final int x, final int y, final int width, final int height) {
      int right = x + width;
      int bottom = y + height;
      guiGraphics.fill(x, y, right, y + 1, SELECTION_OUTLINE_COLOR);
      guiGraphics.fill(x, bottom - 1, right, bottom, SELECTION_OUTLINE_COLOR);
      guiGraphics.fill(x, y + 1, x + 1, bottom - 1, SELECTION_OUTLINE_COLOR);
      guiGraphics.fill(right - 1, y + 1, right, bottom - 1, SELECTION_OUTLINE_COLOR);
   }

   private void updateEntryInfo(final WorldSelectionList.WorldListEntry entry) {
      // The text width is the card width minus 16, never below 10, and is passed to
      // JuxtWorldsCompat.prepareText.
      int textMaxWidth = Math.max(10, this.getCardWidth() - TEXT_LEFT_PADDING - TEXT_RIGHT_PADDING);
      JuxtWorldsCompat.prepareText(entry, textMaxWidth);
   }

   /**
    * Maps an action cell from texture coordinates to screen space and shrinks it by 2 pixels on
    * each side. At card width 175, slot 0 spans x 5 to 57 and y 132 to 164 relative to the card,
    * giving a 52x32 layout; width and height stay at least 1.
    */
   private ButtonLayout getButtonLayout(final int index, final int rowLeft, final int rowTop, final int cardWidth) {
      float scaleX = cardWidth / (float)CARD_TEX_WIDTH;
      float scaleY = CARD_HEIGHT / (float)CARD_TEX_HEIGHT;
      int[] cell = CARD_TEX_CELLS[index];
      int left = rowLeft + Math.round(cell[0] * scaleX) + CELL_INSET;
      int right = rowLeft + Math.round(cell[1] * scaleX) - CELL_INSET;
      int top = rowTop + Math.round(CARD_TEX_CELL_TOP * scaleY) + CELL_INSET;
      int bottom = rowTop + Math.round(CARD_TEX_CELL_BOTTOM * scaleY) - CELL_INSET;
      return new ButtonLayout(left, top, Math.max(1, right - left), Math.max(1, bottom - top));
   }

   private int getBaseTop() {
      return this.getStaticBaseTop();
   }

   private int getStaticBaseTop() {
      return Widgets.y(this) + CARD_OUTER_PADDING_TOP;
   }

   private int getScrollBaseTop() {
      // Scrolling moves every card up by the scroll amount, truncated to whole pixels.
      return this.getStaticBaseTop() - (int)this.getScrollAmount();
   }

   @Override
   public void elvifen$positionEntries() {
      this.positionEntries();
   }

   private void positionEntries() {
   }

   private static int favouriteStarLane() {
      // Reserves a 20-pixel lane only when CherishedWorlds reports that it is available.
      return CherishedWorlds.available() ? FAVOURITE_STAR_LANE : 0;
   }

   private int getColumns() {
      return GRID_COLUMNS;
   }

   private int getCardWidth() {
      int rowWidth = this.getRowWidth();
      int gapsWidth = CARD_GAP_X * (this.getColumns() - 1);
      // Splits the row width into three cards after the two 6-pixel gaps, rounding down; a width
      // of 538 gives 175 per card with 1 pixel left over.
      return Math.max(1, (rowWidth - gapsWidth) / this.getColumns());
   }

   private int getRows() {
      int count = this.children().size();
      int cols = this.getColumns();
      // Ceiling division: 7 entries give 3 rows, and 0 entries give 0.
      return (count + cols - 1) / cols;
   }

   private boolean hasScrollableOverflow() {
      int rows = this.getRows();
      if (rows <= 0) {
         return false;
      } else {
         // Uses the same content height as getMaxPosition, without the padding, and compares it
         // with the widget height.
         int contentHeight = rows * CARD_HEIGHT + Math.max(0, rows - 1) * CARD_GAP_Y;
         return contentHeight > Widgets.height(this);
      }
   }

   @Override
   public void setSelected(final WorldSelectionList.Entry entry) {
      super.setSelected(entry);
      // Selecting a world entry also locks PanoramaHover to its level id; other entries and null
      // summaries only go through the parent.
      if (entry instanceof WorldSelectionList.WorldListEntry worldEntry) {
         LevelSummary summary = JuxtWorldsCompat.summaryOf(worldEntry);
         if (summary != null) {
            PanoramaHover.setLocked(summary.getLevelId());
         }
      }
   }

   /**
    * Screen-space rectangle of one action cell, shared by drawing and click testing.
    */
   private static final class ButtonLayout {
      private final int startX;
      private final int y;
      private final int width;
      private final int height;

      private ButtonLayout(final int startX, final int y, final int width, final int height) {
         this.startX = startX;
         this.y = y;
         this.width = width;
         this.height = height;
      }
   }
}
