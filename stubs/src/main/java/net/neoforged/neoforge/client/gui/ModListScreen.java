/*
 * Stand-in for NeoForge's ModListScreen: the list of loaded mods, with a Config button for each
 * mod that registered a config screen.
 */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

public class ModListScreen extends Screen {
    private final Screen parentScreen;

    public ModListScreen(Screen parentScreen) {
        super(Component.translatable("fml.menu.mods.title"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        int y = 20;
        for (ModContainer mod : ModList.get().getSortedMods()) {
            boolean configurable = mod.getCustomExtension(IConfigScreenFactory.class).isPresent();
            Button config = addRenderableWidget(Button.builder(Component.literal(mod.getModId()), button -> openConfig(mod)).bounds(width / 2 - 100, y, 200, 20).build());
            config.active = configurable;
            y += 24;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    /** The Config button: opens the mod's settings screen over this list. */
    public void openConfig(ModContainer mod) {
        mod.getCustomExtension(IConfigScreenFactory.class).ifPresent(factory -> minecraft.setScreen(factory.createScreen(mod, this)));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parentScreen);
    }
}
