/*
 * Reaches into CreativeModeInventoryScreen's private nested slot classes and fields through
 * reflection, with plain fallbacks. resolveInnerClasses finds the classes by structure. Field
 * names come from MappingUtil, with a scan by type when the lookup by name fails. Every resolved
 * class, constructor and field is kept in static fields for later calls. The factories fall back
 * to JuxtSlotWrapper and JuxtCreativeSlot when a constructor throws, and the instance checks
 * accept both kinds; resetTracking separately rebuilds a menu's change-tracking lists.
 */
package elvifen.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.mixin.client.CreativeMenuTrackingAccessor;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Reflection utilities for creative mode inventory slot manipulation.
 * Provides access to vanilla creative inventory internals.
 */
public final class CreativeSlotUtil
{
    /**
     * Owner names and type descriptors passed to MappingUtil.mapField, which yields the names used
     * with getDeclaredField; they are resolved once, when the class initializes.
     */
    private static final String CREATIVE_SCREEN =
        "net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen";
    private static final String SLOT_WRAPPER =
        "net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen$SlotWrapper";
    private static final String SLOT_DESC = "Lnet/minecraft/world/inventory/Slot;";
    private static final String CONTAINER_DESC = "Lnet/minecraft/world/SimpleContainer;";

    // Mapped field names
    private static final String SLOT_WRAPPER_TARGET_FIELD =
        MappingUtil.mapField(SLOT_WRAPPER, "target", SLOT_DESC);
    private static final String CONTAINER_FIELD =
        MappingUtil.mapField(CREATIVE_SCREEN, "CONTAINER", CONTAINER_DESC);
    private static final String DESTROY_SLOT_FIELD =
        MappingUtil.mapField(CREATIVE_SCREEN, "destroyItemSlot", SLOT_DESC);

    /**
     * Filled by resolveInnerClasses; while one stays null, every getter call runs the scan again.
     */
    private static Class<?> slotWrapperClass;
    private static Class<?> customSlotClass;

    /**
     * Cached after the first successful getDeclaredConstructor, so later calls only invoke
     * newInstance.
     */
    private static Constructor<?> slotWrapperCtor;
    private static Constructor<?> customSlotCtor;

    /**
     * Cached once found. destroySlotField can also be set by findDestroySlotByInstance, so a field
     * found by scanning is read directly on later calls.
     */
    private static Field slotWrapperTargetField;
    private static Field creativeContainerField;
    private static Field destroySlotField;

    /**
     * Created on first need and then reused; only returned when the reflective read of the
     * creative container throws a ReflectiveOperationException.
     */
    private static SimpleContainer fallbackContainer;
    private static final int FALLBACK_CONTAINER_SIZE = 76;

    private CreativeSlotUtil()
    {
    }

    /**
     * Reinitializes the menu's slot change tracking: the last-known stacks are
     * set to copies of the current slot stacks and the remote stacks to empty.
     */
    public static void resetTracking(final AbstractContainerMenu menu)
    {
        // The menu must implement the tracking accessor, or the cast throws. Both lists are
        // cleared and rebuilt with one entry per slot in slot order, so their sizes match
        // menu.slots. The last-known list gets copies of the current stacks and the remote list
        // gets EMPTY.
        final CreativeMenuTrackingAccessor tracking =
            (CreativeMenuTrackingAccessor) menu;
        final NonNullList<ItemStack> last = tracking.elvifen$lastSlots();
        final NonNullList<Object> remote = tracking.elvifen$remoteSlots();
        last.clear();
        remote.clear();
        for (final Slot slot : menu.slots)
        {
            last.add(slot.getItem().copy());
            remote.add(ItemStack.EMPTY);
        }
    }

    public static boolean isSlotWrapper(final Slot slot)
    {
        if (slot == null)
        {
            return false;
        }
        // The fallback wrapper is recognized directly, without reflection.
        if (slot instanceof JuxtSlotWrapper)
        {
            return true;
        }
        return getSlotWrapperClass() != null
            && getSlotWrapperClass().isInstance(slot);
    }

    public static boolean isCustomCreativeSlot(final Slot slot)
    {
        if (slot == null)
        {
            return false;
        }
        if (slot instanceof JuxtCreativeSlot)
        {
            return true;
        }
        return getCustomSlotClass() != null
            && getCustomSlotClass().isInstance(slot);
    }

