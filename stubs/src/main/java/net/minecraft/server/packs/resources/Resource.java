/*
 * Stand-in for Minecraft's Resource: one file of a resource pack, opened for reading.
 */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String path;

    public Resource(String path) {
        this.path = path;
    }

    public InputStream open() throws IOException {
        InputStream stream = Resource.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) throw new IOException(path);
        return stream;
    }
}
