/*
 * Stand-in for Minecraft's Item: an item kind, named by its id.
 * An item worn in an equipment slot (armour, elytra, shield) names that slot.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public class Item {
    private final ResourceLocation id;
    private final int maxStackSize;
    private final EquipmentSlot equipmentSlot;

    public Item(ResourceLocation id, int maxStackSize) {
        this(id, maxStackSize, null);
    }

    public Item(ResourceLocation id, int maxStackSize, EquipmentSlot equipmentSlot) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.equipmentSlot = equipmentSlot;
    }

    public ResourceLocation id() {
        return id;
    }

    /** The slot the item is worn in, or null when it is not worn. */
    public EquipmentSlot equipmentSlot() {
        return equipmentSlot;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public String getDescriptionId() {
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