    public static Slot createSlotWrapper(final Slot target, final int index,
        final int x, final int y)
    {
        try
        {
            // When no wrapper class is resolved, null is returned rather than the fallback; the
            // fallback only covers reflection failures such as a missing constructor or a throwing
            // one.
            if (slotWrapperCtor == null)
            {
                final Class<?> clazz = getSlotWrapperClass();
                if (clazz == null)
                {
                    return null;
                }
                slotWrapperCtor = clazz.getDeclaredConstructor(
                    Slot.class, int.class, int.class, int.class);
                slotWrapperCtor.setAccessible(true);
            }
            return (Slot) slotWrapperCtor.newInstance(target, index, x, y);
        }
        catch (final ReflectiveOperationException e)
        {
            // Fallback to our own implementation
            return new JuxtSlotWrapper(target, index, x, y);
        }
    }

    public static Slot createCustomCreativeSlot(final SimpleContainer container,
        final int index, final int x, final int y)
    {
        try
        {
            // Same pattern as createSlotWrapper: null when no class is resolved, and
            // JuxtCreativeSlot when the reflective constructor fails.
            if (customSlotCtor == null)
            {
                final Class<?> clazz = getCustomSlotClass();
                if (clazz == null)
                {
                    return null;
                }
                customSlotCtor = clazz.getDeclaredConstructor(
                    Container.class, int.class, int.class, int.class);
                customSlotCtor.setAccessible(true);
            }
            return (Slot) customSlotCtor.newInstance(container, index, x, y);
        }
        catch (final ReflectiveOperationException e)
        {
            // Fallback to our own implementation
            return new JuxtCreativeSlot(container, index, x, y);
        }
    }

    public static Slot getSlotWrapperTarget(final Slot wrapper)
    {
        // If it's our own wrapper, access directly
        if (wrapper instanceof JuxtSlotWrapper juxtWrapper)
        {
            return juxtWrapper.getTarget();
        }

        // Otherwise try reflection for vanilla wrapper
        try
        {
            if (slotWrapperTargetField == null)
            {
                final Class<?> clazz = getSlotWrapperClass();
                if (clazz == null)
                {
                    return null;
                }
                Field field;
                try
                {
                    field = clazz.getDeclaredField(SLOT_WRAPPER_TARGET_FIELD);
                }
                catch (final NoSuchFieldException ex)
                {
                    // Field name may vary - search for Slot-typed field
                    field = null;
                    // Takes the first Slot-typed field that getDeclaredFields reports.
                    for (final Field candidate : clazz.getDeclaredFields())
                    {
                        if (Slot.class.isAssignableFrom(candidate.getType()))
                        {
                            field = candidate;
                            break;
                        }
                    }
                }
                if (field == null)
                {
                    return null;
                }
                slotWrapperTargetField = field;
                slotWrapperTargetField.setAccessible(true);
            }

            // Rejects a wrapper of another class before the read, returning null instead of
            // letting Field.get throw.
            if (!slotWrapperTargetField.getDeclaringClass().isInstance(wrapper))
            {
                return null;
            }
            return (Slot) slotWrapperTargetField.get(wrapper);
        }
        catch (final ReflectiveOperationException | RuntimeException e)
        {
            return null;
        }
    }

    public static SimpleContainer getCreativeContainer()
    {
        try
        {
            if (creativeContainerField == null)
            {
                Field field;
                try
                {
                    field = CreativeModeInventoryScreen.class.getDeclaredField(CONTAINER_FIELD);
                }
                catch (final NoSuchFieldException ex)
                {
                    // Field name may vary - search for a static SimpleContainer field
                    field = null;
                    for (final Field candidate : CreativeModeInventoryScreen.class.getDeclaredFields())
                    {
                        // Only a static SimpleContainer field qualifies, since it is read with a
                        // null receiver below.
                        if (Modifier.isStatic(candidate.getModifiers())
                            && SimpleContainer.class.isAssignableFrom(candidate.getType()))
                        {
                            field = candidate;
                            break;
                        }
                    }
                }
                if (field == null)
                {
                    // A field missing by both name and type returns null; the fallback container
                    // is used only when a reflective call throws.
                    return null;
                }
                creativeContainerField = field;
                creativeContainerField.setAccessible(true);
            }
            return (SimpleContainer) creativeContainerField.get(null);
        }
        catch (final ReflectiveOperationException e)
        {
            // Fallback container for basic layout
            if (fallbackContainer == null)
            {
                fallbackContainer = new SimpleContainer(FALLBACK_CONTAINER_SIZE);
            }
            return fallbackContainer;
        }
    }

