/*
 * Captures a render target's color texture asynchronously. The render thread requests a fenced GPU
 * readback, and polling later hands the copied pixels to a single worker that flips them and may
 * box-downscale them. A Handoff then brings the result back to the client's main thread for the
 * image consumer. Each fast capture holds a CaptureBudget lease from admission until its saved
 * image is closed, and PNG_LEASES tracks that lease by image. When fast capture is disabled,
 * unsupported or over budget, the synchronous vanilla screenshot runs instead. Every shot adds one
 * timing event to a bounded queue that drainEvents empties.
 */
package obsavel;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.Component;

import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FastScreenshot {
    private static final Logger LOGGER = LoggerFactory.getLogger("FasterScreenshots");
    private static final AtomicLong IDS = new AtomicLong();
    private static final ConcurrentLinkedQueue<Map<String, Object>> EVENTS = new ConcurrentLinkedQueue<>();
    private static final int MAX_REQUESTS = 16;
    /**
     * Allows 128 MiB and 16 in-flight captures. At 1920x1080 a shot reserves 16,588,800 bytes, so
     * eight fit by bytes before the count limit is reached.
     */
    private static final CaptureBudget BUDGET = new CaptureBudget(128L * 1024 * 1024, MAX_REQUESTS);
    private static final ConcurrentHashMap<NativeImage, CaptureBudget.Lease> PNG_LEASES = new ConcurrentHashMap<>();
    private static final ConcurrentLinkedQueue<Handoff> HANDOFFS = new ConcurrentLinkedQueue<>();
    /**
     * Runs one thread with a queue as deep as the request limit. Every queued task belongs to a
     * shot that holds a lease, so admitted shots have room. A rejection would throw inside the
     * readback callback and be reported through fail.
     */
    private static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(
        1, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(MAX_REQUESTS),
        task -> { Thread thread = new Thread(task, "FasterScreenshots-pixels"); thread.setDaemon(true); return thread; },
        new ThreadPoolExecutor.AbortPolicy()
    );
    private static volatile boolean enabled = true;
    private FastScreenshot() {}

    public static void setEnabled(boolean value) { enabled = value; }
    public static boolean isEnabled() { return enabled; }
    public static CaptureBudget.Snapshot budgetSnapshot() { return BUDGET.snapshot(); }

    /** Drive accepted GPU and worker work to completion before Minecraft closes GL. */
    public static void finishBeforeClose() {
        // Returns at once when no lease is outstanding, so a normal shutdown does no GL work.
        if (BUDGET.snapshot().requests() == 0) return;
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        try {
            // Flushes so that fences already issued can signal while this thread polls.
            GL11.glFlush();
            // The request count drops only when leases close. For fast shots that includes the
            // asynchronous save closing its image, so this loop also waits on saves, for up to
            // five seconds.
            while (BUDGET.snapshot().requests() != 0 && System.nanoTime() < deadline) {
                LegacyReadback.poll();
                Handoff handoff;
                while ((handoff = HANDOFFS.poll()) != null) handoff.run();
                Thread.sleep(1);
            }
            if (BUDGET.snapshot().requests() != 0) {
                LOGGER.warn("Screenshot shutdown deadline reached: {}", BUDGET.snapshot());
            }
        } catch (InterruptedException exception) {
            // Restores the interrupt flag and gives up the wait, leaving leases outstanding.
            Thread.currentThread().interrupt();
        } catch (Throwable exception) {
            LOGGER.error("Could not finish pending screenshots before shutdown", exception);
        }
    }

    /** Idempotent render-thread image handoff claimed by either delivery or shutdown. */
    private static final class Handoff implements Runnable {
        private final AtomicBoolean delivered = new AtomicBoolean();
        private final Runnable task;
        Handoff(Runnable task) { this.task = task; }
        @Override public void run() {
            // Whichever caller wins the CAS removes the handoff from the queue and delivers it;
            // any later call returns without effect.
            if (!delivered.compareAndSet(false, true)) return;
            HANDOFFS.remove(this);
            task.run();
        }
    }

    public static void savedImageClosed(NativeImage image) {
        // Images that never had a lease, such as vanilla ones, find no entry here, and the call
        // does nothing.
        CaptureBudget.Lease lease = PNG_LEASES.remove(image);
        if (lease != null) lease.close();
    }

    public static List<Map<String, Object>> drainEvents() {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Object> event;
        while ((event = EVENTS.poll()) != null) result.add(event);
        return result;
    }

    public static void captureForGrab(
        RenderTarget target,
        int downscale,
        Consumer<NativeImage> imageConsumer,
        Consumer<Component> messageConsumer
    ) {
        Shot shot = new Shot(target.width, target.height, downscale);
        int textureId = target.getColorTextureId();
        if (!enabled) {
            vanilla(target, downscale, imageConsumer, shot, "vanilla");
            return;
        }
        // The fast path needs a real texture and exact division, because transform averages whole
        // blocks. For example, width 1366 with downscale 4 leaves a remainder of 2 and goes to
        // vanilla.
        if (textureId <= 0 || downscale <= 0 || target.width % downscale != 0 || target.height % downscale != 0) {
            vanilla(target, downscale, imageConsumer, shot, "vanilla-unsupported");
            return;
        }

        // multiplyExact throws instead of wrapping on absurd sizes. The lease is twice the
        // full-resolution RGBA size, which leaves room for the readback image and a second image
        // during transform. At 1920x1080 that is 8,294,400 pixel bytes and a 16,588,800-byte
        // lease.
        long pixelBytes = Math.multiplyExact(Math.multiplyExact((long) shot.width, shot.height), 4L);
        shot.lease = BUDGET.tryReserve(Math.multiplyExact(pixelBytes, 2L));
        if (shot.lease == null) {
            vanilla(target, downscale, imageConsumer, shot, "vanilla-busy");
            return;
        }

        shot.mode = "fast";
        Minecraft minecraft = Minecraft.getInstance();
        // The success callback runs later from LegacyReadback.poll. It only records timings and
        // queues the CPU work, so the pixel loops run on the worker instead.
        LegacyReadback.request(textureId, shot.width, shot.height, (nativeImage, mapCopyMs) -> {
            shot.readyMs = ms(System.nanoTime() - shot.requestNs);
            shot.mapCopyMs = mapCopyMs;
            shot.workerQueuedNs = System.nanoTime();
            WORKER.execute(() -> process(nativeImage, shot, minecraft, imageConsumer, messageConsumer));
        }, error -> fail(shot, minecraft, messageConsumer, error));
        // Measures only the time to issue the GL commands, not the time for them to complete.
        shot.enqueueMs = ms(System.nanoTime() - shot.requestNs);
    }

    private static void vanilla(RenderTarget target, int downscale,
                                Consumer<NativeImage> imageConsumer, Shot shot, String mode) {
        shot.mode = mode;
        // Reads synchronously, gives the image to the consumer and records the event at once. This
        // path never reserves budget, so its event shows zero reserved bytes.
        NativeImage image = Screenshot.takeScreenshot(target);
        shot.readyMs = ms(System.nanoTime() - shot.requestNs);
        imageConsumer.accept(image);
        finish(shot, "ok", null);
        shot.enqueueMs = ms(System.nanoTime() - shot.requestNs);
    }

    private static void process(NativeImage source, Shot shot, Minecraft minecraft,
                                Consumer<NativeImage> imageConsumer, Consumer<Component> messageConsumer) {
        long start = System.nanoTime();
        shot.workerQueueMs = ms(start - shot.workerQueuedNs);
        NativeImage image = null;
        try {
            // transform either returns source itself or closes source and returns a new image, so
            // after this line only image needs closing.
            image = transform(source, shot.downscale);
            shot.workerCpuMs = ms(System.nanoTime() - start);
            NativeImage finished = image;
            Handoff handoff = new Handoff(() -> {
                try {
                    // The lease is registered before the consumer runs, so the lease is released
                    // when the saved image is closed rather than when this task ends.
                    PNG_LEASES.put(finished, shot.lease);
                    imageConsumer.accept(finished);
                    finish(shot, "ok", null);
                } catch (Throwable error) {
                    // Releases the lease if it was registered; the later close inside fail is then
                    // a no-op because of Lease's closed flag.
                    savedImageClosed(finished);
                    finished.close();
                    fail(shot, minecraft, messageConsumer, error);
                }
            });
            HANDOFFS.add(handoff);
            minecraft.execute(handoff);
        } catch (Throwable error) {
            // image is closed only when it differs from source, so an image flipped in place is
            // closed just once, by the next line.
            if (image != null && image != source) image.close();
            source.close();
            fail(shot, minecraft, messageConsumer, error);
        }
    }

    public static NativeImage transform(NativeImage source, int downscale) {
        int width = source.getWidth(), height = source.getHeight();
        if (downscale <= 0 || width % downscale != 0 || height % downscale != 0)
            throw new IllegalArgumentException("Image size is not divisible by downscale factor");
        long srcPtr = Pixels.address(source);
        // At full size, rows are flipped in place by swapping row y with row height-1-y, because
        // GL returns rows bottom-up. Alpha is forced to 255 in both rows.
        if (downscale == 1) {
            long row = (long) width * 4;
            for (int y = 0; y < height / 2; y++) {
                long top = srcPtr + y * row, bottom = srcPtr + (height - 1L - y) * row;
                for (int x = 0; x < width; x++) {
                    long offset = x * 4L;
                    int topPixel = MemoryUtil.memGetInt(top + offset);
                    int bottomPixel = MemoryUtil.memGetInt(bottom + offset);
                    MemoryUtil.memPutInt(top + offset, bottomPixel | 0xff000000);
                    MemoryUtil.memPutInt(bottom + offset, topPixel | 0xff000000);
                }
            }
            // An odd height leaves the middle row unswapped, so only its alpha is set here. For
            // height 5, rows 0 and 4 and rows 1 and 3 swap, and row 2 is handled here.
            if ((height & 1) != 0) {
                long middle = srcPtr + (height / 2L) * row;
                for (int x = 0; x < width; x++) {
                    long offset = middle + x * 4L;
                    MemoryUtil.memPutInt(offset, MemoryUtil.memGetInt(offset) | 0xff000000);
                }
            }
            return source;
        }

        int resultWidth = width / downscale, resultHeight = height / downscale;
        NativeImage result = new NativeImage(resultWidth, resultHeight, false);
        boolean success = false;
        try {
            // Each output pixel takes the per-channel average of the downscale-squared pixels in
            // its block, with red in bits 0-7, green in 8-15 and blue in 16-23. With downscale 2,
            // reds of 10, 20, 30 and 40 sum to 100 and give 25.
            int area = downscale * downscale;
            long dstPtr = Pixels.address(result);
            for (int y = 0; y < resultHeight; y++) {
                for (int x = 0; x < resultWidth; x++) {
                    int red = 0, green = 0, blue = 0;
                    for (int dy = 0; dy < downscale; dy++) {
                        for (int dx = 0; dx < downscale; dx++) {
                            long pixel = ((long) (y * downscale + dy) * width + (x * downscale + dx)) * 4L;
                            int value = MemoryUtil.memGetInt(srcPtr + pixel);
                            red += value & 0xff; green += (value >>> 8) & 0xff; blue += (value >>> 16) & 0xff;
                        }
                    }
                    int output = 0xff000000 | (red / area) | ((green / area) << 8) | ((blue / area) << 16);
                    // Writing to output row resultHeight-1-y does the same vertical flip as the
                    // full-size path.
                    MemoryUtil.memPutInt(dstPtr + (((long) (resultHeight - 1 - y) * resultWidth + x) * 4L), output);
                }
            }
            success = true;
        } finally {
            // On success only result is returned, so source is consumed here. On failure result is
            // freed and source stays with the caller.
            if (success) source.close(); else result.close();
        }
        return result;
    }

    private static void fail(Shot shot, Minecraft minecraft, Consumer<Component> messageConsumer, Throwable error) {
        // Releasing the lease first returns the budget even if logging or reporting later fails.
        if (shot.lease != null) shot.lease.close();
        LOGGER.error("Faster Screenshots capture failed", error);
        finish(shot, "error", error.toString());
        // The message is posted to the main thread because fail can be called from the worker
        // thread.
        minecraft.execute(() -> messageConsumer.accept(Component.translatable("screenshot.failure", error.getMessage())));
    }

    private static double ms(long nanoseconds) { return nanoseconds / 1_000_000.0; }

    private static void finish(Shot shot, String status, String error) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", shot.id);
        event.put("mode", shot.mode);
        event.put("status", status);
        event.put("width", shot.width);
        event.put("height", shot.height);
        event.put("downscale", shot.downscale);
        event.put("request_ns", shot.requestNs);
        event.put("enqueue_ms", shot.enqueueMs);
        event.put("gpu_ready_ms", shot.readyMs);
        event.put("map_copy_ms", shot.mapCopyMs);
        event.put("worker_queue_ms", shot.workerQueueMs);
        event.put("worker_cpu_ms", shot.workerCpuMs);
        event.put("completion_ms", ms(System.nanoTime() - shot.requestNs));
        event.put("reserved_pixel_bytes", shot.lease == null ? 0L : shot.lease.bytes());
        if (error != null) event.put("error", error);
        EVENTS.add(event);
        while (EVENTS.size() > 256) EVENTS.poll();
    }

    private static final class Shot {
        /**
         * The id and start time are fixed at construction, so every timing is measured from the
         * moment captureForGrab began.
         */
        final long id = FastScreenshot.IDS.incrementAndGet();
        final long requestNs = System.nanoTime();
        final int width, height, downscale;
        String mode; double enqueueMs, readyMs, mapCopyMs, workerQueueMs, workerCpuMs; long workerQueuedNs;
        CaptureBudget.Lease lease;
        Shot(int width, int height, int downscale) { this.width = width; this.height = height; this.downscale = downscale; }
    }
}
