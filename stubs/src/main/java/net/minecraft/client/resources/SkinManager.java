/*
 * Stand-in for Minecraft's SkinManager: looks up a player's skin. No skin server is reached here,
 * so each profile gets the default skin its id picks.
 */
package net.minecraft.client.resources;

import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    public Supplier<PlayerSkin> lookupInsecure(GameProfile profile) {
        boolean slim = (profile.getId().hashCode() & 1) == 1;
        PlayerSkin skin = new PlayerSkin(ResourceLocation.withDefaultNamespace(slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png"),
                slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE);
        return () -> skin;
    }
}
