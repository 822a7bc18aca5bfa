/*
 * Runs an in-game editor that moves the slots of the open container menu by writing their x and y
 * through SlotAccessor. The screen forwards keys, clicks, drags, releases and rendering here. All
 * editing state is static and shared by whichever screen calls in, and each slot is identified by
 * its index in menu.slots. A click starts either a drag of the selection or a box selection, the
 * release finishes both, and render() draws outlines, the box and help text on top. Export writes
 * the current positions as a layout file and reloads the layouts.
 */
package elvifen.util;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.mixin.client.SlotAccessor;
import elvifen.platform.LoaderBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

/**
 * Dev-only visual editor for container slot positions (F6 toggle).
 *
 * When active, renders selected slots with red borders and tint, unselected
 * slots with green borders, and handles click, drag, box-select, ctrl-toggle
 * and arrow-key input directly on the live Slot instances.
 *
 * Disabled entirely (always inactive) outside a development environment.
 */
public final class ContainerSlotEditor {

	/**
	 * Read once at class load. When it is false the F6 toggle is refused, so active stays false
	 * and every other handler returns early.
	 */
	private static final boolean ENABLED =
			LoaderBridge.getInstance().isDevelopmentEnvironment();

	private static boolean active;

	/**
	 * Holds indices into menu.slots. Insertion order lets the single-selection code read its one
	 * element with iterator().next(). Indices are bounds-checked on use because the menu can
	 * change under a stale selection.
	 */
	private static final Set<Integer> selection = new LinkedHashSet<>();

	// Drag
	private static boolean dragging;
	private static double dragStartMouseX, dragStartMouseY;
	/**
	 * Stores each dragged slot's position at mouse-down, keyed by index. A drag is applied as the
	 * total mouse offset from these positions, so repeated drag events never pile up rounding.
	 */
	private static final Map<Integer, int[]> dragStartPos = new HashMap<>();

	// Marquee
	private static boolean marquee;
	/**
	 * Marquee corners in screen-local coordinates, relative to the container's leftPos and topPos.
	 */
	private static double marqueeStartX, marqueeStartY, marqueeEndX, marqueeEndY;

	private ContainerSlotEditor() {}

	public static boolean isActive() {
		return active;
	}

	public static boolean handleKey(AbstractContainerScreen<?> screen,
			int key, boolean shift, boolean ctrl) {
		if (!ENABLED) {
			return false;
		}
		// F6 works in both directions and clears all selection and gesture state, so no stale drag
		// or box survives a toggle.
		if (key == GLFW.GLFW_KEY_F6) {
			active = !active;
			reset();
			System.out.println("[elvifen] Container slot editor: " + (active ? "ON" : "OFF"));
			return true;
		}

		if (!active) {
			return false;
		}

		final AbstractContainerMenu menu = screen.getMenu();
		final int count = menu.slots.size();
		if (count == 0) {
			return false;
		}

		if (key == GLFW.GLFW_KEY_LEFT_BRACKET || key == GLFW.GLFW_KEY_RIGHT_BRACKET) {
			// Cycle a single selection through the slots
			final int dir = key == GLFW.GLFW_KEY_RIGHT_BRACKET ? +1 : -1;
			// With no single selection, current is -1, so ']' starts at slot 0. floorMod wraps
			// past either end; for example, ']' on the last of 63 slots gives 0.
			final int current = (selection.size() == 1)
					? selection.iterator().next() : -1;
			selection.clear();
			selection.add(Math.floorMod(current + dir, count));
			return true;
		}

		if (key == GLFW.GLFW_KEY_P) {
			export(menu);
			return true;
		}

		// Ctrl+A selects every slot except the bin slot. It is tested before the arrow step, so
		// Ctrl with an arrow still nudges by 10.
		if (key == GLFW.GLFW_KEY_A && ctrl) {
			selection.clear();
			for (int i = 0; i < count; i++) {
				if (!isBin(menu.slots.get(i))) {
					selection.add(i);
				}
			}
			return true;
		}

		// Arrow keys nudge all selected slots
		final int step;
		// Ctrl takes precedence over Shift, so Ctrl+Shift+arrow moves 10 px.
		if (ctrl) {
			step = 10;
		} else if (shift) {
			step = 5;
		} else {
			step = 1;
		}
		int dx = 0;
		int dy = 0;
		if (key == GLFW.GLFW_KEY_LEFT) {
			dx = -step;
		} else if (key == GLFW.GLFW_KEY_RIGHT) {
			dx = step;
		} else if (key == GLFW.GLFW_KEY_UP) {
			dy = -step;
		} else if (key == GLFW.GLFW_KEY_DOWN) {
			dy = step;
		}
		// While the editor is active, every other key is consumed so the screen does not react to
		// it. Escape is the only key passed on.
		if (dx == 0 && dy == 0) {
			return key != GLFW.GLFW_KEY_ESCAPE;
		}

		if (selection.isEmpty()) {
			return key != GLFW.GLFW_KEY_ESCAPE;
		}
		// Every selected slot moves by the same dx and dy, so the group keeps its relative layout.
		for (final int i : selection) {
			if (i < 0 || i >= count) {
				continue;
			}
			final SlotAccessor slot = (SlotAccessor) menu.slots.get(i);
			slot.elvifen$setX(slot.elvifen$getX() + dx);
			slot.elvifen$setY(slot.elvifen$getY() + dy);
		}
		return true;
	}

