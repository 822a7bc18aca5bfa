/*
 * Stand-in for Minecraft's Item: an item kind, named by its id.
 * An item worn in an equipment slot (armour, elytra, shield) names that slot.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public class Item {
    private int maxDamage;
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

    /** How much wear the item takes before it breaks; 0 for items that don't wear. */
    public int maxDamage() {
        return maxDamage;
    }

    public Item withMaxDamage(int maxDamage) {
        this.maxDamage = maxDamage;
        return this;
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
