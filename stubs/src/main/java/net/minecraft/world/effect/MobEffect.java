/*
 * Stand-in for Minecraft's MobEffect: an effect kind, named by its id.
 */
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final ResourceLocation id;

    public MobEffect(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    /**
     * A slash in the path stays here; Minecraft turns it into a dot.
     */
    public String getDescriptionId() {
        return "effect." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
