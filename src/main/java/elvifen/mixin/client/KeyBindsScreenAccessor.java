/*
 * Accessor interface on KeyBindsScreen. Casting the key binds screen to it reads its key binds
 * list and writes its reset button, so a screen that builds its own footer can still hand the
 * vanilla screen the button it enables and disables.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyBindsScreen.class)
public interface KeyBindsScreenAccessor {
    @Accessor("keyBindsList")
    KeyBindsList elvifen$getKeyBindsList();

    @Accessor("resetButton")
    void elvifen$setResetButton(Button button);
}
