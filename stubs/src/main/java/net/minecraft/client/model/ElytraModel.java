/*
 * Stand-in for Minecraft's ElytraModel: the two wings of an elytra.
 */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class ElytraModel {
    private final ModelPart leftWing = new ModelPart();
    private final ModelPart rightWing = new ModelPart();
}
