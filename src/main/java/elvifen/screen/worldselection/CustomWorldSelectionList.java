/*
 * Draws the world list as fixed-height rows, each with a nine-slice background, a favicon, centred
 * name and info text, and three icon buttons (delete, edit, play) on the right. All row geometry
 * comes from sizes scaled by applyScale. getRowTop, getRowBottom, getMaxPosition, rendering and
 * click hit-testing all read the same ENTRY_TOTAL_HEIGHT. Left clicks on a button select the row,
 * then run the action only when Worlds allows it. Selecting a world row also locks PanoramaHover
 * to that world's level id.
 */
package elvifen.screen.worldselection;

import java.util.function.Consumer;

import elvifen.compat.DecoySelectWorldScreen;
import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Widgets;
import elvifen.compat.Worlds;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.mixin.client.AbstractSelectionListAccessor;
import elvifen.util.EntryPositioner;
import elvifen.util.ListScale;
import elvifen.util.PanoramaHover;
import elvifen.util.UiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelSummary;

public class CustomWorldSelectionList extends WorldSelectionList implements EntryPositioner {
    private static final int DESIGN_BUTTON_SIZE = 28;
    private static final int DESIGN_BUTTON_GAP = 8;
    private static final int DESIGN_ICON_SIZE = 20;
    private static final int DESIGN_ENTRY_WIDTH = 538;
    private static final int DESIGN_ENTRY_HEIGHT = 54;
    private static final int DESIGN_ENTRY_GAP = 4;
    private static final int DESIGN_THUMBNAIL_SIZE = 32;
    private static final int FAVICON_TEX_SIZE = 64;
    private static final int WORLD_BG_TEX_WIDTH = 2150;
    private static final int WORLD_BG_TEX_HEIGHT = 216;
    private static final float WORLD_BG_SCALE = 0.25F;
    private static final ResourceLocation WORLD_BG = Tex.id("elvifen:textures/gui/world_background.png");
    private static final ResourceLocation TRASH_ICON = Tex.id("elvifen:textures/gui/icons/trash.png");
    private static final ResourceLocation EDIT_ICON = Tex.id("elvifen:textures/gui/icons/edit.png");
    private static final ResourceLocation PLAY_ICON = Tex.id("elvifen:textures/gui/icons/play.png");
    private static final int SELECTION_OUTLINE_COLOR = 0x80FFFFFF;

    /**
     * Working pixel sizes that applyScale recomputes from the DESIGN_ constants; the initial
     * values are the sizes at scale 1.
     */
    private float scale = 1.0F;
    private int BUTTON_WIDTH = DESIGN_BUTTON_SIZE;
    private int BUTTON_HEIGHT = DESIGN_BUTTON_SIZE;
    private int BUTTON_GAP = DESIGN_BUTTON_GAP;
    private int ICON_SIZE = DESIGN_ICON_SIZE;
    private int ENTRY_WIDTH = DESIGN_ENTRY_WIDTH;
    private int ENTRY_HEIGHT = DESIGN_ENTRY_HEIGHT;
    private int ENTRY_GAP = DESIGN_ENTRY_GAP;
    private int ENTRY_TOTAL_HEIGHT = DESIGN_ENTRY_HEIGHT + DESIGN_ENTRY_GAP;

    private int THUMBNAIL_SIZE = DESIGN_THUMBNAIL_SIZE;
    /**
     * Thumbnail plus one gap: 32 + 8 = 40 at scale 1.
     */
    private int TEXT_LEFT_PADDING = DESIGN_THUMBNAIL_SIZE + DESIGN_BUTTON_GAP;

    /**
     * Three buttons and the two gaps between them: 28 * 3 + 8 * 2 = 100 at scale 1.
     */
    private int TEXT_RIGHT_PADDING = DESIGN_BUTTON_SIZE * 3 + DESIGN_BUTTON_GAP * 2;

    /**
     * Gets the scale from the current list width and rounds each design size through ListScale.at.
     * Derived sizes are rebuilt from the scaled parts, so totals always match their pieces.
     */
    private void applyScale() {
        this.scale = ListScale.forWidth(this.width);
        BUTTON_WIDTH = ListScale.at(DESIGN_BUTTON_SIZE, scale);
        // Height copies the width so buttons stay square at every scale.
        BUTTON_HEIGHT = BUTTON_WIDTH;
        BUTTON_GAP = ListScale.at(DESIGN_BUTTON_GAP, scale);
        ICON_SIZE = ListScale.at(DESIGN_ICON_SIZE, scale);
        ENTRY_WIDTH = ListScale.at(DESIGN_ENTRY_WIDTH, scale);
        ENTRY_HEIGHT = ListScale.at(DESIGN_ENTRY_HEIGHT, scale);
        ENTRY_GAP = ListScale.at(DESIGN_ENTRY_GAP, scale);
        ENTRY_TOTAL_HEIGHT = ENTRY_HEIGHT + ENTRY_GAP;
        THUMBNAIL_SIZE = ListScale.at(DESIGN_THUMBNAIL_SIZE, scale);
        TEXT_LEFT_PADDING = THUMBNAIL_SIZE + ListScale.at(DESIGN_BUTTON_GAP, scale);
        TEXT_RIGHT_PADDING = BUTTON_WIDTH * 3 + BUTTON_GAP * 2;
    }

