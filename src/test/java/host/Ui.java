/*
 * Test helper: finds a screen's widgets by message or type and clicks them at their centre, as a
 * player's mouse would, and reads the texts that a frame of a screen draws.
 */
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class Ui {
    private Ui() {
    }

    /** The screen's widgets of a type, in their order. */
    public static <T> List<T> all(Screen screen, Class<T> type) {
        return screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The first visible widget whose message reads the given text. */
    public static AbstractWidget widget(Screen screen, String message) {
        return find(screen, widget -> widget.visible && widget.getMessage().getString().equals(message));
    }

    public static AbstractWidget find(Screen screen, Predicate<AbstractWidget> wanted) {
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget && wanted.test(widget)) return widget;
        }
        throw new AssertionError("No such widget on " + screen.getClass().getSimpleName() + ": "
                + all(screen, AbstractWidget.class).stream().map(widget -> widget.getMessage().getString()).toList());
    }

    /** Clicks the centre of the named widget on the current screen and returns the screen shown then. */
    public static Screen click(String message) {
        return click(widget(Minecraft.getInstance().screen, message));
    }

    public static Screen click(AbstractWidget widget) {
        Screen screen = Minecraft.getInstance().screen;
        screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
        return Minecraft.getInstance().screen;
    }

    /** The widgets in a list's rows, top to bottom. */
    public static List<AbstractWidget> rows(AbstractSelectionList<?> list) {
        return list.children().stream().filter(ContainerEventHandler.class::isInstance)
                .flatMap(row -> ((ContainerEventHandler) row).children().stream())
                .filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
    }

    /** One frame of the current screen. */
    public static void render() {
        Minecraft.getInstance().screen.render(new GuiGraphics(Minecraft.getInstance()), 0, 0, 0.0F);
    }

    /** The texts one frame of the screen draws, in order. */
    public static List<String> texts(Screen screen) {
        List<String> texts = new ArrayList<>();
        screen.render(new GuiGraphics(Minecraft.getInstance()) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                texts.add(text);
                return super.drawString(font, text, x, y, color, dropShadow);
            }

            @Override
            public void drawCenteredString(Font font, String text, int x, int y, int color) {
                texts.add(text);
            }

            @Override
            public void drawCenteredString(Font font, Component text, int x, int y, int color) {
                texts.add(text.getString());
            }
        }, 0, 0, 0.0F);
        return texts;
    }
}
