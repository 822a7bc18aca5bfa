/*
 * Checks that ItemBrightness.apply multiplies red, green and blue by the saved percentage or a
 * preview that overrides it, and leaves alpha unchanged.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.file.Path;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shader colour GuiGraphicsItemBrightnessMixin draws item icons with. */
class ItemBrightnessTest {
    @TempDir
    Path game;

    @Test
    void theSavedOrPreviewedPercentageScalesTheColourButNotItsAlpha() {
        Host.start(game, "1.21.1", "elvifen");
        float[] colour = {0.5F, 0.25F, 1.0F, 0.8F};
        try {
            ItemBrightness.setPercent(100);
            assertArrayEquals(colour, ItemBrightness.apply(colour));
            ItemBrightness.setPercent(150);
            // At 150 percent each colour channel is multiplied by 1.5 and blue goes to 1.5, past
            // 1.
            assertArrayEquals(new float[] {0.75F, 0.375F, 1.5F, 0.8F}, ItemBrightness.apply(colour));
            // A preview of 250 percent overrides the saved 150 until it is cleared.
            ItemBrightness.setPreview(250);
            assertArrayEquals(new float[] {1.0F, 0.5F, 2.0F, 0.8F}, ItemBrightness.apply(colour));
            ItemBrightness.clearPreview();
            assertArrayEquals(new float[] {0.75F, 0.375F, 1.5F, 0.8F}, ItemBrightness.apply(colour));
        } finally {
            // Preview and percentage are static, so both are reset even when an assert fails.
            ItemBrightness.clearPreview();
            ItemBrightness.setPercent(100);
        }
    }
}
