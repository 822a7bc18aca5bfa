/*
 * Gets the native memory address of a NativeImage's pixels through a reflected long field, which
 * is looked up once when the class loads.
 */
package obsavel;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Field;

/** Reads NativeImage's native pixel address by reflection, trying each known field name. */
public final class Pixels {
    private static final Field POINTER = find();

    private static Field find() {
        // The first name that exists is used. If neither exists, class initialization fails, and
        // every address call fails with it.
        for (String name : new String[] {"pixels", "field_4988"}) {
            try {
                Field field = NativeImage.class.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {}
        }
        throw new IllegalStateException("Unsupported NativeImage pixel field");
    }

    public static long address(NativeImage image) {
        try {
            return POINTER.getLong(image);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
