/*
 * Stands in where a world selection screen is required. With a non-null parent it never builds its
 * list: it switches back to the parent in init, and again on tick if it is still current. World
 * entries given to updateButtonStatus go to the onSelect callback.
 */
package elvifen.compat;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.world.level.storage.LevelSummary;

/**
 * A {@link SelectWorldScreen} that is not meant to be shown: when a parent is set it hands
 * control straight back to it, and world selections are forwarded to a callback.
 */
public class DecoySelectWorldScreen extends SelectWorldScreen {
    private final Consumer<LevelSummary> onSelect;
    private final Screen parentScreen;

    public DecoySelectWorldScreen(Screen parent, Consumer<LevelSummary> onSelect) {
        super(parent);
        this.parentScreen = parent;
        this.onSelect = onSelect;
        // Set here so the overrides below can use it before the screen is initialised.
        this.minecraft = Minecraft.getInstance();
    }

    @Override
    protected void init() {
        // Bounce back to the parent instead of building the world list.
        if (this.minecraft != null && this.parentScreen != null) {
            this.minecraft.setScreen(this.parentScreen);
            return;
        }
        super.init();
    }

    @Override
    protected void setInitialFocus() {
        // Focus is set only when init actually built the screen, which happens only without a
        // parent.
        if (this.parentScreen == null) super.setInitialFocus();
    }

    @Override
    public void tick() {
        super.tick();
        // Still showing after init: bounce back to the parent.
        if (this.minecraft != null && this.parentScreen != null && this.minecraft.screen == this) {
            this.minecraft.setScreen(this.parentScreen);
        }
    }

    /**
     * Only forwards the entry; no button state is changed here.
     */
    public void updateButtonStatus(LevelSummary entry) {
        onSelect.accept(entry);
    }
}
