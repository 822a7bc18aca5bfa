/*
 * Stand-in for NeoForge's ModContainer: one loaded mod and the extension points it registered.
 */
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

/**
 * Concrete and made from a ModInfo alone, with no event bus, unlike NeoForge's abstract
 * ModContainer.
 */
public class ModContainer {
    private final ModInfo info;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public ModContainer(ModInfo info) {
        this.info = info;
    }

    public String getModId() {
        return info.getModId();
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getCustomExtension(Class<T> point) {
        Supplier<?> extension = extensionPoints.get(point);
        return extension == null ? Optional.empty() : Optional.of((T) extension.get());
    }
}
