/*
 * Stand-in for Minecraft's AdvancementToast: the toast of a finished advancement.
 */
package net.minecraft.client.gui.components.toasts;

public class AdvancementToast implements Toast {
}
