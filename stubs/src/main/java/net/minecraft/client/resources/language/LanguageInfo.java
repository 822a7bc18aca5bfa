/*
 * Stand-in for Minecraft's LanguageInfo: a language's region and name, shown as "Name (Region)".
 */
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public record LanguageInfo(String region, String name, boolean bidirectional) {
    public Component toComponent() {
        return Component.literal(name + " (" + region + ")");
    }
}
