/*
 * Stand-in for Minecraft's Player: the player's inventory and its inventory menu.
 * Also its profile (whose name is its scoreboard name) and abilities; its equipment lives in the
 * inventory: the selected hotbar slot, the armour slots 36 (feet) to 39 (head) and the offhand 40.
 */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu;
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.containerMenu = this.inventoryMenu = new InventoryMenu(inventory, true, this);
    }

    public int experienceLevel;
    public float experienceProgress;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    /** The experience the current level takes to fill, as the game counts it. */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm arm) {
        mainArm = arm;
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.literal(getGameProfile().getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Whether using items costs nothing, as in creative mode. */
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventorySlot(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(inventorySlot(slot), stack);
    }

    private int inventorySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.selected;
        if (slot == EquipmentSlot.OFFHAND) return Inventory.INVENTORY_SIZE + 4;
        return Inventory.INVENTORY_SIZE + slot.getIndex();
    }
}
