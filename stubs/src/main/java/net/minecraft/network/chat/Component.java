/*
 * Stand-in for Minecraft's chat Component: literal text or a translation key with its arguments
 * (getContents), a style, and getString, which resolves the text. No language is loaded here, so
 * a translation resolves to its key followed by its arguments' text.
 */
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(new MutableComponent.Literal(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    ComponentContents getContents();

    Style getStyle();

    String getString();
}
