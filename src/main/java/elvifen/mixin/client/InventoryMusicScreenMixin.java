/*
 * Adds three music buttons to the survival and creative inventory screens when that screen's
 * config switch is on. The buttons are appended after init finishes, so they are recreated each
 * time the screen is initialised. At the start of every render, each such button found among the
 * screen's children is updated before anything is drawn.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.widget.InventoryMusicButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds three music control buttons to the inventory and creative screens and updates them every frame.
 */
@Mixin({InventoryScreen.class, CreativeModeInventoryScreen.class})
public abstract class InventoryMusicScreenMixin extends Screen {
    // Matches Screen's constructor so the class compiles as a Screen subclass.
    protected InventoryMusicScreenMixin(Component title) { super(title); }

    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$musicControls(CallbackInfo ci) {
        // Creative screens check the creative setting; the plain inventory checks the inventory
        // setting.
        boolean enabled = (Object) this instanceof CreativeModeInventoryScreen
                ? ElviFenConfigManager.useCreativeScreen()
                : ElviFenConfigManager.useInventoryScreen();
        if (!enabled) return;
        // Each button gets the screen and its index, 0 to 2.
        for (int i = 0; i < 3; i++) addRenderableWidget(new InventoryMusicButton(this, i));
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"))
    private void elvifen$updateMusic(GuiGraphics graphics, int mouseX, int mouseY, float partialTick,
                                     CallbackInfo ci) {
        // When the setting is off no buttons were added, so this loop finds nothing to update.
        for (GuiEventListener child : children()) {
            if (child instanceof InventoryMusicButton button) button.update();
        }
    }
}
