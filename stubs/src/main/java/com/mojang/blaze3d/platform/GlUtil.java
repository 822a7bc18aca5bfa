/*
 * Stand-in for Minecraft's GlUtil: the GL renderer and version strings of the current context, or
 * "unknown" with no context.
 */
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

public final class GlUtil {
    private GlUtil() {
    }

    public static String getRenderer() {
        return glString(GL11.GL_RENDERER);
    }

    public static String getOpenGLVersion() {
        return glString(GL11.GL_VERSION);
    }

    private static String glString(int name) {
        try {
            GL.getCapabilities();
        } catch (IllegalStateException noContext) {
            return "unknown";
        }
        String value = GL11.glGetString(name);
        return value == null ? "unknown" : value;
    }
}
