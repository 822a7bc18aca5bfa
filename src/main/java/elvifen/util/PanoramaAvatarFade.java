/*
 * Lowers avatar opacity during a transition. Callers bracket rendering with push and pop to set a
 * per-thread opacity. remember stores the current opacity against an object by identity, and
 * opacity reads it back. buffers wraps a buffer source so each layer is swapped for a translucent
 * variant and its vertices are alpha-scaled. At full opacity every entry point returns its input
 * untouched.
 */
package elvifen.util;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Fades the local avatar during the world transition: a per-thread opacity
 * scope, translucent replacements for non-additive render types, and
 * alpha-scaled vertices. Additive layers (glint, eyes) are kept additive.
 */
public final class PanoramaAvatarFade {
    /**
     * Nested scopes stack per thread, and the innermost push wins.
     */
    private static final ThreadLocal<ArrayDeque<Float>> SCOPES
            = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Cache of translucent replacements, keyed weakly by the original render type.
     */
    private static final Map<RenderType, RenderType> TYPES = new WeakHashMap<>();
    private static final ReferenceQueue<Object> REAP = new ReferenceQueue<>();
    /**
     * Guarded by the synchronized methods; its keys compare by identity and hold their nodes
     * weakly.
     */
    private static final Map<NodeKey, Float> NODES = new HashMap<>();

    private PanoramaAvatarFade() {
    }

    public static void push(float opacity) {
        SCOPES.get().push(opacity);
    }

    public static void pop() {
        ArrayDeque<Float> scopes = SCOPES.get();
        if (!scopes.isEmpty()) {
            scopes.pop();
        }
        // Once the stack empties the ThreadLocal is removed, so no empty deque lingers on the
        // thread; a pop with nothing pushed does nothing.
        if (scopes.isEmpty()) {
            SCOPES.remove();
        }
    }

    public static float current() {
        ArrayDeque<Float> scopes = SCOPES.get();
        return scopes.isEmpty() ? 1.0F : scopes.peek();
    }

    // Weak identity key; keys of collected nodes are reaped through REAP.
    private static final class NodeKey extends WeakReference<Object> {
        private final int hash;

        NodeKey(Object node, ReferenceQueue<Object> queue) {
            super(node, queue);
            // The hash is fixed at construction, so a key whose node was collected still hashes
            // the same and can be found for removal.
            this.hash = System.identityHashCode(node);
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        public boolean equals(Object other) {
            // Two different keys match only while both nodes are alive and identical. A cleared
            // key equals only itself, which is how the reaped instance is removed.
            return this == other || other instanceof NodeKey key
                    && this.get() != null && this.get() == key.get();
        }
    }

    public static synchronized void remember(Object node) {
        float opacity = current();
        // At full opacity nothing is recorded.
        if (opacity >= 1.0F) {
            return;
        }
        NodeKey dead;
        // Keys of collected nodes are drained before each insert, so dead entries do not pile up.
        while ((dead = (NodeKey) REAP.poll()) != null) {
            NODES.remove(dead);
        }
        NODES.put(new NodeKey(node, REAP), opacity);
    }

    /** Opacity remembered for the node, or 1 when none was remembered. */
    public static synchronized float opacity(Object node) {
        // The lookup key has no queue and is never enqueued.
        return NODES.getOrDefault(new NodeKey(node, null), 1.0F);
    }

    public static boolean additive(RenderType type) {
        String name = type.toString();
        return name.contains("glint") || name.contains("eyes");
    }

    public static synchronized RenderType translucent(RenderType type) {
        // Additive or already-translucent types pass through unchanged.
        if (additive(type) || type.toString().contains("translucent")) {
            return type;
        }
        // If AvatarRenderTexture finds no texture, the original type is cached and used.
        return TYPES.computeIfAbsent(type, original -> AvatarRenderTexture.texture(original)
                .map(RenderType::entityTranslucent)
                .orElse(original));
    }

    /**
     * Routes a layer through translucent buffering according to the scope's
     * alpha. A fully opaque scope leaves geometry on its source pipeline.
     */
    public static MultiBufferSource buffers(MultiBufferSource original, float opacity) {
        if (opacity >= 1.0F) {
            return original;
        }
        // Each getBuffer call swaps in the translucent type and wraps its vertices. The additive
        // flag is taken from the type that was requested.
        return type -> vertices(
                original.getBuffer(translucent(type)), opacity, additive(type));
    }

    public static VertexConsumer vertices(VertexConsumer original, float opacity, boolean additive) {
        return opacity >= 1.0F ? original : new AvatarVertexConsumer(original, opacity, additive);
    }
}
