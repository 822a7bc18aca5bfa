/*
 * Small helpers for building widgets and switching screens through the client singleton.
 * showWithoutPopIn and consumeSkipPopIn share one static flag: the first sets it when a screen is
 * shown, and the second clears it, so only the next read sees true.
 */
package elvifen.compat;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import elvifen.widget.SwitchWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public final class Ui {
    private static boolean skipNextPopIn;

    private Ui() {
    }

    public static Button button(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        return Button.builder(message, onPress).bounds(x, y, width, height).build();
    }

    /**
     * The switch is fixed at 27 by 20; its value is read and written back through the supplied
     * callbacks.
     */
    public static SwitchWidget toggle(int x, int y, Component message, BooleanSupplier getValue, Consumer<Boolean> setValue) {
        SwitchWidget widget = new SwitchWidget(x, y, 27, 20, getValue, setValue);
        widget.setMessage(message);
        return widget;
    }

    public static void size(AbstractWidget widget, int width, int height) {
        widget.setSize(width, height);
    }

    public static void show(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    public static void showWithoutPopIn(Screen screen) {
        // A null screen clears the flag, so closing a screen never leaves a pending skip.
        skipNextPopIn = screen != null;
        show(screen);
    }

    public static boolean consumeSkipPopIn() {
        boolean skip = skipNextPopIn;
        skipNextPopIn = false;
        return skip;
    }

    public static Screen current() {
        return Minecraft.getInstance().screen;
    }

    public static Overlay overlay() {
        return Minecraft.getInstance().getOverlay();
    }

    public static void click(SoundManager sounds) {
        // Plays the button click as a UI sound at pitch 1.0.
        sounds.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    public static Font font(Screen screen) {
        return Minecraft.getInstance().font;
    }
}
