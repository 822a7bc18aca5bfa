/*
 * Stand-in for Minecraft's TutorialToast: a tutorial hint toast.
 */
package net.minecraft.client.gui.components.toasts;

public class TutorialToast implements Toast {
}
