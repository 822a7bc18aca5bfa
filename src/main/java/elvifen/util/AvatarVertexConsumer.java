/*
 * Passes the vertices of the faded avatar on to the buffer they were meant for, with the colour
 * scaled by the fade. Normal layers keep their colour and lose alpha, so they turn see-through;
 * additive layers (glint, eyes) add light instead of covering, so their colour is scaled and their
 * alpha kept, and they dim with the avatar while staying additive. Every call goes on to the
 * wrapped consumer, and each returns this wrapper so chained calls stay faded.
 */
package elvifen.util;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** A vertex consumer that fades the colour of what it passes on. */
public final class AvatarVertexConsumer implements VertexConsumer {
    private final VertexConsumer original;
    private final float opacity;
    private final boolean additive;

    public AvatarVertexConsumer(VertexConsumer original, float opacity, boolean additive) {
        this.original = original;
        this.opacity = Math.clamp(opacity, 0.0F, 1.0F);
        this.additive = additive;
    }

    private int fade(int channel) {
        return Math.clamp(Math.round(channel * opacity), 0, 255);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        original.addVertex(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        if (additive) {
            original.setColor(fade(red), fade(green), fade(blue), alpha);
        } else {
            original.setColor(red, green, blue, fade(alpha));
        }
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        original.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        original.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        original.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
        original.setNormal(normalX, normalY, normalZ);
        return this;
    }

    /** The whole-vertex call goes on as one call, with its packed ARGB colour faded. */
    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
                          int packedLight, float normalX, float normalY, float normalZ) {
        int alpha = color >>> 24;
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        int faded = additive
                ? alpha << 24 | fade(red) << 16 | fade(green) << 8 | fade(blue)
                : fade(alpha) << 24 | (color & 0xFFFFFF);
        original.addVertex(x, y, z, faded, u, v, packedOverlay, packedLight, normalX, normalY, normalZ);
    }
}
