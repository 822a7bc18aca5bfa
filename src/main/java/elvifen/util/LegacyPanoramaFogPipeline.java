/*
 * Swaps the shader for the title panorama's face draws so that each face is blended toward a fog
 * or sky color, based on a depth face. beginFrame resolves the texture ids of all six faces and
 * the fog values, beforeDraw and afterDraw bracket each draw, and endFrame turns the effect off.
 * The draw calls only change GL state between a beginFrame and an endFrame. Replacement programs
 * are cached per original program id, and any GL failure disables the pipeline for the rest of the
 * session.
 */
package elvifen.util;

import java.nio.FloatBuffer;
import java.util.LinkedHashMap;

import elvifen.compat.Tex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL33;
import org.slf4j.LoggerFactory;

/**
 * Swaps the shader of title panorama face draws for one that blends each face toward the fog
 * (or sky) color using the matching depth face.
 */
public final class LegacyPanoramaFogPipeline {
    /**
     * GL texture ids of the color, depth and sky textures for each face index 0 to 5, refreshed on
     * every beginFrame.
     */
    private static final int[] colors = new int[6], depths = new int[6], skies = new int[6];
    /**
     * Maps an original program id to its replacement. Insertion order makes the first key the
     * oldest one, which is the one evicted.
     */
    private static final LinkedHashMap<Integer, Program> programs = new LinkedHashMap<>();
    /**
     * disabled is set only by fail and is never cleared, so one failure keeps the fog off from
     * then on.
     */
    private static boolean fogging, disabled;
    /**
     * Indices 0 to 2 feed the fog color, 3 and 4 feed FogBounds, and 5 becomes the color's alpha,
     * which scales the blend amount.
     */
    private static float[] fog;
    public static long drawCount;

    private LegacyPanoramaFogPipeline() {}

    public static void beginFrame() {
        fogging = !disabled && PanoramaFog.active();
        if (!fogging) return;
        Minecraft minecraft = Minecraft.getInstance();
        fog = PanoramaFog.frame(minecraft);
        for (int i = 0; i < 6; i++) {
            colors[i] = texture(minecraft.getTextureManager()
                    .getTexture(Tex.minecraft("textures/gui/title/background/panorama_" + i + ".png")));
            depths[i] = texture(minecraft.getTextureManager().getTexture(WorldPanoramaSwap.depthFaceId(i)));
            // Without a sky backing, the depth ids are reused as placeholders. FogBounds.z is 0 in
            // that case, so the shader uses FogColor and never reads SkyFace.
            skies[i] = PanoramaFog.hasSkyBacking()
                    ? texture(minecraft.getTextureManager().getTexture(WorldPanoramaSwap.skyFaceId(i)))
                    : depths[i];
        }
    }

    public static void endFrame() { fogging = false; }

    /** Saved GL bindings, restored by {@link #afterDraw}. */
    public record State(int program, int activeTexture, int depthTexture, int skyTexture,
                        int depthSampler, int skySampler, boolean samplers) {}

    private static int texture(AbstractTexture texture) { return texture.getId(); }

