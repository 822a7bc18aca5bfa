/*
 * Stand-in for Minecraft's Enchantment: an enchantment, named by its description, with its
 * highest level.
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(Component description, int maxLevel, boolean curse) {
    /** The name with its level in roman numerals (none for a one-level enchantment); curses red. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        name.withStyle(enchantment.value().curse() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || enchantment.value().maxLevel() != 1) name.append(" ").append(Component.translatable("enchantment.level." + level));
        return name;
    }
}
