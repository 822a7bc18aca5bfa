/*
 * Stand-in for Minecraft's LightTexture: the packed light value that draws a model fully lit.
 */
package net.minecraft.client.renderer;

public class LightTexture {
    /** Block light 15 in the low half and sky light 15 in the high half, each in units of 16. */
    public static final int FULL_BRIGHT = 15 << 4 | 15 << 20;

    private LightTexture() {
    }
}
