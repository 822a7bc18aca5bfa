/*
 * Gives outside code the command block editor's private outputButton, the Boolean cycle button
 * that CommandBlockEditorMixin hides and repaints as an on/off switch.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.inventory.AbstractCommandBlockEditScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractCommandBlockEditScreen.class)
public interface CommandOutputAccessor {
    @Accessor("outputButton")
    CycleButton<Boolean> elvifen$outputButton();
}
