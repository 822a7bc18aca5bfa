/*
 * Stand-in for Minecraft's RegistryAccess: the registries of a world, by key.
 */
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new Writable();

    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    /** Registries filled by the world's data, as the server sends them. */
    final class Writable implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

        public <E> void put(ResourceKey<? extends Registry<? extends E>> key, Registry<E> registry) {
            registries.put(key, registry);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<E> registry = (Registry<E>) registries.get(key);
            if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
            return registry;
        }
    }
}
