/*
 * Connects the survival and creative inventory screens to the Trinkets mod entirely through
 * reflection, so the class loads and runs when that mod is absent. Entry points first check the
 * once-computed PRESENT flag or active(), then look classes and members up by name at call time.
 * On any reflective failure they log through warn, which reports only the first problem, and fall
 * back to the unchanged input. positionSidebar and creativeGroupPosition relocate trinket popups,
 * and addCreativeSlots rebuilds the creative trinket slots. updateElytra places the elytra slot
 * beside the chest slot and shows it only while the chest slot or its popup is hovered.
 */
package elvifen.compat;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elvifen.ElviFen;
import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.mixin.client.SlotAccessor;
import elvifen.platform.LoaderBridge;
import elvifen.util.CreativeSlotUtil;
import elvifen.util.CreativeSurvivalSlotLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public final class TrinketsCompat {
    /**
     * Computed once at class load; when false, most entry points return at once without any
     * reflection. active() and isElytraSlot do not consult it.
     */
    private static final boolean PRESENT = LoaderBridge.getInstance().isModLoaded("trinkets_updated");
    /**
     * Set by the first warn call, so every later failure is silent for the life of the class.
     */
    private static boolean warned;

    private TrinketsCompat() {
    }

    /**
     * Asks the Trinkets menu to rebuild its trinket slots only when the given menu is of that
     * type; other menus are left alone.
     */
    public static void refresh(AbstractContainerMenu menu) {
        if (!PRESENT) return;
        try {
            Class<?> menuClass = Class.forName("eu.pb4.trinkets.impl.TrinketInventoryMenu");
            if (menuClass.isInstance(menu)) {
                menuClass.getMethod("trinkets$updateTrinketSlots", boolean.class).invoke(menu, false);
            }
        } catch (ReflectiveOperationException e) {
            warn(e);
        }
    }

    /**
     * Forwards the graphics to the Trinkets manager's background draw, invoked with no receiver.
     */
    public static void drawBackground(GuiGraphics graphics) {
        if (!PRESENT) return;
        try {
            Class.forName("eu.pb4.trinkets.impl.client.TrinketScreenManager")
                    .getMethod("drawBackground", GuiGraphics.class)
                    .invoke(null, graphics);
        } catch (ReflectiveOperationException e) {
            warn(e);
        }
    }

    /**
     * Rewrites a popup layout in place. Groups not attached to a vanilla slot are packed into a
     * sidebar grid, and every trinket slot of a moved group is shifted by that group's move;
     * slot-attached groups keep their positions. Both maps are filled only after every step
     * succeeds, so a failure leaves them unchanged and returns false.
     */
    public static boolean positionSidebar(Map<Object, Object> positions, Map<Object, List<Object>> slotInfo) {
        try {
            Map<Object, Object> newPositions = new HashMap<>();
            Map<Object, List<Object>> newSlots = new HashMap<>();
            Map<String, int[]> resolved = new HashMap<>();
            List<Object> groups = new ArrayList<>(positions.keySet());
            // Orders groups by x descending, then y ascending: a group at (20, 0) keys to -20000
            // and one at (10, 5) to -9995, so the x = 20 group comes first. Reflective failures
            // are wrapped in IllegalStateException because the comparator cannot throw checked
            // exceptions; the outer catch handles that type too.
            groups.sort(Comparator.comparingInt(group -> {
                try {
                    Object pos = positions.get(group);
                    Class<?> type = pos.getClass();
                    return -((Integer) type.getMethod("x").invoke(pos)).intValue() * 1000
                            + ((Integer) type.getMethod("y").invoke(pos)).intValue();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }));
            // Counts only sidebar groups, so slot-attached groups leave no gaps in the grid.
            int popups = 0;
            for (int i = 0; i < groups.size(); i++) {
                Object group = groups.get(i);
                Object pos = positions.get(group);
                Class<?> posType = pos.getClass();
                int x = (Integer) posType.getMethod("x").invoke(pos);
                int y = (Integer) posType.getMethod("y").invoke(pos);
                boolean hasSlot = (Boolean) Class.forName("eu.pb4.trinkets.api.SlotGroup")
                        .getMethod("hasSlotAttachment")
                        .invoke(group);
                if (!hasSlot) {
                    // Four rows per column, 18 pixels apart: the sixth sidebar group (popups = 5)
                    // lands at (26, 50).
                    int newX = 8 + popups / 4 * 18;
                    int newY = 32 + popups % 4 * 18;
                    popups++;
                    // The new position is built from the original position's class through an
                    // (int, int) constructor.
                    newPositions.put(group, posType.getConstructor(int.class, int.class).newInstance(newX, newY));
                    String name = (String) Class.forName("eu.pb4.trinkets.api.SlotGroup")
                            .getMethod("name")
                            .invoke(group);
                    // Stores the move as a delta keyed by group name; for example, a group moved
                    // from (60, 10) to (26, 50) gets (-34, 40). The slot pass below looks the
                    // delta up by each SlotType's group name.
                    resolved.put(name, new int[]{newX - x, newY - y});
                }
            }
            for (Map.Entry<Object, List<Object>> entry : slotInfo.entrySet()) {
                String group = (String) Class.forName("eu.pb4.trinkets.api.SlotType")
                        .getMethod("group")
                        .invoke(entry.getKey());
                int[] offset = resolved.get(group);
                // Slot types whose group was not moved keep their original slot list.
                if (offset == null) continue;
                List<Object> moved = new ArrayList<>();
                for (Object slot : entry.getValue()) {
                    Class<?> type = slot.getClass();
                    int x = (Integer) type.getMethod("x").invoke(slot);
                    int y = (Integer) type.getMethod("y").invoke(slot);
                    // Collects what reposition returns at the shifted coordinates; the list in
                    // slotInfo is not modified during the pass.
                    moved.add(type.getMethod("reposition", int.class, int.class)
                            .invoke(slot, x + offset[0], y + offset[1]));
                }
                newSlots.put(entry.getKey(), moved);
            }
            // putAll replaces entries only for moved keys; unmoved groups and slot types keep
            // their existing values.
            positions.putAll(newPositions);
            slotInfo.putAll(newSlots);
            return true;
        } catch (ReflectiveOperationException | IllegalStateException e) {
            warn(e);
            return false;
        }
    }

    /**
     * True only on a creative inventory screen with the creative option on, or on the survival
     * inventory screen with the inventory option on. Any other screen, including none, gives
     * false.
     */
    public static boolean active() {
        Screen screen = Minecraft.getInstance().screen;
        return screen instanceof CreativeModeInventoryScreen
                ? ElviFenConfigManager.useCreativeScreen()
                : screen instanceof InventoryScreen && ElviFenConfigManager.useInventoryScreen();
    }

    /**
     * Returns false without Trinkets, for null, or when the slot class cannot be found.
     */
    public static boolean isTrinket(Slot slot) {
        if (!PRESENT || slot == null) return false;
        try {
            return Class.forName("eu.pb4.trinkets.impl.slots.TrinketSlot").isInstance(slot);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Maps a Trinkets group to its spot on the creative screen. It returns the fallback unchanged
     * when the feature is inactive, the fallback is null, or any lookup fails. The result is built
     * with the fallback's class through an (int, int) constructor.
     */
    public static Object creativeGroupPosition(Object group, Object fallback) {
        if (!active() || fallback == null) return fallback;
        try {
            Class<?> slotGroup = Class.forName("eu.pb4.trinkets.api.SlotGroup");
            int x;
            int y;
            if ((Boolean) slotGroup.getMethod("hasSlotAttachment").invoke(group)) {
                int slot = (Integer) slotGroup.getMethod("slotId").invoke(group);
                int[] pos = CreativeSurvivalSlotLayout.getSlotPos(slot);
                // Slot ids of 46 and above, or ids with no layout entry, keep the fallback.
                if (pos == null || slot >= 46) return fallback;
                x = pos[0];
                y = pos[1];
            } else {
                // Groups without a slot attachment use the sidebar position held in the slot state
                // of the player's inventory menu.
                LocalPlayer player = Minecraft.getInstance().player;
                if (player == null) return fallback;
                Object slots = Class.forName("eu.pb4.trinkets.impl.TrinketInventoryMenu")
                        .getMethod("trinkets$getSlotState")
                        .invoke(player.inventoryMenu);
                Object pos = Class.forName("eu.pb4.trinkets.impl.client.slot.legacy.LegacyTrinketSlotState")
                        .getMethod("getGroupPos", slotGroup)
                        .invoke(slots, group);
                if (pos == null) return fallback;
                Class<?> posType = pos.getClass();
                // Mirrors the sidebar column to the left of the creative panel: the first sidebar
                // spot (8, 32) maps to (-34, 134), and (26, 50) maps to (-52, 152).
                x = -34 - (((Integer) posType.getMethod("x").invoke(pos)).intValue() - 8);
                y = 134 + ((Integer) posType.getMethod("y").invoke(pos)).intValue() - 32;
            }
            Class<?> type = fallback.getClass();
            return type.getConstructor(int.class, int.class).newInstance(x, y);
        } catch (ReflectiveOperationException e) {
            warn(e);
            return fallback;
        }
    }

    /**
     * Replaces the creative menu's trinket slots with creative wrappers around each survival
     * trinket slot of the player's inventory menu, placed by the screen's slot state. A failure
     * partway leaves the old trinket slots removed and only the wrappers made so far added.
     */
    public static void addCreativeSlots(CreativeModeInventoryScreen screen) {
        if (!PRESENT) return;
        try {
            LocalPlayer player = Minecraft.getInstance().player;
            if (player == null) return;
            CreativeModeInventoryScreen.ItemPickerMenu menu = (CreativeModeInventoryScreen.ItemPickerMenu) (Object) screen.getMenu();
            // Removing first keeps repeated calls from stacking duplicate trinket slots.
            menu.slots.removeIf(TrinketsCompat::isTrinket);
            Class<?> screenType = Class.forName("eu.pb4.trinkets.impl.client.TrinketScreen");
            Object sourceState = screenType.getMethod("trinkets$getSlotState").invoke(screen);
            Class<?> stateType = Class.forName("eu.pb4.trinkets.impl.slots.TrinketSlotState");
            Class<?> inventory = Class.forName("eu.pb4.trinkets.api.TrinketInventory");
            Class<?> survivalSlot = Class.forName("eu.pb4.trinkets.impl.slots.SurvivalTrinketSlot");
            Constructor<?> ctor = Class.forName("eu.pb4.trinkets.impl.client.CreativeTrinketSlot")
                    .getConstructor(survivalSlot, int.class, int.class, int.class);
            // The index passed to getSlotConfig counts only survival trinket slots, in inventory
            // menu order, not all menu slots.
            int id = 0;
            for (Slot slot : player.inventoryMenu.slots) {
                if (!survivalSlot.isInstance(slot)) continue;
                Object config = stateType.getMethod("getSlotConfig", int.class, inventory, int.class)
                        .invoke(sourceState, id++, slot.container, slot.getContainerSlot());
                int x = (Integer) config.getClass().getMethod("x").invoke(config);
                int y = (Integer) config.getClass().getMethod("y").invoke(config);
                Slot created = (Slot) ctor.newInstance(slot, slot.getContainerSlot(), x, y);
                menu.slots.add(created);
            }
        } catch (ReflectiveOperationException e) {
            warn(e);
        }
    }

    /**
     * Passes the given coordinates to the Trinkets manager's update, invoked with no receiver.
     */
    public static void update(float x, float y) {
        if (!PRESENT) return;
        try {
            Class.forName("eu.pb4.trinkets.impl.client.TrinketScreenManager")
                    .getMethod("update", float.class, float.class)
                    .invoke(null, x, y);
        } catch (ReflectiveOperationException e) {
            warn(e);
        }
    }

    public static void creativeForeground(CreativeModeInventoryScreen screen, GuiGraphics graphics, int mouseX, int mouseY) {
        foreground(screen, graphics, mouseX, mouseY);
    }

    public static void foreground(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) {
        if (!PRESENT) return;
    }

    /**
     * Compares the exact class name, so subclasses of that widget do not count.
     */
    public static boolean isElytraSlot(Slot slot) {
        return slot != null
                && slot.getClass().getName().equals("com.equinox.ElytraSlotWidget");
    }

    /**
     * Widens a popup by one only when the feature is active, the group is attached to slot id 6,
     * and the current menu holds an elytra slot, directly or behind a creative slot wrapper. Every
     * other case returns width unchanged.
     */
    public static int popupWidth(int width, Object group) {
        if (!active()) return width;
        try {
            Class<?> slotGroup = Class.forName("eu.pb4.trinkets.api.SlotGroup");
            if (!(Boolean) slotGroup.getMethod("hasSlotAttachment").invoke(group)) return width;
            if (((Integer) slotGroup.getMethod("slotId").invoke(group)) != 6) return width;
            // The cast holds because active() already required a survival or creative inventory
            // screen.
            AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
            for (Slot slot : screen.getMenu().slots) {
                Slot target = CreativeSlotUtil.isSlotWrapper(slot) ? CreativeSlotUtil.getSlotWrapperTarget(slot) : slot;
                if (isElytraSlot(target)) return width + 1;
            }
        } catch (ReflectiveOperationException e) {
            warn(e);
        }
        return width;
    }

    /**
     * Places the elytra slot one slot width (18) left of the leftmost Trinkets slot in the slot-6
     * group, or left of x when none is found. For example, x = 77 with group slots at 59 and 77
     * puts the elytra slot at 41.
     */
    public static void positionElytra(Slot slot, int x, int y) {
        int screenX = x;
        if (PRESENT && Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen) {
            try {
                Class<?> trinketSlot = Class.forName("eu.pb4.trinkets.impl.slots.TrinketSlot");
                Class<?> group = Class.forName("eu.pb4.trinkets.api.SlotGroup");
                for (Slot current : screen.getMenu().slots) {
                    if (!isTrinket(current)) continue;

                    Object slotGroup = trinketSlot.getMethod("getGroup").invoke(current);
                    if ((Boolean) group.getMethod("hasSlotAttachment").invoke(slotGroup)
                            && (Integer) group.getMethod("slotId").invoke(slotGroup) == 6) {
                        screenX = Math.min(screenX, current.x);
                    }
                }
            } catch (ReflectiveOperationException e) {
                warn(e);
            }
        }
        // Writes through the accessor on the slot passed in, which may be a creative wrapper
        // rather than the wrapped elytra slot.
        SlotAccessor accessor = (SlotAccessor) slot;
        accessor.elvifen$setX(screenX - 18);
        accessor.elvifen$setY(y);
    }

    /**
     * popupWidth(0, group) is nonzero only when the elytra widening applies, so other groups keep
     * x. When it applies, a legacy slot width of 2 becomes 3, which is odd, and the popup moves
     * one slot (18) left; a width of 1 becomes 2 and x is kept.
     */
    public static int popupLeft(int x, Object group) {
        if (popupWidth(0, group) == 0) return x;
        try {
            Object screen = Minecraft.getInstance().screen;
            Object state = Class.forName("eu.pb4.trinkets.impl.client.TrinketScreen")
                    .getMethod("trinkets$getSlotState")
                    .invoke(screen);
            int width = (Integer) Class.forName("eu.pb4.trinkets.impl.client.slot.legacy.LegacyTrinketSlotState")
                    .getMethod("getSlotWidth", Class.forName("eu.pb4.trinkets.api.SlotGroup"))
                    .invoke(state, group) + 1;
            if ((width & 1) != 0) return x - 18;
        } catch (ReflectiveOperationException e) {
            warn(e);
        }
        return x;
    }

    /**
     * Returns false when it does not handle the screen: not a survival or creative inventory, or
     * the feature is off. Otherwise it returns true, even when there is no player and nothing is
     * changed.
     */
    public static boolean updateElytra(Minecraft client) {
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) return false;
        if (!(screen instanceof InventoryScreen)
                && !(screen instanceof CreativeModeInventoryScreen)) return false;
        if (!active()) return false;

        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        AbstractContainerMenu menu = screen.getMenu();
        if (client.player == null) return true;

        boolean creative = screen instanceof CreativeModeInventoryScreen;
        // Index 6 of the inventory menu is used as the chest slot; on the creative screen its
        // position comes from the creative layout instead.
        Slot chest = client.player.inventoryMenu.slots.get(6);
        int[] pos = creative
                ? CreativeSurvivalSlotLayout.getSlotPos(6)
                : new int[]{chest.x, chest.y};
        // Converts raw window pixels to GUI-scaled units relative to the container's top-left
        // corner. With a 1920-pixel window scaled to 480 and leftPos 120, a cursor at 800 gives
        // 80.
        double mouseX = client.mouseHandler.xpos() * client.getWindow().getGuiScaledWidth()
                / client.getWindow().getScreenWidth() - accessor.elvifen$getLeftPos();
        double mouseY = client.mouseHandler.ypos() * client.getWindow().getGuiScaledHeight()
                / client.getWindow().getScreenHeight() - accessor.elvifen$getTopPos();
        boolean hasElytra = false;
        // The default popup column sits one slot left of the chest slot; the loop overwrites it
        // with the last elytra slot's x.
        int popupLeft = pos[0] - 18;
        for (Slot slot : menu.slots) {
            Slot target = CreativeSlotUtil.isSlotWrapper(slot) ? CreativeSlotUtil.getSlotWrapperTarget(slot) : slot;
            if (!isElytraSlot(target)) continue;

            // isActive reflects the value set at the end of the previous call, so this reports
            // whether the elytra slot was being shown.
            hasElytra |= target.isActive();
            // positionElytra must run before slot.x is read, so that popupLeft gets the new
            // position.
            positionElytra(slot, pos[0], pos[1]);
            popupLeft = slot.x;
        }
        // The hover box runs from one pixel before the slot to 17 past it, an 18-pixel square.
        boolean hovered = mouseY >= pos[1] - 1 && mouseY < pos[1] + 17
                && mouseX >= pos[0] - 1 && mouseX < pos[0] + 17;
        // Without Trinkets there are no popup bounds to extend, so a shown elytra slot's own box
        // keeps it hovered.
        if (!PRESENT && hasElytra) {
            hovered |= mouseY >= pos[1] - 1 && mouseY < pos[1] + 17
                    && mouseX >= popupLeft - 1 && mouseX < popupLeft + 17;
        }
        if (PRESENT) {
            try {
                Class<?> group = Class.forName("eu.pb4.trinkets.api.SlotGroup");
                Object activeGroup = Class.forName("eu.pb4.trinkets.impl.client.TrinketsClient")
                        .getField("activeGroup")
                        .get(null);
                // The popup bounds are widened only when the open Trinkets popup belongs to the
                // chest slot group.
                if (activeGroup != null
                        && (Boolean) group.getMethod("hasSlotAttachment").invoke(activeGroup)
                        && (Integer) group.getMethod("slotId").invoke(activeGroup) == 6) {
                    Class<?> manager = Class.forName("eu.pb4.trinkets.impl.client.slot.legacy.LegacyTrinketScreenManager");
                    Object popupManager = manager.getField("INSTANCE").get(null);
                    Object bounds = manager.getField("currentBounds").get(popupManager);
                    Class<?> boundsType = bounds.getClass();
                    int left = (Integer) boundsType.getMethod("getX").invoke(bounds);
                    int top = (Integer) boundsType.getMethod("getY").invoke(bounds);
                    int right = left + (Integer) boundsType.getMethod("getWidth").invoke(bounds);
                    int bottom = top + (Integer) boundsType.getMethod("getHeight").invoke(bounds);
                    // Grows the popup bounds to cover the elytra column and the chest slot. Bounds
                    // (50, 40, 20, 30) with popupLeft 41 and the chest at (59, 26) become (40, 25,
                    // 36, 45). The new object is stored back, so Trinkets also sees the larger
                    // area.
                    left = Math.min(left, popupLeft - 1);
                    top = Math.min(top, pos[1] - 1);
                    right = Math.max(right, pos[0] + 17);
                    bottom = Math.max(bottom, pos[1] + 17);
                    manager.getField("currentBounds").set(popupManager,
                            boundsType.getConstructor(int.class, int.class, int.class, int.class)
                                    .newInstance(left, top, right - left, bottom - top));
                    hovered |= mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom;
                    Object activeType = Class.forName("eu.pb4.trinkets.impl.client.TrinketsClient")
                            .getField("activeType")
                            .get(null);
                    // While a slot type's expanded view is open, its bounds also count as hovered;
                    // the mouse is rounded to whole pixels for contains.
                    if (activeType != null) {
                        Object typeBounds = manager.getField("typeBounds").get(popupManager);
                        hovered |= (Boolean) boundsType.getMethod("contains", int.class, int.class)
                                .invoke(typeBounds, (int) Math.round(mouseX), (int) Math.round(mouseY));
                    }
                }
            } catch (ReflectiveOperationException e) {
                warn(e);
            }
        }
        // Shows every elytra slot only while the chest slot, the elytra box or the widened popup
        // is hovered, and hides it otherwise.
        for (Slot slot : menu.slots) {
            Slot target = CreativeSlotUtil.isSlotWrapper(slot) ? CreativeSlotUtil.getSlotWrapperTarget(slot) : slot;
            if (!isElytraSlot(target)) continue;

            try {
                target.getClass().getMethod("equinox$setActive", boolean.class).invoke(target, hovered);
            } catch (ReflectiveOperationException e) {
                warn(e);
            }
        }
        return true;
    }

    /**
     * Tests whether the absolute mouse position lies inside any active trinket or elytra slot's
     * 18-pixel hover box, using the menu slot's own coordinates relative to the container.
     */
    public static boolean insideExtraSlot(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        double x = mouseX - accessor.elvifen$getLeftPos();
        double y = mouseY - accessor.elvifen$getTopPos();
        for (Slot slot : screen.getMenu().slots) {
            Slot target = CreativeSlotUtil.isSlotWrapper(slot) ? CreativeSlotUtil.getSlotWrapperTarget(slot) : slot;
            if ((isTrinket(slot) || isElytraSlot(target))
                    && slot.isActive()
                    && x >= slot.x - 1 && x < slot.x + 17
                    && y >= slot.y - 1 && y < slot.y + 17) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs only the first failure, with its stack trace; every later one is dropped.
     */
    private static void warn(Exception error) {
        if (!warned) {
            warned = true;
            ElviFen.LOGGER.warn("Trinkets UI integration could not be applied", error);
        }
    }
}
