/*
 * Picks a file in the game directory's screenshots folder, then writes the image on the shared IO
 * pool. Success is reported through the message consumer with a clickable file name, and failure
 * with the error message. Afterwards the image is always closed and its budget lease released.
 */
package obsavel;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

import org.slf4j.LoggerFactory;

/** Writes a completed screenshot on the IO pool and reports the result as a chat message. */
public final class LegacySave {
    /**
     * Creates the file if it is not there yet. True when this call took the name, or when creating
     * it failed and the name is still free, so that the write reports the error.
     */
    private static boolean reserve(File file) {
        try {
            return file.createNewFile();
        } catch (IOException error) {
            return !file.exists();
        }
    }

    public static void save(File gameDirectory, String requestedName, NativeImage image, Consumer<Component> messages) {
        File screenshotDirectory = new File(gameDirectory, "screenshots");
        // mkdir's result is ignored; it returns false when the folder already exists.
        screenshotDirectory.mkdir();
        File candidate;
        // Without a requested name, tries date.png, then date_2.png, then date_3.png and so on,
        // taking the first that does not exist yet and creating it at once so the name stays taken.
        if (requestedName != null) candidate = new File(screenshotDirectory, requestedName);
        else {
            String date = Util.getFilenameFormattedDateTime();
            for (int index = 1; ; index++) {
                candidate = new File(screenshotDirectory, date + (index == 1 ? "" : "_" + index) + ".png");
                if (reserve(candidate)) break;
            }
        }
        File file = candidate;

        Util.ioPool().execute(() -> {
            try {
                image.writeToFile(file);
                Component component = Component.literal(file.getName())
                    .withStyle(ChatFormatting.UNDERLINE)
                    .withStyle(style -> style.withClickEvent(
                        new ClickEvent(ClickEvent.Action.OPEN_FILE, file.getAbsolutePath())));
                // messages is called on the IO pool thread, not on the main thread.
                messages.accept(Component.translatable("screenshot.success", component));
            } catch (Exception error) {
                LoggerFactory.getLogger("FasterScreenshots").warn("Couldn't save screenshot", error);
                messages.accept(Component.translatable("screenshot.failure", error.getMessage()));
            } finally {
                // The nested finally releases the lease even if closing the image throws.
                try {
                    image.close();
                } finally {
                    FastScreenshot.savedImageClosed(image);
                }
            }
        });
    }
}
