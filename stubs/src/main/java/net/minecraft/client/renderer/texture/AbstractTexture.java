/*
 * Stand-in for Minecraft's AbstractTexture: a texture the texture manager holds.
 */
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    protected int id = -1;

    /** The texture's GL name, given out when first asked. */
    public int getId() {
        if (id == -1) id = nextId++;
        return id;
    }

    @Override
    public void close() {
    }
}