    /**
     * Tries three sources in order: the named field, a scan of the screen's instance Slot fields,
     * then the screen's menu slots. Each candidate is accepted only if its class name passes
     * isDestroySlot.
     */
    public static Slot getDestroyItemSlot(final Object screen)
    {
        try
        {
            if (destroySlotField == null)
            {
                Field field;
                try
                {
                    field = CreativeModeInventoryScreen.class.getDeclaredField(DESTROY_SLOT_FIELD);
                }
                catch (final NoSuchFieldException ex)
                {
                    field = null;
                }

                if (field == null)
                {
                    // Try to locate the instance field by type and class-name hint
                    final Slot resolved = findDestroySlotByInstance(screen);
                    if (resolved != null)
                    {
                        return resolved;
                    }

                    // Fallback: locate the destroy slot on the screen's menu
                    return findDestroySlotInMenu(screen);
                }

                destroySlotField = field;
                destroySlotField.setAccessible(true);
            }

            final Slot slot = (Slot) destroySlotField.get(screen);
            // A value that fails the class-name test, such as null, falls through to the two
            // scans.
            if (isDestroySlot(slot))
            {
                return slot;
            }

            final Slot resolved = findDestroySlotByInstance(screen);
            if (resolved != null)
            {
                return resolved;
            }

            return findDestroySlotInMenu(screen);
        }
        catch (final ReflectiveOperationException e)
        {
            return null;
        }
    }

    private static boolean isDestroySlot(final Slot slot)
    {
        if (slot == null)
        {
            return false;
        }

        // Matches by class name only. Example: a class whose name contains "DestroySlot" matches
        // because the lowercased name contains "destroy".
        final String name = slot.getClass().getName().toLowerCase();
        return name.contains("destroy") || name.contains("trash");
    }

    private static Slot findDestroySlotByInstance(final Object screen)
    {
        try
        {
            for (final Field candidate : CreativeModeInventoryScreen.class.getDeclaredFields())
            {
                if (Modifier.isStatic(candidate.getModifiers()))
                {
                    continue;
                }
                if (!Slot.class.isAssignableFrom(candidate.getType()))
                {
                    continue;
                }

                // A field whose value passes the test becomes destroySlotField, so later calls
                // read it directly.
                candidate.setAccessible(true);
                final Slot slot = (Slot) candidate.get(screen);
                if (isDestroySlot(slot))
                {
                    destroySlotField = candidate;
                    return slot;
                }
            }
            return null;
        }
        catch (final ReflectiveOperationException e)
        {
            return null;
        }
    }

    private static Slot findDestroySlotInMenu(final Object screen)
    {
        // Works only for screens that implement the accessor, and returns the first matching slot
        // in menu order.
        if (screen instanceof AbstractContainerScreenAccessor accessor)
        {
            final AbstractContainerMenu menu = accessor.elvifen$getMenu();
            if (menu == null)
            {
                return null;
            }

            for (final Slot slot : menu.slots)
            {
                if (!isDestroySlot(slot))
                {
                    continue;
                }
                return slot;
            }
        }
        return null;
    }

    private static Class<?> getSlotWrapperClass()
    {
        // Both getters run the same scan, which fills both classes at once.
        if (slotWrapperClass == null)
        {
            resolveInnerClasses();
        }
        return slotWrapperClass;
    }

    private static Class<?> getCustomSlotClass()
    {
        if (customSlotClass == null)
        {
            resolveInnerClasses();
        }
        return customSlotClass;
    }

    /**
     * Resolves the slot wrapper and custom creative slot classes structurally
     * from the declared inner classes of {@code CreativeModeInventoryScreen}:
     * both extend {@code Slot}; the wrapper has a {@code (Slot,int,int,int)}
     * constructor, the custom slot a {@code (Container,int,int,int)} one and
     * no {@code Slot} constructor.
     */
    private static void resolveInnerClasses()
    {
        // Each nested class that extends Slot is sorted by which exact constructors it declares.
        final Class<?>[] inner = CreativeModeInventoryScreen.class.getDeclaredClasses();
        for (final Class<?> clazz : inner)
        {
            if (!Slot.class.isAssignableFrom(clazz))
            {
                continue;
            }

            final boolean hasSlotCtor = hasConstructor(clazz,
                Slot.class, int.class, int.class, int.class);
            final boolean hasContainerCtor = hasConstructor(clazz,
                Container.class, int.class, int.class, int.class);

            // The first class with a Slot constructor becomes the wrapper. A class that also has a
            // Container constructor still counts only as the wrapper, and later matches never
            // replace an earlier one.
            if (hasSlotCtor && slotWrapperClass == null)
            {
                slotWrapperClass = clazz;
            }
            if (hasContainerCtor && customSlotClass == null && !hasSlotCtor)
            {
                customSlotClass = clazz;
            }
        }
    }

    private static boolean hasConstructor(final Class<?> clazz, final Class<?>... params)
    {
        try
        {
            // getDeclaredConstructor matches the exact parameter types only, so a constructor
            // taking a subtype such as SimpleContainer does not count.
            clazz.getDeclaredConstructor(params);
            return true;
        }
        catch (final NoSuchMethodException ex)
        {
            return false;
        }
    }
}
