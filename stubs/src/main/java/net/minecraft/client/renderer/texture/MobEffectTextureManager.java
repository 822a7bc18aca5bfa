/*
 * Stand-in for Minecraft's MobEffectTextureManager: the atlas of effect icons; an effect's icon is
 * the sprite named by the effect's id.
 */
package net.minecraft.client.renderer.texture;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    private static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/mob_effects.png");

    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        return new TextureAtlasSprite(ATLAS, effect.unwrapKey().map(ResourceKey::location).orElse(effect.value().id()));
    }
}
