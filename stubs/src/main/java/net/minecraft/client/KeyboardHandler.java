/*
 * Stand-in for Minecraft's KeyboardHandler: which keys are held and the clipboard.
 */
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

public class KeyboardHandler {
    private final Set<Integer> down = new HashSet<>();
    private String clipboard = "";

    public boolean isDown(int key) {
        return down.contains(key);
    }

    /** What the window's key callback records. */
    public void setDown(int key, boolean isDown) {
        if (isDown) down.add(key); else down.remove(key);
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }
}