    public CustomWorldSelectionList(Screen minecraftScreen, Minecraft minecraft, int width, int height, String searchbox, WorldSelectionList old, Consumer<LevelSummary> entrySelected, Consumer<WorldSelectionList.WorldListEntry> joinWorldCallback) {
        // The base list gets a DecoySelectWorldScreen built from the real screen and the selection
        // consumer.
        super(new DecoySelectWorldScreen(minecraftScreen, entrySelected), minecraft, width, height, 0, DESIGN_ENTRY_HEIGHT + DESIGN_ENTRY_GAP, searchbox, old);
        // Runs after super so this.width is set. Then the scaled row height is pushed into the
        // base list so its own row lookups agree with getRowTop.
        applyScale();
        ((AbstractSelectionListAccessor) this).elvifen$setDefaultEntryHeight(ENTRY_TOTAL_HEIGHT);
    }

    @Override
    public int getRowWidth() {
        // Caps rows at the scaled design width but keeps a 16 px margin on each side of narrow
        // lists; with width 400 at scale 1 this gives min(538, 368) = 368.
        return Math.min(ENTRY_WIDTH, this.width - 32);
    }

    @Override
    public int getRowRight() {
        // Built from getRowLeft and getRowWidth so the right-aligned buttons end exactly at the
        // background's right edge.
        return this.getRowLeft() + this.getRowWidth();
    }

    /**
     * Left empty so the vanilla list background and separators are not drawn; each row draws its
     * own background.
     */
    @Override
    protected void renderListBackground(GuiGraphics graphics) {
    }

    @Override
    protected void renderListSeparators(GuiGraphics graphics) {
    }

    @Override
    public int getRowTop(int index) {
        // Example: list top 40, scroll 30, index 2, total height 58 gives 40 - 30 + 116 = 126.
        return this.getScrollBaseTop() + index * ENTRY_TOTAL_HEIGHT;
    }

    @Override
    public int getRowBottom(int index) {
        // The bottom includes ENTRY_GAP, so rows sit back to back in hit-testing even though only
        // ENTRY_HEIGHT is painted.
        return this.getRowTop(index) + ENTRY_TOTAL_HEIGHT;
    }

    // Rows are placed through getRowTop, so there is no separate layout pass.
    @Override
    public void elvifen$positionEntries() {
    }

    @Override
    protected int getMaxPosition() {
        // Rows times total height plus 62 spare pixels; 5 rows at scale 1 give 5 * 58 + 62 = 352.
        return this.children().size() * ENTRY_TOTAL_HEIGHT + 62;
    }

