/*
 * Drives FastScreenshot through the screenshot and panorama mixin handlers, which the test calls
 * by reflection, through the client tick that tick() reproduces, and through the close path, all
 * on a GL context made once for the class. Each frame is uploaded into a render target's colour
 * texture in GL's bottom-up RGBA layout. Each test then reads the saved PNG back and compares its
 * pixels, checks the success or failure message and the mode events drained from FastScreenshot,
 * and checks that the capture budget ends with no requests held.
 */
package obsavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import elvifen.mixin.sls.PanoramaScreenshotMixin;
import elvifen.util.WorldPanorama;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import obsavel.mixin.ScreenshotMixin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Screenshots as the key reaches them: ScreenshotMixin's handler at the head of Screenshot._grab,
 * then client ticks (the main thread's tasks, then LegacyReadback.poll as PollMixin adds at the tail
 * of runTick), and FastScreenshot.finishBeforeClose as ShutdownMixin runs at the head of close. The
 * GL work runs in a hidden window's GL 3.2 context on the test thread; .ci/run gives it a display.
 */
class FastScreenshotTest {
    /**
     * A handle of 0 means no window was made, for example when the display assumption skipped the
     * class.
     */
    private static long window;

    @TempDir
    Path game;
    private Minecraft minecraft;
    /**
     * Receives every chat message the handlers send; tickFor takes them one at a time.
     */
    private final BlockingQueue<Component> messages = new LinkedBlockingQueue<>();

    @BeforeAll
    static void glContext() {
        // Without a display the tests are skipped rather than failed.
        assumeTrue(System.getenv("DISPLAY") != null, "no display for a GL context");
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        assertTrue(GLFW.glfwInit(), "GLFW could not start on display " + System.getenv("DISPLAY"));
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        window = GLFW.glfwCreateWindow(16, 16, "screenshots", 0L, 0L);
        assertNotEquals(0L, window, "no GL 3.2 context");
        GLFW.glfwMakeContextCurrent(window);
        // Binds LWJGL's GL functions to the current context; no GL11 call works before it.
        GL.createCapabilities();
    }

