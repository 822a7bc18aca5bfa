/*
 * The widget side of ScreenAccessor under the name the create-world hooks cast to. It declares
 * nothing of its own: removeWidget and the other members come from ScreenAccessor, which already
 * targets Screen, so no invoker is generated twice.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Screen.class)
public interface ScreenWidgetAccessor extends ScreenAccessor {
}
