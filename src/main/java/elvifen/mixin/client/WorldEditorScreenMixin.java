/*
 * Restyles the flat-world layer, preset and buffet-world screens after their init when
 * WorldEditorStyle reports the screen as active. The layer and preset screens each get a pair of
 * tabs, with the current one flagged, whose presses switch between the two screens; the buffet
 * screen's selection list gets a biome search. WorldEditorStyle.layout runs after the widgets are
 * added so the new ones are positioned too.
 */
package elvifen.mixin.client;

import java.util.ArrayList;

import elvifen.util.LegacyListSearch;
import elvifen.util.WorldEditorStyle;
import elvifen.widget.WorldEditorTab;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.CreateBuffetWorldScreen;
import net.minecraft.client.gui.screens.CreateFlatWorldScreen;
import net.minecraft.client.gui.screens.PresetFlatWorldScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * World Editor tabs for the flat-world screens and biome search for the buffet screen.
 */
@Mixin({CreateFlatWorldScreen.class, CreateBuffetWorldScreen.class, PresetFlatWorldScreen.class})
public abstract class WorldEditorScreenMixin extends Screen {

    protected WorldEditorScreenMixin(Component title) {
        super(title);
    }

    /** Adds matching Layers/Presets tabs, applies the editor layout and installs the biome search. */
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$editor(CallbackInfo ci) {
        // Runs at TAIL, so vanilla's widgets already exist when they are checked and laid out.
        if (!WorldEditorStyle.active(this)) return;
        boolean layers = (Object) this instanceof CreateFlatWorldScreen;
        boolean presets = (Object) this instanceof PresetFlatWorldScreen;
        if (layers || presets) {
            // The boolean marks the selected tab; pressing Layers on the preset screen closes it
            // back to its parent, while on the layer screen it does nothing.
            addRenderableWidget(new WorldEditorTab(
                    Component.translatable("elvifen.world.layers"), layers, button -> {
                        if (presets) onClose();
                    }));
            addRenderableWidget(new WorldEditorTab(
                    Component.translatable("createWorld.customize.presets"), presets, button -> {
                        // Reached only when layers is true, so the cast holds and this layer
                        // screen becomes the preset screen's parent.
                        if (layers) minecraft.setScreen(new PresetFlatWorldScreen((CreateFlatWorldScreen) (Object) this));
                    }));
        }
        // Edit boxes on the preset screen that aren't renderables yet get rendered too.
        if (presets) {
            for (GuiEventListener child : children()) {
                // The renderables check keeps a box that is already rendered from being added and
                // drawn a second time.
                if (child instanceof EditBox box && !((ScreenAccessor) this).elvifen$getRenderables().contains(box)) {
                    addRenderableOnly(box);
                }
            }
        }
        WorldEditorStyle.layout(this);

        if ((Object) this instanceof CreateBuffetWorldScreen) {
            // Iterates over a copy because install can add widgets to the screen while the loop is
            // running.
            for (GuiEventListener child : new ArrayList<>(children())) {
                if (child instanceof AbstractSelectionList<?> list) {
                    // Each entry's biome name is its search text; the width is capped, so a
                    // 427-wide screen gives min(320, 395) = 320, and a 300-wide screen gives 268.
                    LegacyListSearch.install(this, list,
                            entry -> ((LegacyBiomeEntryAccessor) (Object) entry).elvifen$biomeName().getString(),
                            35, Math.min(320, width - 32));
                    // Layout runs again so the newly installed search widget is placed, then the
                    // selected entry is brought into view.
                    WorldEditorStyle.layout(this);
                    LegacyListSearch.centerSelected(list);
                }
            }
        }
    }
}
