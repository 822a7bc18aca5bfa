/*
 * Stand-in for Minecraft's MenuType: the kinds of menu, named by id.
 */
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = register("generic_9x1");
    public static final MenuType<ChestMenu> GENERIC_9x2 = register("generic_9x2");
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3");
    public static final MenuType<ChestMenu> GENERIC_9x4 = register("generic_9x4");
    public static final MenuType<ChestMenu> GENERIC_9x5 = register("generic_9x5");
    public static final MenuType<ChestMenu> GENERIC_9x6 = register("generic_9x6");
    public static final MenuType<DispenserMenu> GENERIC_3x3 = register("generic_3x3");
    /**
     * Several types here carry AbstractContainerMenu where Minecraft names the menu's own class,
     * as MenuType<CrafterMenu> for this one.
     */
    public static final MenuType<AbstractContainerMenu> CRAFTER_3x3 = register("crafter_3x3");
    public static final MenuType<AbstractContainerMenu> ANVIL = register("anvil");
    public static final MenuType<AbstractContainerMenu> BEACON = register("beacon");
    public static final MenuType<AbstractContainerMenu> BLAST_FURNACE = register("blast_furnace");
    public static final MenuType<AbstractContainerMenu> BREWING_STAND = register("brewing_stand");
    public static final MenuType<CraftingMenu> CRAFTING = register("crafting");
    public static final MenuType<EnchantmentMenu> ENCHANTMENT = register("enchantment");
    public static final MenuType<AbstractContainerMenu> FURNACE = register("furnace");
    public static final MenuType<AbstractContainerMenu> GRINDSTONE = register("grindstone");
    public static final MenuType<HopperMenu> HOPPER = register("hopper");
    public static final MenuType<AbstractContainerMenu> LOOM = register("loom");
    public static final MenuType<AbstractContainerMenu> MERCHANT = register("merchant");
    public static final MenuType<ShulkerBoxMenu> SHULKER_BOX = register("shulker_box");
    public static final MenuType<AbstractContainerMenu> SMITHING = register("smithing");
    public static final MenuType<AbstractContainerMenu> SMOKER = register("smoker");
    public static final MenuType<AbstractContainerMenu> CARTOGRAPHY_TABLE = register("cartography_table");
    public static final MenuType<AbstractContainerMenu> STONECUTTER = register("stonecutter");

    private final ResourceLocation id;

    private MenuType(ResourceLocation id) {
        this.id = id;
    }

    /**
     * Only wraps the id; Minecraft's register also enters the type in the menu registry with a
     * factory for its menu.
     */
    private static <T extends AbstractContainerMenu> MenuType<T> register(String name) {
        return new MenuType<>(ResourceLocation.withDefaultNamespace(name));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
