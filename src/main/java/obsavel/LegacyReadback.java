/*
 * Reads a GL texture into client memory without stalling the render thread. request queues an
 * asynchronous glGetTexImage into a pixel-pack buffer, followed by a fence. poll, called
 * repeatedly, finishes any read whose fence has signaled: it maps the buffer, copies it into a new
 * NativeImage and calls ready. Both methods issue GL calls, so they need the thread that holds the
 * current context. Every read ends in ready or failed, and its buffer and fence are deleted either
 * way.
 */
package obsavel;

import com.mojang.blaze3d.platform.NativeImage;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;
import org.lwjgl.system.MemoryUtil;

/** Fenced GL 3.2 pixel-pack-buffer readback of a texture, polled without blocking. */
public final class LegacyReadback {
    private static final ConcurrentLinkedQueue<Read> PENDING = new ConcurrentLinkedQueue<>();

    public static void request(
            int texture,
            int width,
            int height,
            BiConsumer<NativeImage, Double> ready,
            Consumer<Throwable> failed) {
        // Saves every piece of GL state this method touches so that the finally block can restore
        // the renderer's bindings and pack settings.
        int boundTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int oldBuffer = GL11.glGetInteger(GL21.GL_PIXEL_PACK_BUFFER_BINDING);
        int rowAlignment = GL11.glGetInteger(GL11.GL_PACK_ALIGNMENT);
        int rowLength = GL11.glGetInteger(GL11.GL_PACK_ROW_LENGTH);
        int skipRows = GL11.glGetInteger(GL11.GL_PACK_SKIP_ROWS);
        int skipPixels = GL11.glGetInteger(GL11.GL_PACK_SKIP_PIXELS);
        int buffer = 0;
        long fence = 0L;
        try {
            buffer = GL15.glGenBuffers();
            GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, buffer);
            // Sizes the buffer at four bytes per pixel; GL_STREAM_READ hints that the GPU writes
            // it once and the CPU reads it.
            GL15.glBufferData(GL21.GL_PIXEL_PACK_BUFFER, (long) width * height * 4L, GL15.GL_STREAM_READ);
            // Tightly packed rows with no skips make the buffer layout match NativeImage exactly,
            // so row y starts at y*width*4.
            GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
            GL11.glPixelStorei(GL11.GL_PACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_PACK_SKIP_ROWS, 0);
            GL11.glPixelStorei(GL11.GL_PACK_SKIP_PIXELS, 0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
            // With a pack buffer bound, the last argument is an offset into that buffer, so this
            // call returns without waiting for the pixels.
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, 0L);
            fence = GL32.glFenceSync(GL32.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            if (fence == 0L) throw new IllegalStateException("Could not create screenshot fence");
            PENDING.add(new Read(buffer, fence, width, height, ready, failed));
        } catch (Throwable error) {
            // Frees the partly created objects here, because poll only frees reads that were
            // queued.
            if (fence != 0L) GL32.glDeleteSync(fence);
            if (buffer != 0) GL15.glDeleteBuffers(buffer);
            failed.accept(error);
        } finally {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, boundTexture);
            GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, oldBuffer);
            GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, rowAlignment);
            GL11.glPixelStorei(GL11.GL_PACK_ROW_LENGTH, rowLength);
            GL11.glPixelStorei(GL11.GL_PACK_SKIP_ROWS, skipRows);
            GL11.glPixelStorei(GL11.GL_PACK_SKIP_PIXELS, skipPixels);
        }
    }

    public static void poll() {
        for (Read read : PENDING) {
            // Zero flags and a zero timeout make this a non-blocking status check.
            int wait = GL32.glClientWaitSync(read.fence, 0, 0L);
            // remove returning false means another poll already claimed this read, so each read is
            // completed at most once.
            if (wait == GL32.GL_TIMEOUT_EXPIRED || !PENDING.remove(read)) continue;
            int previousPack = GL11.glGetInteger(GL21.GL_PIXEL_PACK_BUFFER_BINDING);
            NativeImage image = null;
            long copyNs = System.nanoTime();
            Throwable failure = null;
            boolean mapped = false;
            try {
                if (wait == GL32.GL_WAIT_FAILED) throw new IllegalStateException("Screenshot fence wait failed");
                GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, read.buffer);
                ByteBuffer bytes = GL30.glMapBufferRange(
                    GL21.GL_PIXEL_PACK_BUFFER, 0L, (long) read.width * read.height * 4L, GL30.GL_MAP_READ_BIT);
                // A null mapping fails the read, and so does a false unmap, which means the buffer
                // contents were lost while mapped.
                if (bytes == null) throw new IllegalStateException("Could not map screenshot buffer");
                mapped = true;
                image = new NativeImage(read.width, read.height, false);
                MemoryUtil.memCopy(MemoryUtil.memAddress(bytes), Pixels.address(image), (long) read.width * read.height * 4L);
                boolean valid = GL15.glUnmapBuffer(GL21.GL_PIXEL_PACK_BUFFER);
                mapped = false;
                if (!valid) throw new IllegalStateException("Screenshot buffer mapping was invalidated");
            } catch (Throwable error) {
                if (image != null) image.close();
                image = null;
                failure = error;
            } finally {
                // Unmaps here only when an exception came between mapping and the normal unmap.
                if (mapped) GL15.glUnmapBuffer(GL21.GL_PIXEL_PACK_BUFFER);
                GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, previousPack);
                GL15.glDeleteBuffers(read.buffer);
                GL32.glDeleteSync(read.fence);
            }
            if (failure != null) {
                read.failed.accept(failure);
                continue;
            }
            try {
                // The reported time covers only the map and the copy, not the GPU wait.
                read.ready.accept(image, (System.nanoTime() - copyNs) / 1_000_000.0);
            } catch (Throwable error) {
                // If the callback throws, the image is closed here and the error is sent to
                // failed.
                image.close();
                read.failed.accept(error);
            }
        }
    }

    private record Read(
        int buffer,
        long fence,
        int width,
        int height,
        BiConsumer<NativeImage, Double> ready,
        Consumer<Throwable> failed) {}
}
