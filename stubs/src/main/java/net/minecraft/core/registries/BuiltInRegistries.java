/*
 * Stand-in for Minecraft's BuiltInRegistries: the item and effect registries, holding the items of
 * Items and the effects of MobEffects by the ids they carry.
 */
package net.minecraft.core.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Item::id, Items.AIR, Items.class, Item.class);
    /**
     * Built with no holder class, this registry stays empty, so every lookup gives null.
     */
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(MobEffect::id, null, null, MobEffect.class);

    private BuiltInRegistries() {
    }

    public static final class Registry<T> {
        private final Map<ResourceLocation, T> byId = new HashMap<>();
        private final Function<T, ResourceLocation> idOf;
        private final T defaultValue;

        Registry(Function<T, ResourceLocation> idOf, T defaultValue, Class<?> holder, Class<T> type) {
            this.idOf = idOf;
            this.defaultValue = defaultValue;
            if (holder == null) return;
            for (Field field : holder.getFields()) {
                try {
                    if (Modifier.isStatic(field.getModifiers()) && type.isInstance(field.get(null))) {
                        T value = type.cast(field.get(null));
                        byId.put(idOf.apply(value), value);
                    }
                } catch (IllegalAccessException error) {
                    throw new IllegalStateException(error);
                }
            }
        }

        public T get(ResourceLocation id) {
            return byId.getOrDefault(id, defaultValue);
        }

        /**
         * Reads the id off the value itself, so unregistered values get one too; Minecraft looks
         * the value up.
         */
        public ResourceLocation getKey(T value) {
            return idOf.apply(value);
        }
    }
}
