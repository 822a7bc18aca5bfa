/*
 * The brightness of item icons, 100 to 200 percent. The saved percentage is kept in the ElviFen
 * settings (elvifen.json), so it lasts across sessions; the settings slider sets it. While the
 * slider is hovered or dragged, the preview panel sets a draft percentage that stands in for the
 * saved one until clearPreview. apply scales a shader colour by the percentage in effect, as item
 * icons are drawn with it.
 */
package elvifen.util;

import elvifen.config.ElviFenConfigManager;

/** Item icon brightness, saved and previewed. */
public final class ItemBrightness {
    private static final int MIN_PERCENT = 100;
    private static final int MAX_PERCENT = 200;

    /** The previewed percentage, or -1 while no preview is shown. */
    private static int previewPercent = -1;

    private ItemBrightness() {
    }

    /** The saved percentage; a value edited out of range in the file is brought back into it. */
    public static int savedPercent() {
        return Math.clamp(ElviFenConfigManager.get().itemBrightness, MIN_PERCENT, MAX_PERCENT);
    }

    /** Saves the percentage at once. */
    public static void setPercent(int percent) {
        ElviFenConfigManager.get().itemBrightness = Math.clamp(percent, MIN_PERCENT, MAX_PERCENT);
        ElviFenConfigManager.save();
    }

    public static void setPreview(int percent) {
        previewPercent = Math.clamp(percent, MIN_PERCENT, MAX_PERCENT);
    }

    public static void clearPreview() {
        previewPercent = -1;
    }

    /**
     * The shader colour (red, green, blue, alpha) with red, green and blue scaled by the preview
     * percentage while one is shown, otherwise by the saved one; alpha is kept. At 150 percent
     * 0.5 becomes 0.75, and a channel may pass 1, which brightens what the shader draws.
     */
    public static float[] apply(float[] colour) {
        float scale = (previewPercent >= 0 ? previewPercent : savedPercent()) / 100.0F;
        return new float[] {colour[0] * scale, colour[1] * scale, colour[2] * scale, colour[3]};
    }
}