	public static boolean handleMouseClicked(AbstractContainerScreen<?> screen,
			double mouseX, double mouseY) {
		if (!active) {
			return false;
		}
		// Slot coordinates are relative to the container's top-left corner, so the mouse is
		// converted into that space before hit testing.
		final double localX = mouseX - leftPos(screen);
		final double localY = mouseY - topPos(screen);
		final AbstractContainerMenu menu = screen.getMenu();

		int hit = -1;
		// Searching from the last slot down makes the slot drawn last win where slots overlap,
		// since render() draws in index order. Each slot's hit area is its 16 × 16 square.
		for (int i = menu.slots.size() - 1; i >= 0; i--) {
			final Slot slot = menu.slots.get(i);
			if (isBin(slot)) {
				continue;
			}
			if (localX >= slot.x && localX < slot.x + 16
					&& localY >= slot.y && localY < slot.y + 16) {
				hit = i;
				break;
			}
		}

		final boolean ctrl = isCtrlDown();
		if (hit >= 0) {
			// Ctrl+click toggles the slot. A plain click on an unselected slot replaces the
			// selection, while a plain click on a selected slot keeps the whole group so it can be
			// dragged together.
			if (ctrl) {
				if (!selection.remove(hit)) {
					selection.add(hit);
				}
			} else {
				if (!selection.contains(hit)) {
					selection.clear();
					selection.add(hit);
				}
			}
			// If we have a selection (including one we just kept), prepare drag
			if (selection.contains(hit)) {
				dragging = true;
				dragStartMouseX = mouseX;
				dragStartMouseY = mouseY;
				dragStartPos.clear();
				// Starting positions are captured for every selected slot, not only the clicked
				// one.
				for (final int i : selection) {
					if (i >= menu.slots.size()) {
						continue;
					}
					final Slot slot = menu.slots.get(i);
					dragStartPos.put(i, new int[]{slot.x, slot.y});
				}
			}
		} else {
			// A click on empty space starts a box select. Without Ctrl the old selection is
			// dropped; with Ctrl the box adds to it.
			if (!ctrl) {
				selection.clear();
			}
			marquee = true;
			marqueeStartX = localX;
			marqueeStartY = localY;
			marqueeEndX = localX;
			marqueeEndY = localY;
		}
		// Clicks are always consumed while the editor is active, so the screen never handles them.
		return true;
	}

