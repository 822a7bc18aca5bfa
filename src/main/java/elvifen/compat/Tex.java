/*
 * Helpers for resource identifiers and dynamic textures. The two-part id joins namespace and path
 * with a colon and passes the result to the same parser as the one-part id.
 */
package elvifen.compat;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Constructor;
import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public final class Tex {
    private Tex() {
    }

    public static ResourceLocation id(String value) {
        return ResourceLocation.parse(value);
    }

    public static ResourceLocation id(String namespace, String path) {
        return id(namespace + ":" + path);
    }

    public static ResourceLocation minecraft(String path) {
        return id("minecraft", path);
    }

    /**
     * Tries the constructor that takes only the image first; if it is absent, uses the one that
     * also takes a supplier returning the label, and throws IllegalStateException when neither
     * exists.
     */
    public static DynamicTexture dynamic(String label, NativeImage image) {
        try {
            Constructor<DynamicTexture> ctor = DynamicTexture.class.getConstructor(NativeImage.class);
            return ctor.newInstance(image);
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Constructor<DynamicTexture> ctor = DynamicTexture.class.getConstructor(Supplier.class, NativeImage.class);
            return ctor.newInstance((Supplier<String>) () -> label, image);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No usable DynamicTexture constructor", e);
        }
    }
}
