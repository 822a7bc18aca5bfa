/*
 * Stand-in for Minecraft's SmithingTemplateItem: a smithing template, with the descriptions of the
 * base item and the addition it takes, shown for the empty smithing slots.
 */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SmithingTemplateItem extends Item {
    private final Component baseSlotDescription;
    private final Component additionSlotDescription;

    public SmithingTemplateItem(ResourceLocation id, Component baseSlotDescription, Component additionSlotDescription) {
        super(id, 64);
        this.baseSlotDescription = baseSlotDescription;
        this.additionSlotDescription = additionSlotDescription;
    }

    public Component getBaseSlotDescription() {
        return baseSlotDescription;
    }

    public Component getAdditionSlotDescription() {
        return additionSlotDescription;
    }
}
