/*
 * Stand-in for Minecraft's SectionRenderDispatcher: builds chunk sections for drawing; here a
 * section only knows whether it was compiled.
 */
package net.minecraft.client.renderer.chunk;

public class SectionRenderDispatcher {
    public static class CompiledSection {
        public static final CompiledSection UNCOMPILED = new CompiledSection();
        public static final CompiledSection EMPTY = new CompiledSection();
    }

    public class RenderSection {
        private CompiledSection compiled = CompiledSection.UNCOMPILED;

        public CompiledSection getCompiled() {
            return compiled;
        }

        public void setCompiled(CompiledSection compiled) {
            this.compiled = compiled;
        }
    }
}
