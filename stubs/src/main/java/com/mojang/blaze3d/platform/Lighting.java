/*
 * Stand-in for Minecraft's Lighting: switches the light directions used for models drawn in the
 * GUI. Nothing is drawn here, so switching has no effect.
 */
package com.mojang.blaze3d.platform;

public class Lighting {
    private Lighting() {
    }

    /** Lights a model shown in an inventory-style preview. */
    public static void setupForEntityInInventory() {
    }

    /** Goes back to the lighting of items drawn in the GUI. */
    public static void setupFor3DItems() {
    }
}
