/*
 * Stand-in for Minecraft's TranslatableContents: a translation key, its fallback and arguments,
 * resolved through Language.
 */
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String text() {
        String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) values[i] = args[i] instanceof Component component ? component.getString() : args[i];
        try {
            // String.format accepts conversions such as %d that Minecraft's own parser rejects,
            // where it falls back to the raw format string.
            return String.format(format, values);
        } catch (java.util.IllegalFormatException error) {
            return format;
        }
    }
}