    @Override
    protected void renderItem(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, int index, int top, int left, int width, int height) {
        WorldSelectionList.Entry entry = this.children().get(index);
        // Entries that are not worlds keep the base rendering.
        if (!(entry instanceof WorldSelectionList.WorldListEntry worldListEntry)) {
            super.renderItem(graphics, mouseX, mouseY, partialTick, index, top, left, width, height);
            return;
        }

        // The row's position is recomputed from its index, and the top, left, width and height
        // arguments are ignored. This keeps drawing in line with the math in mouseClicked.
        int entryIndex = this.children().indexOf(entry);
        if (entryIndex < 0) return;

        // Text is prepared for the current width before any name or info line is measured or
        // drawn.
        updateEntryInfo(worldListEntry);

        int entryTop = this.getRowTop(entryIndex);
        int entryLeft = this.getRowLeft();
        int entryWidth = getRowWidth();
        int contentTop = entryTop;
        // Only ENTRY_HEIGHT is painted, leaving ENTRY_GAP empty below each row.
        Draw.nineSlice(graphics, WORLD_BG, entryLeft, contentTop, entryWidth, ENTRY_HEIGHT, WORLD_BG_TEX_WIDTH, WORLD_BG_TEX_HEIGHT, 8, 8, 8, 16, WORLD_BG_SCALE);
        if (entry == this.getSelected()) {
            renderSelectionOutline(graphics, entryLeft, contentTop, entryWidth, ENTRY_HEIGHT);
        }

        int thumbX = entryLeft + 6;
        // Centred vertically and then raised 2 px; at scale 1 that is (54 - 32) / 2 - 2 = 9 px
        // below the row top.
        int thumbY = contentTop + (ENTRY_HEIGHT - THUMBNAIL_SIZE) / 2 - 2;
        FaviconTexture icon = JuxtWorldsCompat.iconOf(worldListEntry);
        if (icon != null) {
            // The whole 64x64 favicon is drawn shrunk into a THUMBNAIL_SIZE square.
            Draw.tex(graphics, icon.textureLocation(), thumbX, thumbY, 0.0F, 0.0F, THUMBNAIL_SIZE, THUMBNAIL_SIZE, FAVICON_TEX_SIZE, FAVICON_TEX_SIZE);
        }

        int buttonsWidth = BUTTON_WIDTH * 3 + BUTTON_GAP * 2;
        // Text is centred in the width left of the buttons and one gap: 538 - 100 - 8 = 430 at
        // full size.
        int textAreaWidth = this.getRowWidth() - buttonsWidth - BUTTON_GAP;
        StringWidget worldName = JuxtWorldsCompat.nameTextOf(worldListEntry);
        if (worldName != null) {
            // The message is copied and recoloured every frame, so the colour follows
            // UiTheme.foreground.
            worldName.setMessage(worldName.getMessage().copy().withStyle(style -> style.withColor(UiTheme.foreground(0xFFFFFFFF))));
            int nameWidth = minecraft.font.width(worldName.getMessage());
            // If the name is wider than the text area, the offset goes negative and nameX falls
            // left of entryLeft.
            int nameX = entryLeft + (textAreaWidth - nameWidth) / 2;
            worldName.setPosition(nameX, contentTop + 6);
            worldName.render(graphics, mouseX, mouseY, partialTick);
        }

        if (worldName == null) {
            String levelName = JuxtWorldsCompat.summaryOf(worldListEntry).getLevelName();
            int levelNameWidth = minecraft.font.width(levelName);
            // Used only without a name widget; centred in the same text area and at the same height.
            graphics.drawString(minecraft.font, levelName, entryLeft + (textAreaWidth - levelNameWidth) / 2, contentTop + 6, UiTheme.foreground(0xFFFFFFFF));
        }

        var infoLine = JuxtWorldsCompat.infoLine(worldListEntry);
        int infoWidth = infoLine.width(minecraft.font);
        int infoX = entryLeft + (textAreaWidth - infoWidth) / 2;
        // The info line is centred vertically in the painted row height.
        int infoY = contentTop + (ENTRY_HEIGHT - minecraft.font.lineHeight) / 2;
        infoLine.draw(graphics, minecraft.font, infoX, infoY);

        int buttonTop = contentTop + (ENTRY_HEIGHT - BUTTON_HEIGHT) / 2;
        // The buttons are right-aligned to the row in the order trash, edit, play. Each active
        // flag controls its tint and hover.
        int buttonLeft = this.getRowRight() - buttonsWidth;
        var rowSummary = JuxtWorldsCompat.summaryOf(worldListEntry);
        drawEntryButton(graphics, buttonLeft, buttonTop, mouseX, mouseY, TRASH_ICON, Worlds.canDelete(rowSummary));
        drawEntryButton(graphics, buttonLeft + BUTTON_WIDTH + BUTTON_GAP, buttonTop, mouseX, mouseY, EDIT_ICON, Worlds.canEdit(rowSummary));
        drawEntryButton(graphics, buttonLeft + (BUTTON_WIDTH + BUTTON_GAP) * 2, buttonTop, mouseX, mouseY, PLAY_ICON, Worlds.primaryActionActive(rowSummary));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        MouseButtonEvent click = new MouseButtonEvent(mouseX, mouseY, button);
        // Only the left button is hit-tested here; every other button goes straight to the base
        // list.
        if (click.button() != 0) {
            return super.mouseClicked(click.x(), click.y(), click.button());
        }

        // Uses the base list's own row lookup, which depends on the default entry height set in
        // the constructor.
        WorldSelectionList.Entry entry = this.getEntryAtPosition(click.x(), click.y());
        if (entry instanceof WorldSelectionList.WorldListEntry worldListEntry) {
            int entryIndex = this.children().indexOf(entry);
            if (entryIndex < 0) {
                return super.mouseClicked(click.x(), click.y(), click.button());
            }

            int entryTop = this.getRowTop(entryIndex);
            int contentTop = entryTop;
            // Must mirror the button geometry in renderItem, or clicks and drawn buttons drift
            // apart.
            int buttonTop = contentTop + (ENTRY_HEIGHT - BUTTON_HEIGHT) / 2;
            int buttonsLeft = this.getRowRight() - (BUTTON_WIDTH * 3 + BUTTON_GAP * 2);
            double clickX = click.x();
            double clickY = click.y();

            // Bounds include both edges. Clicks in the gaps between buttons, or outside the button
            // band, fall through to the base handler.
            if (clickY >= buttonTop && clickY <= buttonTop + BUTTON_HEIGHT) {
                var rowSummary = JuxtWorldsCompat.summaryOf(worldListEntry);
                if (clickX >= buttonsLeft && clickX <= buttonsLeft + BUTTON_WIDTH) {
                    // The row is selected and the click consumed even when the action is not
                    // allowed.
                    this.setSelected(entry);
                    if (Worlds.canDelete(rowSummary)) worldListEntry.deleteWorld();
                    return true;
                }
                if (clickX >= buttonsLeft + BUTTON_WIDTH + BUTTON_GAP
                        && clickX <= buttonsLeft + BUTTON_WIDTH * 2 + BUTTON_GAP) {
                    this.setSelected(entry);
                    if (Worlds.canEdit(rowSummary)) worldListEntry.editWorld();
                    return true;
                }
                if (clickX >= buttonsLeft + (BUTTON_WIDTH + BUTTON_GAP) * 2
                        && clickX <= buttonsLeft + BUTTON_WIDTH * 3 + BUTTON_GAP * 2) {
                    this.setSelected(entry);
                    if (Worlds.primaryActionActive(rowSummary)) worldListEntry.joinWorld();
                    return true;
                }
            }
        }
        return super.mouseClicked(click.x(), click.y(), click.button());
    }