	public static boolean handleMouseDragged(AbstractContainerScreen<?> screen,
			double mouseX, double mouseY) {
		if (!active) {
			return false;
		}
		if (dragging) {
			// The offset is measured from the mouse-down point. A click at x 100 dragged to 107.4
			// moves every slot 7 px right of its starting position.
			final int dx = (int) Math.round(mouseX - dragStartMouseX);
			final int dy = (int) Math.round(mouseY - dragStartMouseY);
			final AbstractContainerMenu menu = screen.getMenu();
			for (final var entry : dragStartPos.entrySet()) {
				final int i = entry.getKey();
				if (i < 0 || i >= menu.slots.size()) {
					continue;
				}
				final SlotAccessor slot = (SlotAccessor) menu.slots.get(i);
				slot.elvifen$setX(entry.getValue()[0] + dx);
				slot.elvifen$setY(entry.getValue()[1] + dy);
			}
		} else if (marquee) {
			marqueeEndX = mouseX - leftPos(screen);
			marqueeEndY = mouseY - topPos(screen);
		}
		return true;
	}

	public static boolean handleMouseReleased(AbstractContainerScreen<?> screen) {
		if (!active) {
			return false;
		}
		if (marquee) {
			final double minX = Math.min(marqueeStartX, marqueeEndX);
			final double maxX = Math.max(marqueeStartX, marqueeEndX);
			final double minY = Math.min(marqueeStartY, marqueeEndY);
			final double maxY = Math.max(marqueeStartY, marqueeEndY);
			final AbstractContainerMenu menu = screen.getMenu();
			for (int i = 0; i < menu.slots.size(); i++) {
				final Slot slot = menu.slots.get(i);
				if (isBin(slot)) {
					continue;
				}
				// A slot is picked when its 16 × 16 square overlaps the box; because the
				// comparisons are strict, a slot that only touches an edge is not. Picked slots
				// are added to the existing selection.
				if (slot.x + 16 > minX && slot.x < maxX
						&& slot.y + 16 > minY && slot.y < maxY) {
					selection.add(i);
				}
			}
			marquee = false;
		}
		// Ending a drag only drops the captured starting positions; the slots stay where the drag
		// left them.
		dragging = false;
		dragStartPos.clear();
		return true;
	}

	public static void render(AbstractContainerScreen<?> screen,
			GuiGraphics guiGraphics, int mouseX, int mouseY) {
		if (!active) {
			return;
		}
		final int leftPos = leftPos(screen);
		final int topPos = topPos(screen);
		final AbstractContainerMenu menu = screen.getMenu();

		for (int i = 0; i < menu.slots.size(); i++) {
			final Slot slot = menu.slots.get(i);
			final int x = leftPos + slot.x;
			final int y = topPos + slot.y;
			final boolean sel = selection.contains(i);
			final int color = sel ? 0xFFFF5555 : 0x8000FF00;

			// Four one-pixel fills draw an 18 × 18 outline just outside the 16 × 16 slot square,
			// leaving the slot itself uncovered.
			guiGraphics.fill(x - 1, y - 1, x + 17, y, color);
			guiGraphics.fill(x - 1, y + 16, x + 17, y + 17, color);
			guiGraphics.fill(x - 1, y, x, y + 16, color);
			guiGraphics.fill(x + 16, y, x + 17, y + 16, color);

			if (sel) {
				guiGraphics.fill(x, y, x + 16, y + 16, 0x40FF5555);
			}
		}

		if (marquee) {
			// The marquee is stored in local coordinates and is shifted back to screen space here,
			// truncated to whole pixels.
			final int x1 = leftPos + (int) Math.min(marqueeStartX, marqueeEndX);
			final int x2 = leftPos + (int) Math.max(marqueeStartX, marqueeEndX);
			final int y1 = topPos + (int) Math.min(marqueeStartY, marqueeEndY);
			final int y2 = topPos + (int) Math.max(marqueeStartY, marqueeEndY);
			guiGraphics.fill(x1, y1, x2, y2, 0x3055AAFF);
			guiGraphics.fill(x1, y1, x2, y1 + 1, 0xFF55AAFF);
			guiGraphics.fill(x1, y2 - 1, x2, y2, 0xFF55AAFF);
			guiGraphics.fill(x1, y1, x1 + 1, y2, 0xFF55AAFF);
			guiGraphics.fill(x2 - 1, y1, x2, y2, 0xFF55AAFF);
		}

		// HUD instructions
		final Font font = Minecraft.getInstance().font;
		final String header = "Slot Editor [F6 off]  drag / box-select / Ctrl+click add / Ctrl+A all / arrows (Shift=5 Ctrl=10) / [ ] cycle / P export";
		// The help text and status line sit at fixed screen positions, not relative to the
		// container.
		guiGraphics.drawString(font, header, 4, 4, 0xFFFFFF55, true);

		if (selection.size() == 1) {
			final int i = selection.iterator().next();
			if (i < menu.slots.size()) {
				final Slot slot = menu.slots.get(i);
				guiGraphics.drawString(font,
						"slot " + i + "  x=" + slot.x + " y=" + slot.y,
						4, 16, 0xFFFFFFFF, true);
			}
		} else if (selection.size() > 1) {
			guiGraphics.drawString(font,
					selection.size() + " slots selected",
					4, 16, 0xFFFFFFFF, true);
		}
	}

