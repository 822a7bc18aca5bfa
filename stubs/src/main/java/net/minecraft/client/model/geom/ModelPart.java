/*
 * Stand-in for Minecraft's ModelPart: a part of an entity model, with its rotation.
 */
package net.minecraft.client.model.geom;

public final class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;
}