    /**
     * Switches to the fog shader when a panorama face is bound on unit 0; returns the bindings to
     * restore after the draw, or null when nothing was changed.
     */
    public static State beforeDraw() {
        if (!fogging) return null;
        // Reads unit 0's binding and then restores the caller's active unit before anything else
        // is changed.
        int texture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int boundTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(texture);
        int face = -1;
        // A draw is treated as a panorama face only when unit 0's texture id matches one of this
        // frame's color faces.
        for (int i = 0; i < 6; i++) if (colors[i] == boundTexture) { face = i; break; }
        int original = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        // Draws not using a face texture, or not using a shader program at all, are left alone.
        if (face < 0 || original == 0) return null;
        Program program;
        try {
            program = programs.get(original);
            if (program == null) {
                program = new Program(original);
                // Keep at most four cached programs, evicting the oldest.
                if (programs.size() >= 4) GL20.glDeleteProgram(programs.remove(programs.keySet().iterator().next()).id);
                programs.put(original, program);
            }
        } catch (RuntimeException error) {
            fail(error);
            return null;
        }
        // Sampler objects override per-texture parameters when they are supported, so units 1 and
        // 2 are unbound from them below and restored afterwards.
        boolean samplers = GL.getCapabilities().OpenGL33 || GL.getCapabilities().GL_ARB_sampler_objects;
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        int depth = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int depthSampler = samplers ? GL11.glGetInteger(GL33.GL_SAMPLER_BINDING) : 0;
        GL13.glActiveTexture(GL13.GL_TEXTURE2);
        int sky = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int skySampler = samplers ? GL11.glGetInteger(GL33.GL_SAMPLER_BINDING) : 0;
        // Captured before any binding changes, so afterDraw can put units 1 and 2 and their
        // samplers back exactly as they were.
        State state = new State(original, texture, depth, sky, depthSampler, skySampler, samplers);
        try {
            if (samplers) {
                GL33.glBindSampler(1, 0);
                GL33.glBindSampler(2, 0);
            }
            // Nearest filtering keeps neighboring texels' channels from being averaged, because
            // the shader rebuilds the depth value from the red and green bytes.
            bindFace(GL13.GL_TEXTURE1, depths[face], GL11.GL_NEAREST);
            bindFace(GL13.GL_TEXTURE2, skies[face], GL11.GL_LINEAR);
            GL20.glUseProgram(program.id);
            // This must follow glUseProgram, because the uniform setters apply to the program that
            // is currently in use.
            program.copyUniforms(original);
            GL20.glUniform1i(program.colorSampler, 0);
            GL20.glUniform1i(program.depthSampler, 1);
            GL20.glUniform1i(program.skySampler, 2);
            GL20.glUniform4f(program.fogColor, fog[0], fog[1], fog[2], fog[5]);
            GL20.glUniform3f(program.fogBounds, fog[3], fog[4], PanoramaFog.hasSkyBacking() ? 1 : 0);
            // Restores the caller's active unit so that the draw and any later state changes see
            // what they expect.
            GL13.glActiveTexture(texture);
            drawCount++;
            return state;
        } catch (RuntimeException error) {
            // Undoes the bindings that were changed before the error, so the draw runs with the
            // original state.
            afterDraw(state);
            fail(error);
            return null;
        }
    }

    private static void bindFace(int slot, int texture, int filter) {
        GL13.glActiveTexture(slot);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
    }

