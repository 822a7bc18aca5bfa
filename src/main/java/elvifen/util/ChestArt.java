/*
 * Picks the background texture, canvas size and scale for a container screen. resolve() reads the
 * row count from a ChestMenu (3 for any other menu), the title's translation key and the current
 * copper stage. It then decides whether that depth has authored art and packs the result into a
 * Look, which callers use to size and draw the screen. The texture choice is a priority chain: an
 * ender chest wins over every other rule, and the generic art catches everything left over.
 */
package elvifen.util;

import java.util.Set;

import elvifen.compat.Tex;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;

/**
 * Which background art a container screen uses, resolved from the opened menu
 * and its title:
 *
 *     - ender chest -> ender.png;
 *     - barrel (authored depth) -> barrel.png;
 *     - copper chest -> the copper art of its current stage;
 *     - vanilla chest titles and vehicle chests (authored depth) ->
 *       chestbg.png / doublechestbg.png;
 *     - anything else -> generic_27 / generic_54.
 *
 * Depths without authored art use the composed height: head, one band per
 * extra row, and tail.
 */
public final class ChestArt {

	private static final ResourceLocation CHEST_BG = Tex.id(
			"minecraft:textures/gui/container/chestbg.png");
	private static final ResourceLocation DOUBLE_CHEST_BG = Tex.id(
			"minecraft:textures/gui/container/doublechestbg.png");
	private static final ResourceLocation ENDER_BG = Tex.id(
			"elvifen:textures/gui/container/ender.png");
	private static final ResourceLocation BARREL_BG = Tex.id(
			"elvifen:textures/gui/container/barrel.png");

	/** Fallback backgrounds for other containers. */
	private static final ResourceLocation GENERIC_27_BG = Tex.id(
			"elvifen:textures/gui/container/generic_27.png");
	private static final ResourceLocation GENERIC_54_BG = Tex.id(
			"elvifen:textures/gui/container/generic_54.png");

	/** Vanilla container title keys that get the chest art at authored depths. */
	private static final Set<String> VANILLA_CONTAINER_TITLES = Set.of(
			"container.chest", "container.chestDouble",
			"container.barrel", "container.enderchest");

	/** The copper stage whose art is the plain copper texture. */
	private static final String COPPER_UNAFFECTED = "unaffected";

	/** The single chest canvas and the scale it renders at (art px -> screen px). */
	public static final int BG_WIDTH = 424, BG_HEIGHT = 472;
	public static final float BG_SCALE = 0.5F;

	/** Double chest canvas and scale. */
	public static final int DOUBLE_BG_WIDTH = 424, DOUBLE_BG_HEIGHT = 584;
	public static final float DOUBLE_BG_SCALE = 0.5F;

	/** Composed-fallback geometry in art px. */
	public static final int HEAD_H = 72, BAND_V = 72, BAND_H = 36, TAIL_V = 144;
	/**
	 * TAIL_H is 472 - 144 = 328 art px, the rest of the single chest canvas below TAIL_V.
	 */
	public static final int TAIL_H = BG_HEIGHT - TAIL_V;

	/** Composed height (art px) for {@code rows}: head + one band per extra row + tail. */
	public static int composedHeight(int rows) {
		// For 3 rows this gives 72 + 72 + 328 = 472, exactly BG_HEIGHT. Each further row adds 36,
		// so 4 rows give 508 art px, which is 254 on screen at 0.5 scale.
		return HEAD_H + BAND_H * (rows - 1) + TAIL_H;
	}

	/** The resolved background art: texture, canvas size, scale, whether it is authored, and rows. */
	public record Look(ResourceLocation background, int bgWidth, int bgHeight,
			float scale, boolean authored, int rows) {
		/**
		 * Rounds the canvas to screen px. The single chest is 424 × 0.5 = 212 wide and 472 × 0.5 =
		 * 236 high.
		 */
		public int scaledWidth() { return Math.round(bgWidth * scale); }
		public int scaledHeight() { return Math.round(bgHeight * scale); }
	}

	/** Resolves the background art for a container menu and its title. */
	public static Look resolve(AbstractContainerMenu menu, Component title) {
		// A menu that is not a ChestMenu counts as 3 rows, so it is sized like a single chest.
		final int rows = menu instanceof ChestMenu chest ? chest.getRowCount() : 3;
		// Only a translatable title yields a key. A null or literal title leaves titleKey null,
		// which fails every title check below.
		final TranslatableContents titleContents = title != null
				&& title.getContents() instanceof TranslatableContents translatable
				? translatable : null;
		final String titleKey = titleContents != null ? titleContents.getKey() : null;
		// Copper chests get the art of their current stage, but only under the
		// plain chest titles; other titles keep their own art.
		final String copperStage = CopperChestVariant.current();
		final boolean copper = copperStage != null
				&& ("container.chest".equals(titleKey) || "container.chestDouble".equals(titleKey));

		// Depths without authored art use the composed height; copper has
		// authored art only for 3 rows.
		final boolean composedCopper = copper && rows != 3;
		// A copper chest at any depth other than 3 is never authored, even when the geometry has
		// authored art for that depth.
		final boolean authored = ChestRowGeometry.isAuthored(rows) && !composedCopper;
		final boolean doubleChest = rows == 6;
		// Composed copper keeps the single chest width and scale even at 6 rows. A 6-row copper
		// chest is therefore 424 × composedHeight(6) = 424 × 580 art px, not the 424 × 584 double
		// canvas.
		final int bgWidth = doubleChest && !composedCopper ? DOUBLE_BG_WIDTH : BG_WIDTH;
		final int bgHeight = authored
				? (doubleChest ? DOUBLE_BG_HEIGHT : BG_HEIGHT)
				: composedHeight(rows);
		final float scale = doubleChest && !composedCopper ? DOUBLE_BG_SCALE : BG_SCALE;
		// The ender check also matches by the container's class, so an ender chest with any other
		// title still gets the ender art.
		final boolean enderChest = "container.enderchest".equals(titleKey)
				|| menu instanceof ChestMenu chestMenu
						&& chestMenu.getContainer() instanceof PlayerEnderChestContainer;
		// A vehicle chest is recognised by an entity title key that contains "chest".
		final boolean vehicleChest = titleKey != null
				&& titleKey.startsWith("entity.minecraft.") && titleKey.contains("chest");
		final ResourceLocation background;
		// The branch order sets priority: ender beats barrel, barrel beats copper, and copper
		// beats the chest titles. Barrel and the vanilla chest art need an authored depth, but
		// copper art is used at any depth.
		if (enderChest) {
			background = ENDER_BG;
		} else if (authored && "container.barrel".equals(titleKey)) {
			background = BARREL_BG;
		} else if (copper) {
			// The unaffected stage maps to copper.png. Any other stage name is used directly as
			// the file name.
			background = Tex.id("elvifen:textures/gui/container/copper/"
					+ (COPPER_UNAFFECTED.equals(copperStage) ? "copper" : copperStage) + ".png");
		} else if (authored && (vehicleChest || titleKey != null && VANILLA_CONTAINER_TITLES.contains(titleKey))) {
			background = doubleChest ? DOUBLE_CHEST_BG : CHEST_BG;
		} else {
			// Everything else falls back to the generic art, chosen by whether there are 6 rows.
			// This includes non-authored depths of vanilla chests and barrels.
			background = doubleChest ? GENERIC_54_BG : GENERIC_27_BG;
		}
		return new Look(background, bgWidth, bgHeight, scale, authored, rows);
	}

	private ChestArt() {}
}