    @AfterAll
    static void closeContext() {
        if (window != 0L) GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    @BeforeEach
    void startGame() {
        minecraft = new Minecraft(game.toFile());
        // Clears events left over from an earlier test, so modes() sees only this test's events.
        FastScreenshot.drainEvents();
    }

    @Test
    void aShotTakesTheFastPathToAnUprightOpaquePngNamedByDate() throws Exception {
        // The alphas are below 0xff on purpose: assertPixels expects each saved pixel opaque, with
        // its colour kept.
        int[][] rows = {{0x10ff0000, 0x2000ff00}, {0x300000ff, 0x40ffffff}, {0x50123456, 0x60abcdef}};
        RenderTarget target = target(rows);
        // Sleeps to the next whole second (at 300 ms into a second, it sleeps 700 ms), so both
        // shots fall within one second and the second name takes the _2 suffix.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        press(null, target);
        File first = saved(tickFor(messages));
        press(null, target);
        File second = saved(tickFor(messages));

        assertEquals(game.resolve("screenshots").toFile(), first.getParentFile());
        assertTrue(first.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.png"), first.getName());
        assertEquals(first.getName().replace(".png", "_2.png"), second.getName());
        assertPixels(rows, first);
        assertEquals(List.of("fast", "fast"), modes());
        awaitNoLeases();
    }

    @Test
    void twoShotsInFlightInOneSecondKeepTwoFiles() throws Exception {
        RenderTarget target = target(new int[][] {{0xff000000}});
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        press(null, target);
        // Both shots are pressed before any tick, so both are in flight at once and must still get
        // different files.
        press(null, target);
        assertNotEquals(saved(tickFor(messages)), saved(tickFor(messages)));
        awaitNoLeases();
    }

    @Test
    void offUnusableOrRefusedShotsTakeTheVanillaPathToTheSameFile() throws Exception {
        int[][] rows = {{0x80102030}, {0x80405060}};
        RenderTarget target = target(rows);
        FastScreenshot.setEnabled(false);
        try {
            press("off.png", target);
        } finally {
            // The finally turns the fast path back on even if the press fails, so the later tests
            // keep it.
            FastScreenshot.setEnabled(true);
        }
        assertPixels(rows, saved(tickFor(messages)));

        // A colour texture id of 0 makes the target unusable for the fast path; the vanilla path
        // still saves all 2 rows.
        press("unusable.png", new RenderTarget(1, 2) {
            @Override
            public int getColorTextureId() {
                return 0;
            }
        });
        assertEquals(2, ImageIO.read(saved(tickFor(messages))).getHeight());

        // Sixteen shots in flight hold every request the budget allows.
        for (int i = 0; i < 16; i++) {
            // Each of these captures releases its lease only through savedImageClosed after
            // closing the image, as callers of captureForGrab must.
            FastScreenshot.captureForGrab(target, 1, image -> {
                image.close();
                FastScreenshot.savedImageClosed(image);
            }, messages::add);
        }
        press("refused.png", target);
        assertPixels(rows, saved(tickFor(messages)));
        // Finishes the sixteen held captures, which is why no request remains afterwards.
        FastScreenshot.finishBeforeClose();
        // Fast entries are filtered out, leaving the three fallbacks in press order: disabled,
        // unusable target, full budget.
        assertEquals(List.of("vanilla", "vanilla-unsupported", "vanilla-busy"),
                modes().stream().filter(mode -> !mode.equals("fast")).toList());
        assertEquals(0, FastScreenshot.budgetSnapshot().requests());
    }

    @Test
    void shotsStillInFlightAtCloseAreFinishedAndReleased() throws Exception {
        int[][] rows = {{0xff336699}};
        RenderTarget target = target(rows);
        press("a.png", target);
        press("b.png", target);
        // Nothing has ticked yet, so both requests are still held.
        assertEquals(2, FastScreenshot.budgetSnapshot().requests());

        FastScreenshot.finishBeforeClose();

        assertEquals(0, FastScreenshot.budgetSnapshot().requests());
        // No tick runs here, so the close path itself must complete both saves and send their
        // messages.
        assertPixels(rows, saved(messages.poll(5, TimeUnit.SECONDS)));
        assertPixels(rows, saved(messages.poll(5, TimeUnit.SECONDS)));
    }

    @Test
    void thePanoramaEntryPointsGiveABoxAveragedCapture() throws Exception {
        // The methods are looked up by their public signatures, so a change to either signature
        // fails this test.
        Method capture = FastScreenshot.class.getMethod("captureForGrab", RenderTarget.class, int.class,
                Consumer.class, Consumer.class);
        Method release = FastScreenshot.class.getMethod("savedImageClosed", NativeImage.class);
        // At scale 2 each 2x2 block averages into one pixel. The top-left reds are 10, 20, 30 and
        // 41, which sum to 101, and 101 / 4 gives 0x19. The bottom-left blues 1 to 4 average 2.5,
        // which gives 2. The alpha of 0 comes out opaque.
        RenderTarget target = target(new int[][] {
            {0x000a0000, 0x00140000, 0x00006400, 0x00006400},
            {0x001e0000, 0x00290000, 0x00006400, 0x00006400},
            {0x00000001, 0x00000002, 0x00ffffff, 0x00ffffff},
            {0x00000003, 0x00000004, 0x00ffffff, 0x00ffffff}});
        BlockingQueue<NativeImage> images = new LinkedBlockingQueue<>();
        capture.invoke(null, target, 2, (Consumer<NativeImage>) images::add, (Consumer<Component>) messages::add);
        NativeImage image = tickFor(images);

        File file = game.resolve("face.png").toFile();
        image.writeToFile(file);
        image.close();
        release.invoke(null, image);
        assertPixels(new int[][] {{0xff190000, 0xff006400}, {0xff000002, 0xffffffff}}, file);
        assertEquals(0, FastScreenshot.budgetSnapshot().requests());
    }

    @Test
    void aSaveThatFailsIsReportedAndItsLeaseReleased() throws Exception {
        // A plain file named screenshots stops the folder from being made, so the save fails.
        Files.writeString(game.resolve("screenshots"), "a file where the folder should be");
        press(null, target(new int[][] {{0xff000000}}));
        Component message = tickFor(messages);
        assertEquals("screenshot.failure", ((TranslatableContents) message.getContents()).getKey());
        awaitNoLeases();
    }

    @Test
    void aWorldPanoramaFaceIsSavedIntoItsWorldFolderAndOtherShotsGoOnToGrab() throws Exception {
        Host.start(game, "1.21.1", "elvifen");
        int[][] rows = {{0xff102030, 0xff405060}, {0xff708090, 0xffa0b0c0}};
        RenderTarget target = target(rows);
        // Host.start above comes first, because this folder comes from WorldPanorama.
        File world = WorldPanorama.captureDir("My World").toFile();
        assertTrue(panoramaGrab(world, "panorama_3.png", target));
        File face = new File(world, "screenshots/panorama_3.png");
        // The face is written off the test thread, so the test ticks until the file appears or 10
        // seconds pass.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10); !face.exists(); tick()) {
            assertTrue(System.nanoTime() < end, "face not written");
        }
        assertPixels(rows, face);
        awaitNoLeases();
        // The same grab with another name, or into a folder that isn't the world's capture folder,
        // is left to vanilla.
        assertFalse(panoramaGrab(world, "3.png", target));
        assertFalse(panoramaGrab(game.toFile(), "panorama_3.png", target));
    }

    /** Screenshot.grab as the panorama capture calls it, whose head PanoramaScreenshotMixin takes; true when taken. */
    private boolean panoramaGrab(File directory, String name, RenderTarget target) throws Exception {
        Method head = PanoramaScreenshotMixin.class.getDeclaredMethod("sls$grabPanoramaFace", File.class, String.class,
                RenderTarget.class, Consumer.class, CallbackInfo.class);
        head.setAccessible(true);
        // A cancellable callback; isCancelled reports whether the handler took the grab.
        CallbackInfo info = new CallbackInfo("grab", true);
        head.invoke(null, directory, name, target, (Consumer<Component>) messages::add, info);
        return info.isCancelled();
    }

    /** A render target holding the given ARGB rows, top row first, as a drawn frame would. */
    private static RenderTarget target(int[][] rows) {
        // The width comes from the first row, so every row must be as long as it.
        int width = rows[0].length, height = rows.length;
        RenderTarget target = new RenderTarget(width, height);
        IntBuffer pixels = MemoryUtil.memAllocInt(width * height);
        // GL's first row is the bottom one, and a pixel lies in memory as red, green, blue, alpha.
        for (int y = height - 1; y >= 0; y--) {
            // Keeps the alpha and green bytes and swaps red and blue, so 0x10ff0000 becomes
            // 0x100000ff, which a little-endian int lays out as red, green, blue, alpha.
            for (int argb : rows[y]) pixels.put(argb & 0xff00ff00 | (argb & 0xff) << 16 | argb >>> 16 & 0xff);
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, target.getColorTextureId());
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE,
                pixels.flip());
        // glTexSubImage2D has read the buffer by the time it returns, so freeing it here is
        // allowed.
        MemoryUtil.memFree(pixels);
        return target;
    }

