/*
 * Stand-in for Minecraft's PackCompatibility: whether a pack's format fits this game.
 */
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public enum PackCompatibility {
    TOO_OLD("old"),
    TOO_NEW("new"),
    COMPATIBLE("compatible");

    private final Component description;

    PackCompatibility(String type) {
        this.description = Component.translatable("pack.incompatible." + type);
    }

    public boolean isCompatible() {
        return this == COMPATIBLE;
    }

    public Component getDescription() {
        return description;
    }
}
