/*
 * Stand-in for Blaze3D's InputConstants: keys and mouse buttons as named input keys. A key's name
 * is what options.txt keeps ("key.keyboard.w", "key.mouse.left"); getKey reads it back.
 */
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    /** Whether the key is held: the client's keyboard handler records the window's key events. */
    public static boolean isKeyDown(long window, int key) {
        // The window argument is ignored in this stub, which asks the client's keyboard handler,
        // while Minecraft's InputConstants queries GLFW for that window.
        return net.minecraft.client.Minecraft.getInstance().keyboardHandler.isDown(key);
    }

    /** The key with this name; an unknown name gives UNKNOWN. */
    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            String prefix = type.prefix + ".";
            if (!name.startsWith(prefix)) continue;
            String rest = name.substring(prefix.length());
            for (int code : type.names.keySet()) {
                if (type.names.get(code).equals(rest)) return type.getOrCreate(code);
            }
            try {
                return type.getOrCreate(type == Type.MOUSE ? Integer.parseInt(rest) - 1 : Integer.parseInt(rest));
            } catch (NumberFormatException error) {
                return UNKNOWN;
            }
        }
        return UNKNOWN;
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, String> names = new HashMap<>();
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int code) {
            return keys.computeIfAbsent(code, value -> new Key(prefix + "." + nameOf(value)));
        }

        private String nameOf(int code) {
            if (names.isEmpty()) fillNames();
            if (names.containsKey(code)) return names.get(code);
            return String.valueOf(this == MOUSE ? code + 1 : code);
        }

        // GLFW codes: letters and digits are their ASCII codes; the rest as the game names them.
        private void fillNames() {
            if (this == MOUSE) {
                names.put(0, "left");
                names.put(1, "right");
                names.put(2, "middle");
                return;
            }
            if (this != KEYSYM) return;
            // Only these keys get names in this stub, and any other code is named by its number,
            // while Minecraft's table also names keys such as the keypad, brackets and page keys.
            names.put(-1, "unknown");
            for (char c = 'A'; c <= 'Z'; c++) names.put((int) c, String.valueOf(Character.toLowerCase(c)));
            for (char c = '0'; c <= '9'; c++) names.put((int) c, String.valueOf(c));
            for (int f = 1; f <= 12; f++) names.put(289 + f, "f" + f);
            names.put(32, "space");
            names.put(47, "slash");
            names.put(256, "escape");
            names.put(257, "enter");
            names.put(258, "tab");
            names.put(259, "backspace");
            names.put(261, "delete");
            names.put(262, "right");
            names.put(263, "left");
            names.put(264, "down");
            names.put(265, "up");
            names.put(340, "left.shift");
            names.put(341, "left.control");
            names.put(342, "left.alt");
            names.put(344, "right.shift");
            names.put(345, "right.control");
            names.put(346, "right.alt");
        }
    }

    public static final class Key {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            String last = name.substring(name.lastIndexOf('.') + 1);
            return Component.translatableWithFallback(name, last.length() == 1 ? last.toUpperCase() : last);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
