/*
 * Stand-in for Minecraft's Pack: a resource pack with its id and title.
 */
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public class Pack {
    private final String id;
    private final Component title;

    public Pack(String id, Component title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return id;
    }
}
