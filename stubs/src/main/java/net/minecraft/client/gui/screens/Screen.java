/*
 * Stand-in for Minecraft's Screen: a GUI screen with its title, size, widgets and renderables.
 * init(Minecraft, int, int) stores the client and size; the first time it calls init(), later it
 * lays the widgets out again through repositionElements(), which rebuilds them unless overridden.
 * Escape closes a screen that allows it; onClose shows no screen. Each time init() has built the
 * widgets, ScreenEvent.Init.Post goes out on NeoForge's bus, and the widgets its listeners add join
 * the screen's lists (not through addRenderableWidget).
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<NarratableEntry> narratables = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public Component getNarrationMessage() {
        return getTitle();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) renderable.render(graphics, mouseX, mouseY, partialTick);
    }

    private List<net.minecraft.util.FormattedCharSequence> deferredTooltip;

    /**
     * The tooltip is only stored, and nothing here draws it; Minecraft's Screen draws the deferred
     * tooltip once the screen has rendered.
     */
    public void setTooltipForNextRenderPass(List<net.minecraft.util.FormattedCharSequence> tooltip) {
        deferredTooltip = tooltip;
    }

    /**
     * This and the four background helpers below draw nothing in this stub; Minecraft's draw the
     * panorama, blur, menu backdrop or dimmed overlay behind the widgets.
     */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected void renderPanorama(GuiGraphics graphics, float partialTick) {
    }

    protected void renderBlurredBackground(float partialTick) {
    }

    protected void renderMenuBackground(GuiGraphics graphics) {
    }

    public void renderTransparentBackground(GuiGraphics graphics) {
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends Renderable> T addRenderableOnly(T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
        children.add(listener);
        narratables.add(listener);
        return listener;
    }

    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) renderables.remove(renderable);
        if (listener instanceof NarratableEntry narratable) narratables.remove(narratable);
        children.remove(listener);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
        narratables.clear();
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        // Only ScreenEvent.Init.Post is posted here and in rebuildWidgets; NeoForge's Screen also
        // posts a cancellable Init.Pre before init() runs.
        if (!initialized) {
            init();
            setInitialFocus();
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addEventWidget));
        } else {
            repositionElements();
        }
        initialized = true;
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
        setInitialFocus();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addEventWidget));
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) renderables.add(renderable);
        if (listener instanceof NarratableEntry narratable) narratables.add(narratable);
        children.add(listener);
    }

    protected void init() {
    }

    protected void setInitialFocus() {
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    public void resize(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        repositionElements();
    }

    public void tick() {
    }

    public void added() {
    }

    public void removed() {
    }

    public void onFilesDrop(List<java.nio.file.Path> packs) {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /**
     * Only reports whether the style carries a click event; Minecraft's Screen also carries that
     * event out, such as opening a link or running a command.
     */
    public boolean handleComponentClicked(Style style) {
        return style != null && style.getClickEvent() != null;
    }

    public static boolean hasShiftDown() {
        return Minecraft.getInstance().keyboardHandler.isDown(340) || Minecraft.getInstance().keyboardHandler.isDown(344);
    }

    public static boolean hasControlDown() {
        return Minecraft.getInstance().keyboardHandler.isDown(341) || Minecraft.getInstance().keyboardHandler.isDown(345);
    }

    public static boolean hasAltDown() {
        return Minecraft.getInstance().keyboardHandler.isDown(342) || Minecraft.getInstance().keyboardHandler.isDown(346);
    }
}