	private static void reset() {
		selection.clear();
		dragging = false;
		marquee = false;
		dragStartPos.clear();
	}

	private static boolean isBin(Slot slot) {
		return slot instanceof JuxtTrashSlot;
	}

	private static boolean isCtrlDown() {
		// The live keyboard state is polled because the click handler receives no modifier flags.
		// Either Control key counts.
		return InputConstants.isKeyDown(
				Minecraft.getInstance().getWindow().getWindow(),
				GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.isKeyDown(
				Minecraft.getInstance().getWindow().getWindow(),
				GLFW.GLFW_KEY_RIGHT_CONTROL);
	}

	/** Prints the current slot positions as layout JSON and writes it to the config folder. */
	private static void export(AbstractContainerMenu menu) {
		// The file name comes from the row count, with 3 for any menu that is not a ChestMenu, the
		// same default ChestArt uses.
		final int rows = menu instanceof ChestMenu chest
				? chest.getRowCount() : 3;
		final String name = ContainerSlotOffsetLayout.layoutName(rows);

		final StringBuilder sb = new StringBuilder();
		sb.append("{\n");
		sb.append("  \"absolute\": true,\n");
		sb.append("  \"offsetX\": 0,\n");
		sb.append("  \"offsetY\": 0,\n");
		sb.append("  \"slots\": [\n");
		// Every slot is written in menu order, bin slots included, with a comma after each entry
		// except the last. Entry i in the file therefore matches menu.slots index i.
		for (int i = 0; i < menu.slots.size(); i++) {
			final Slot slot = menu.slots.get(i);
			sb.append("    { \"x\": ").append(slot.x)
			  .append(", \"y\": ").append(slot.y).append(" }");
			if (i < menu.slots.size() - 1) {
				sb.append(',');
			}
			sb.append('\n');
		}
		sb.append("  ]\n");
		sb.append("}\n");
		final String json = sb.toString();
		System.out.println("[elvifen] " + name + ":\n" + json);

		// Write into the config folder and reload the layouts so it applies on
		// the next open. Best-effort; the console copy above survives any failure.
		try {
			final Path dir =
					LoaderBridge.getInstance().getConfigDir().resolve("elvifen");
			Files.createDirectories(dir);
			final Path file = dir.resolve(name);
			// Files.writeString creates the file or overwrites an existing one. reload() then
			// re-reads the layouts so the next open uses the new positions.
			Files.writeString(file, json);
			ContainerSlotOffsetLayout.reload();
			System.out.println("[elvifen] Exported to " + file.toAbsolutePath()
					+ " (applies on next open; copy into assets/elvifen/ when final)");
		} catch (final Exception e) {
			System.out.println("[elvifen] Export failed: " + e);
		}
	}

	private static int leftPos(AbstractContainerScreen<?> screen) {
		// The accessor mixin exposes the screen's left and top offsets, which slot coordinates are
		// relative to.
		return ((AbstractContainerScreenAccessor) screen).elvifen$getLeftPos();
	}

	private static int topPos(AbstractContainerScreen<?> screen) {
		return ((AbstractContainerScreenAccessor) screen).elvifen$getTopPos();
	}
}
