/*
 * Stand-in for Minecraft's EquipmentSlot: the hands and the four armour slots; an armour slot's
 * index counts from the feet (0) up to the head (3), a hand's from the main hand (0).
 */
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(false, 0),
    OFFHAND(false, 1),
    FEET(true, 0),
    LEGS(true, 1),
    CHEST(true, 2),
    HEAD(true, 3);

    private final boolean armor;
    private final int index;

    EquipmentSlot(boolean armor, int index) {
        this.armor = armor;
        this.index = index;
    }

    public boolean isArmor() {
        return armor;
    }

    public int getIndex() {
        return index;
    }
}