    /** The screenshot key: Screenshot.grab reaches _grab, whose head ScreenshotMixin takes over. */
    private void press(String name, RenderTarget target) throws Exception {
        Method head = ScreenshotMixin.class.getDeclaredMethod("faster$capture", File.class, String.class,
                RenderTarget.class, Consumer.class, CallbackInfo.class);
        head.setAccessible(true);
        CallbackInfo info = new CallbackInfo("_grab", true);
        head.invoke(null, minecraft.gameDirectory, name, target, (Consumer<Component>) messages::add, info);
        // Every path, including the vanilla fallbacks, must cancel _grab, since the handler saves
        // those shots itself.
        assertTrue(info.isCancelled());
    }

    /** One client tick: the tasks handed to the main thread, then PollMixin at the tail of runTick. */
    private void tick() throws InterruptedException {
        minecraft.runAllTasks();
        LegacyReadback.poll();
        // Sleeps 1 ms so the waiting loops don't spin the CPU.
        Thread.sleep(1);
    }

    /** Ticks until the queue gives something. */
    private <T> T tickFor(BlockingQueue<T> queue) throws InterruptedException {
        // Fails after 10 seconds without a value instead of hanging.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        T next;
        while ((next = queue.poll()) == null) {
            assertTrue(System.nanoTime() < deadline, "nothing came");
            tick();
        }
        return next;
    }

    /** The file a success message names, clickable to open. */
    private static File saved(Component message) {
        TranslatableContents success = (TranslatableContents) message.getContents();
        assertEquals("screenshot.success", success.getKey(), message.getString());
        // The first argument is the file name, underlined, and clicking it opens the file at the
        // path in its click value.
        Component name = (Component) success.getArgs()[0];
        assertTrue(name.getStyle().isUnderlined());
        ClickEvent click = name.getStyle().getClickEvent();
        assertEquals(ClickEvent.Action.OPEN_FILE, click.getAction());
        File file = new File(click.getValue());
        assertEquals(file.getName(), name.getString());
        return file;
    }

    /** The file holds the rows, every pixel opaque. */
    private static void assertPixels(int[][] rows, File file) throws Exception {
        BufferedImage image = ImageIO.read(file);
        assertEquals(rows[0].length, image.getWidth());
        assertEquals(rows.length, image.getHeight());
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length; x++) {
                // Hex strings make a mismatch readable; each expected pixel is forced opaque
                // before the comparison.
                assertEquals(Integer.toHexString(rows[y][x] | 0xff000000), Integer.toHexString(image.getRGB(x, y)),
                        file.getName() + " at " + x + "," + y);
            }
        }
    }

    private static List<String> modes() {
        // Draining also empties the events, so a second call returns only newer ones.
        return FastScreenshot.drainEvents().stream().map(event -> (String) event.get("mode")).toList();
    }

    private static void awaitNoLeases() throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        // Leases can be released after the message arrives, so this waits up to 5 seconds for the
        // count to reach 0.
        while (FastScreenshot.budgetSnapshot().requests() != 0) {
            assertTrue(System.nanoTime() < deadline, "leases held: " + FastScreenshot.budgetSnapshot());
            Thread.sleep(1);
        }
    }
}
