/*
 * Mixin generates the implementation of this interface, and callers cast a Screen to it to reach
 * protected members. The invokers add, remove and reposition widgets; the accessors expose the
 * widget lists, size and title.
 */
package elvifen.mixin.client;

import java.util.List;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Screen.class)
public interface ScreenAccessor {
    /**
     * Returns the same widget it was given, typed as T, so callers can keep a concrete reference.
     */
    @Invoker("addRenderableWidget")
    <T extends GuiEventListener & Renderable & NarratableEntry> T elvifen$addRenderableWidget(T widget);

    @Invoker("removeWidget")
    void elvifen$removeWidget(GuiEventListener widget);

    @Invoker("repositionElements")
    void elvifen$invokeRepositionElements();

    /**
     * Both list accessors return the screen's own field objects, so any change made through them
     * affects the live screen.
     */
    @Accessor("renderables")
    List<Renderable> elvifen$getRenderables();

    @Accessor("children")
    List<GuiEventListener> elvifen$getChildren();

    @Accessor("width")
    int elvifen$getWidth();

    @Accessor("height")
    int elvifen$getHeight();

    @Accessor("title")
    Component elvifen$getTitle();
}
