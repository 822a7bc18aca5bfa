/*
 * Stand-in for Minecraft's Pack: a resource pack with its id, title and description; a required
 * pack can't be turned off, and a fixed one keeps its place in the order.
 */
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public class Pack {
    private final String id;
    private final Component title;
    private final Component description;
    private final boolean required;
    private final boolean fixedPosition;

    public Pack(String id, Component title, Component description, boolean required, boolean fixedPosition) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.required = required;
        this.fixedPosition = fixedPosition;
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isFixedPosition() {
        return fixedPosition;
    }

    public PackCompatibility getCompatibility() {
        return PackCompatibility.COMPATIBLE;
    }

    @Override
    public String toString() {
        return id;
    }
}
