/*
 * Stand-in for Minecraft's ResourceManager: resources are read from assets/ on the class path.
 */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public Optional<Resource> getResource(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        return ResourceManager.class.getClassLoader().getResource(path) == null ? Optional.empty() : Optional.of(new Resource(path));
    }

    public static final class Resource {
        private final String path;

        Resource(String path) {
            this.path = path;
        }

        public InputStream open() throws IOException {
            InputStream stream = ResourceManager.class.getClassLoader().getResourceAsStream(path);
            if (stream == null) throw new IOException(path);
            return stream;
        }
    }
}
