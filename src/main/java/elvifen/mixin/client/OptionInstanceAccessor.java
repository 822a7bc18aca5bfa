/*
 * Accessor interface on OptionInstance. Casting an option to it reads its caption and the function
 * that turns a value into the text shown on its button.
 */
package elvifen.mixin.client;

import java.util.function.Function;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(OptionInstance.class)
public interface OptionInstanceAccessor {
    @Accessor("caption")
    Component elvifen$getCaption();

    /**
     * Typed on Object, since callers hold options of any value type and apply it to the value
     * they read from the same option.
     */
    @Accessor("toString")
    Function<Object, Component> elvifen$getToString();
}
