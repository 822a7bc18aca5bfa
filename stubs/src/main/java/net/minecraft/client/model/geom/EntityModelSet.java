/*
 * Stand-in for Minecraft's EntityModelSet: the entity models the renderers bake.
 */
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
