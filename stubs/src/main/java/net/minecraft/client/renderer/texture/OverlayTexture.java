/*
 * Stand-in for Minecraft's OverlayTexture: the packed overlay value of a model that is neither hurt
 * nor flashing.
 */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** u 0 (no white flash) in the low half, v 10 (not hurt) in the high half. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
