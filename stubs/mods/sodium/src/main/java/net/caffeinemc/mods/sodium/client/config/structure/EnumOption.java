/*
 * Stand-in for Sodium's EnumOption, for the settings screen's Video tab: an option taking one of the
 * allowed constants of its enum, each with a display name.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.client.config.value.DependentValue;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EnumOption<E extends Enum<E>> extends StatefulOption<E> {
    private final Class<E> enumClass;
    private final Set<E> allowed;
    private final Function<E, Component> elementName;

    public EnumOption(ResourceLocation id, Component name, Class<E> enumClass, Set<E> allowed,
            Function<E, Component> elementName, Supplier<E> load, Consumer<E> save) {
        super(id, name, load, save);
        this.enumClass = enumClass;
        this.allowed = allowed;
        this.elementName = elementName;
    }

    public DependentValue<Set<E>> getAllowedValues() {
        return config -> allowed;
    }

    public Component getElementName(E value) {
        return elementName.apply(value);
    }

    public Class<E> getEnumClass() {
        return enumClass;
    }
}
