/*
 * Stand-in for Minecraft's LivingEntityRenderer: the renderer of a living entity, which also
 * decides whether the entity's name tag is drawn. Nothing is drawn here.
 */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity> {
}