    @Override
    public void setSelected(WorldSelectionList.Entry entry) {
        // The base selection runs first. Then a world row with a summary locks the panorama to its
        // level id; a null entry or summary leaves the lock alone.
        super.setSelected(entry);
        if (entry instanceof WorldSelectionList.WorldListEntry worldListEntry) {
            LevelSummary summary = JuxtWorldsCompat.summaryOf(worldListEntry);
            if (summary != null) PanoramaHover.setLocked(summary.getLevelId());
        }
    }

    private void drawEntryButton(GuiGraphics graphics, int x, int y, int mouseX, int mouseY, ResourceLocation icon, boolean active) {
        // A disabled button never shows a hover highlight.
        boolean hovered = active && mouseX >= x && mouseX <= x + BUTTON_WIDTH
                && mouseY >= y && mouseY <= y + BUTTON_HEIGHT;
        if (hovered) {
            // The highlight is inset 2 px from the button edges.
            graphics.fill(x + 2, y + 2, x + BUTTON_WIDTH - 2, y + BUTTON_HEIGHT - 2, 0x40FFFFFF);
        }
        int iconX = x + (BUTTON_WIDTH - ICON_SIZE) / 2;
        int iconY = y + (BUTTON_HEIGHT - ICON_SIZE) / 2;
        // Region and texture size are both ICON_SIZE, so the whole icon image is drawn, tinted by
        // its active state.
        Draw.tex(graphics, icon, iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE, UiTheme.actionIconTint(active));
    }

    private void renderSelectionOutline(GuiGraphics graphics, int x, int y, int width, int height) {
        int right = x + width;
        int bottom = y + height;
        // The side strips span only y + 1 to bottom - 1, so the translucent corners are not filled
        // twice and do not come out darker.
        graphics.fill(x, y, right, y + 1, SELECTION_OUTLINE_COLOR);
        graphics.fill(x, bottom - 1, right, bottom, SELECTION_OUTLINE_COLOR);
        graphics.fill(x, y + 1, x + 1, bottom - 1, SELECTION_OUTLINE_COLOR);
        graphics.fill(right - 1, y + 1, right, bottom - 1, SELECTION_OUTLINE_COLOR);
    }

    private void updateEntryInfo(WorldSelectionList.WorldListEntry entry) {
        // At least 10 px is kept; at scale 1 the text gets 538 - 40 - 100 = 398.
        int availableWidth = Math.max(10, this.getRowWidth() - TEXT_LEFT_PADDING - TEXT_RIGHT_PADDING);
        JuxtWorldsCompat.prepareText(entry, availableWidth);
    }

    private int getStaticBaseTop() {
        return Widgets.y(this);
    }

    private int getScrollBaseTop() {
        // The scroll amount is truncated to whole pixels before it is subtracted.
        return this.getStaticBaseTop() - (int) this.getScrollAmount();
    }
}
