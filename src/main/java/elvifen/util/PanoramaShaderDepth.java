/*
 * Queries shader mods by reflection and returns the caller's fallback whenever a class, member or
 * value is missing or unusable. far() derives the far plane from a perspective projection matrix,
 * shadowPass() reports whether a shadow pass is running, and texture() finds the depth texture id.
 * Both Iris package names are tried, followed by OptiFine.
 */
package elvifen.util;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Optional;

import org.joml.Matrix4fc;

/**
 * Reads the depth setup of the active shader pack.
 *
 * <p>OptiFine's projection matrix is read from {@code Shaders}; Iris's from the
 * gbuffer projection in {@code CapturedRenderingState}.
 */
public final class PanoramaShaderDepth {
    private PanoramaShaderDepth() {
    }

    public static float far(float fallback) {
        boolean active = false;
        // The first package whose API loads decides whether a shader pack is in use. If neither
        // loads, active stays false.
        for (String pack : new String[]{"net.irisshaders.iris", "net.coderbot.iris"}) {
            try {
                Class<?> iris = Class.forName(pack + ".api.v0.IrisApi");
                Object api = iris.getMethod("getInstance").invoke(null);
                active = (Boolean) iris.getMethod("isShaderPackInUse").invoke(api);
                break;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }

        // The OptiFine route is taken when Iris is absent or has no pack in use.
        if (!active) {
            try {
                Class<?> shaders = Class.forName("net.optifine.shaders.Shaders");
                if (!shaders.getField("isShaderPackInitialized").getBoolean(null))
                    return optifineProjectionFar(fallback);
                Field field = shaders.getDeclaredField("projection");
                field.setAccessible(true);
                FloatBuffer projection = (FloatBuffer) field.get(null);
                if (projection == null || projection.limit() < 16)
                    return fallback;
                // The buffer is column-major, so index 11 is m23 and index 14 is m32. A
                // perspective matrix has m23 = -1 and a negative m32.
                if (projection.get(11) != -1f || projection.get(14) >= 0f)
                    return fallback;
                float depth = projection.get(14);
                // For an OpenGL perspective matrix, m22 = (f+n)/(n-f) and m32 = 2fn/(n-f), so
                // m32/(m22+1) = f. With n = 0.05 and f = 256, this gives -0.10002 / -0.00039 ≈
                // 256.
                float far = depth / (projection.get(10) + 1f);
                return Float.isFinite(far) && far > 1f ? far : fallback;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return fallback;
            }
        }

        for (String pack : new String[]{"net.irisshaders.iris", "net.coderbot.iris"}) {
            try {
                Class<?> state = Class.forName(pack + ".uniforms.CapturedRenderingState");
                Object instance = state.getField("INSTANCE").get(null);
                Matrix4fc projection = (Matrix4fc) state.getMethod("getGbufferProjection")
                        .invoke(instance);
                // A matrix that is not a perspective projection moves on to the other package
                // name.
                if (projection.m23() != -1f || projection.m32() >= 0f)
                    continue;
                float far = projection.m32() / (projection.m22() + 1f);
                if (Float.isFinite(far) && far > 1f)
                    return far;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        // Reached when no Iris package yields a finite far plane above 1.
        return fallback;
    }

    /** True while Iris or OptiFine is rendering its shadow pass. */
    public static boolean shadowPass() {
        for (String pack : new String[]{"net.irisshaders.iris", "net.coderbot.iris"}) {
            try {
                Class<?> state = Class.forName(pack
                        + ".shadows.ShadowRenderingState");
                // The first Iris package that reports shadow rendering wins. Otherwise OptiFine's
                // flag decides, with false if it cannot be read.
                if ((Boolean) state.getMethod("areShadowsCurrentlyBeingRendered").invoke(null))
                    return true;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        try {
            return Class.forName("net.optifine.shaders.Shaders")
                    .getField("isShadowPass").getBoolean(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /** The OpenGL depth texture of Iris's or OptiFine's render targets. */
    public static int texture(int fallback) {
        for (String pack : new String[]{"net.irisshaders.iris", "net.coderbot.iris"}) {
            try {
                Class<?> iris = Class.forName(pack + ".Iris");
                Object manager = iris.getMethod("getPipelineManager").invoke(null);
                var optional = (Optional<?>) manager.getClass()
                        .getMethod("getPipeline").invoke(manager);
                // An empty pipeline moves on to the other package. The first package with a
                // pipeline returns, using the fallback if its id is not positive.
                if (optional.isEmpty())
                    continue;
                Object pipeline = optional.get();
                Field field = pipeline.getClass().getDeclaredField("renderTargets");
                field.setAccessible(true);
                Object targets = field.get(pipeline);
                int texture = (Integer) targets.getClass().getMethod("getDepthTexture")
                        .invoke(targets);
                return texture > 0 ? texture : fallback;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        try {
            Class<?> shaders = Class.forName("net.optifine.shaders.Shaders");
            if (!shaders.getField("isShaderPackInitialized").getBoolean(null))
                return fallback;
            IntBuffer textures;
            // The depth textures are looked up as a static field first, and on the framebuffer
            // object otherwise.
            try {
                Field field = shaders.getDeclaredField("dfbDepthTextures");
                field.setAccessible(true);
                textures = (IntBuffer) field.get(null);
            } catch (NoSuchFieldException newerLayout) {
                // Otherwise the depth textures are held by the framebuffer object.
                Field field = shaders.getDeclaredField("dfb");
                field.setAccessible(true);
                Object renderTarget = field.get(null);
                if (renderTarget == null)
                    return fallback;
                Field depth = renderTarget.getClass().getDeclaredField("depthTextures");
                depth.setAccessible(true);
                textures = (IntBuffer) depth.get(renderTarget);
            }
            if (textures == null || textures.limit() == 0)
                return fallback;
            // Only the first depth texture is used. Zero or a negative id falls back.
            int texture = textures.get(0);
            return texture > 0 ? texture : fallback;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }

    private static float optifineProjectionFar(float fallback) {
        // Without an initialized shader pack, the current render projection applies.
        Matrix4fc projection = RenderSystem.getProjectionMatrix();
        if (projection.m23() != -1f || projection.m32() >= 0f)
            return fallback;
        float far = projection.m32() / (projection.m22() + 1f);
        return Float.isFinite(far) && far > 1f ? far : fallback;
    }
}