    /**
     * Meant to be called after the draw with whatever beforeDraw returned. A null state means
     * nothing was changed, so there is nothing to restore.
     */
    public static void afterDraw(State state) {
        if (state == null) return;
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, state.depthTexture());
        GL13.glActiveTexture(GL13.GL_TEXTURE2);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, state.skyTexture());
        if (state.samplers()) {
            GL33.glBindSampler(1, state.depthSampler());
            GL33.glBindSampler(2, state.skySampler());
        }
        GL13.glActiveTexture(state.activeTexture());
        GL20.glUseProgram(state.program());
    }

    private static void fail(RuntimeException error) {
        disabled = true;
        fogging = false;
        LoggerFactory.getLogger("ElviFen panorama").warn("Legacy panorama fog shader failed", error);
    }

    private static final String VERTEX =
            """
            #version 150
            in vec3 Position;
            in vec2 UV0;
            in vec4 Color;
            uniform mat4 ModelViewMat;
            uniform mat4 ProjMat;
            out vec2 texCoord0;
            out vec4 vertexColor;
            void main() {
                gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
                texCoord0 = UV0;
                vertexColor = Color;
            }
            """;

    /**
     * The depth is rebuilt as red × 256 + green from the byte values, then divided by 16. For
     * example, r 2 and g 128 give 640, then 40. With bounds 20 to 60 the blend amount is 0.5. A
     * value of 65535 gets no fog.
     */
    private static final String FRAGMENT =
            """
            #version 150
            uniform sampler2D Sampler0;
            uniform sampler2D DepthFace;
            uniform sampler2D SkyFace;
            uniform vec4 ColorModulator;
            uniform vec4 FogColor;
            uniform vec3 FogBounds;
            in vec2 texCoord0;
            in vec4 vertexColor;
            out vec4 fragColor;
            void main() {
                vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
                vec2 bytes = floor(texture(DepthFace, texCoord0).rg * 255.0 + 0.5);
                float steps = bytes.r * 256.0 + bytes.g;
                float amount = steps >= 65535.0 ? 0.0
                    : clamp((steps / 16.0 - FogBounds.x) / max(0.001, FogBounds.y - FogBounds.x), 0.0, 1.0);
                vec3 behind = FogBounds.z > 0.5 ? texture(SkyFace, texCoord0).rgb : FogColor.rgb;
                fragColor = vec4(mix(color.rgb, behind, amount * FogColor.a), color.a);
            }
            """;

    /**
     * A compiled copy of the fog shader tied to one original program. It holds uniform locations
     * in both programs and buffers reused for copying the matrices and the tint.
     */
    private static final class Program {
        final int id, originalModel, originalProjection, originalColor;
        final int model, projection, color, colorSampler, depthSampler, skySampler, fogColor, fogBounds;
        final FloatBuffer matrix = BufferUtils.createFloatBuffer(16),
                tint = BufferUtils.createFloatBuffer(4);

        /**
         * The shaders are deleted in finally on every path. After a successful link they are
         * already detached, so only the linked program remains, and it is owned by this object.
         */
        Program(int original) {
            int vertex = 0, fragment = 0, program = 0;
            try {
                vertex = compile(GL20.GL_VERTEX_SHADER, VERTEX);
                fragment = compile(GL20.GL_FRAGMENT_SHADER, FRAGMENT);
                program = GL20.glCreateProgram();
                GL20.glAttachShader(program, vertex);
                GL20.glAttachShader(program, fragment);
                // Reuse the original program's attribute locations so its vertex layout still matches.
                for (String name : new String[]{"Position", "UV0", "Color"}) {
                    int location = GL20.glGetAttribLocation(original, name);
                    if (location >= 0) GL20.glBindAttribLocation(program, location, name);
                }
                GL20.glLinkProgram(program);
                if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
                    throw new IllegalStateException(GL20.glGetProgramInfoLog(program));
                GL20.glDetachShader(program, vertex);
                GL20.glDetachShader(program, fragment);
            } catch (RuntimeException error) {
                if (program != 0) GL20.glDeleteProgram(program);
                throw error;
            } finally {
                if (vertex != 0) GL20.glDeleteShader(vertex);
                if (fragment != 0) GL20.glDeleteShader(fragment);
            }
            this.id = program;
            originalModel = GL20.glGetUniformLocation(original, "ModelViewMat");
            originalProjection = GL20.glGetUniformLocation(original, "ProjMat");
            originalColor = GL20.glGetUniformLocation(original, "ColorModulator");
            model = GL20.glGetUniformLocation(id, "ModelViewMat");
            projection = GL20.glGetUniformLocation(id, "ProjMat");
            color = GL20.glGetUniformLocation(id, "ColorModulator");
            colorSampler = GL20.glGetUniformLocation(id, "Sampler0");
            depthSampler = GL20.glGetUniformLocation(id, "DepthFace");
            skySampler = GL20.glGetUniformLocation(id, "SkyFace");
            fogColor = GL20.glGetUniformLocation(id, "FogColor");
            fogBounds = GL20.glGetUniformLocation(id, "FogBounds");
            // Without the original's matrices the face could not be positioned, so the new program
            // is deleted and the error reaches beforeDraw, which disables the pipeline.
            if (originalModel < 0 || originalProjection < 0) {
                GL20.glDeleteProgram(id);
                throw new IllegalStateException("Panorama matrices are unavailable");
            }
        }

        /**
         * Copies the original program's current matrices and color modulator into this program
         * before each draw. When the original has no ColorModulator, plain white is used.
         */
        void copyUniforms(int original) {
            // clear resets the buffer's position and limit before each read, so the same 16-float
            // buffer can be reused for both matrices.
            matrix.clear();
            GL20.glGetUniformfv(original, originalModel, matrix);
            GL20.glUniformMatrix4fv(model, false, matrix);
            matrix.clear();
            GL20.glGetUniformfv(original, originalProjection, matrix);
            GL20.glUniformMatrix4fv(projection, false, matrix);
            if (originalColor < 0) GL20.glUniform4f(color, 1, 1, 1, 1);
            else {
                tint.clear();
                GL20.glGetUniformfv(original, originalColor, tint);
                GL20.glUniform4fv(color, tint);
            }
        }
    }

    /**
     * Returns a compiled shader id, or deletes the shader and throws with the compiler log when
     * compilation fails.
     */
    private static int compile(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String error = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(error);
        }
        return shader;
    }
}
