/*
 * Decides per screen whether the mod's container art and layout apply, reading the switches from
 * ElviFenConfigManager. Screens are sorted by class first. Any other container screen is mapped
 * through its menu type to a ContainerCategory, and that category's switch decides. Objects that
 * are not container screens, and menu types without a category, always get false.
 */
package elvifen.util;

import elvifen.config.ContainerCategory;
import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.HorseInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.inventory.MenuType;

/**
 * Config gate for the container screen mixins: whether a screen gets the mod's
 * art and layout. The inventory and creative screens have their own switches,
 * horse inventories use the ANIMALS category, and other container screens use
 * the category of their menu type; a disabled screen stays vanilla.
 */
public final class ContainerFeatures {

	private ContainerFeatures() {}

	/** Gates by screen kind — see the class doc. */
	public static boolean enabled(Object screen) {
		// The three special screens are tested before the AbstractContainerScreen branch. They are
		// container screens too and would otherwise be gated by their menu type.
		if (screen instanceof InventoryScreen) {
			return ElviFenConfigManager.useInventoryScreen();
		}
		if (screen instanceof CreativeModeInventoryScreen) {
			return ElviFenConfigManager.useCreativeScreen();
		}
		if (screen instanceof HorseInventoryScreen) {
			return ElviFenConfigManager.useContainer(ContainerCategory.ANIMALS);
		}
		if (screen instanceof AbstractContainerScreen) {
			// The accessor mixin exposes the screen's menu so its type can be looked up.
			return enabled(((AbstractContainerScreenAccessor) screen).elvifen$getMenu().getType());
		}
		return false;
	}

	/** Whether the category of this menu type is enabled; menu types without a category are not. */
	public static boolean enabled(MenuType<?> type) {
		final ContainerCategory category = category(type);
		return category != null && ElviFenConfigManager.useContainer(category);
	}

	private static ContainerCategory category(MenuType<?> type) {
		// A null type has no category, so enabled(MenuType) returns false for it.
		if (type == null) return null;
		// Types are compared by identity against the registered constants. All the generic grids,
		// the 3x3 grid, the hopper and the shulker box share the STORAGE switch.
		if (type == MenuType.GENERIC_9x1 || type == MenuType.GENERIC_9x2
				|| type == MenuType.GENERIC_9x3 || type == MenuType.GENERIC_9x4
				|| type == MenuType.GENERIC_9x5 || type == MenuType.GENERIC_9x6
				|| type == MenuType.GENERIC_3x3
				|| type == MenuType.HOPPER || type == MenuType.SHULKER_BOX) {
			return ContainerCategory.STORAGE;
		}
		if (type == MenuType.FURNACE || type == MenuType.BLAST_FURNACE
				|| type == MenuType.SMOKER) {
			return ContainerCategory.FURNACES;
		}
		if (type == MenuType.CRAFTING) return ContainerCategory.CRAFTING;
		if (type == MenuType.ANVIL) return ContainerCategory.ANVIL;
		if (type == MenuType.SMITHING) return ContainerCategory.SMITHING;
		if (type == MenuType.GRINDSTONE) return ContainerCategory.GRINDSTONE;
		if (type == MenuType.STONECUTTER) return ContainerCategory.STONECUTTER;
		if (type == MenuType.LOOM) return ContainerCategory.LOOM;
		if (type == MenuType.CARTOGRAPHY_TABLE) return ContainerCategory.CARTOGRAPHY;
		if (type == MenuType.BREWING_STAND) return ContainerCategory.BREWING;
		if (type == MenuType.ENCHANTMENT) return ContainerCategory.ENCHANTING;
		if (type == MenuType.BEACON) return ContainerCategory.BEACON;
		if (type == MenuType.CRAFTER_3x3) return ContainerCategory.CRAFTER;
		if (type == MenuType.MERCHANT) return ContainerCategory.TRADING;
		// Any menu type not listed here gets no category, so its screen stays vanilla.
		return null;
	}
}
