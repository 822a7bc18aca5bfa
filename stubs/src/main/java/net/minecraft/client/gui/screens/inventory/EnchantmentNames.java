/*
 * Stand-in for Minecraft's EnchantmentNames: the glyph names shown on enchantment offers.
 */
package net.minecraft.client.gui.screens.inventory;

public class EnchantmentNames {
}
