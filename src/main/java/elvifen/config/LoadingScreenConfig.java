/*
 * The loading-screen settings as one plain value: the loading bar and its 24-bit RGB colour, the
 * progress text, which panorama the title screen shows, how long a world's preview is held (0 to
 * 30 seconds) and the panorama's rotation speed (0 to 200 percent). A new object holds the
 * defaults. Drafts are compared with the saved settings by value, so equals covers every field.
 */
package elvifen.config;

import java.util.Objects;

public class LoadingScreenConfig {
    /** What the title screen shows behind it; the names are the stored and offered values. */
    public enum TitlePanorama { CURRENT, LAST_WORLD, VANILLA }

    public boolean showLoadingBar = true;
    public boolean showLoadingText = true;
    public int loadingBarColor = 0xFFFFFF;
    public TitlePanorama titlePanorama = TitlePanorama.CURRENT;
    public int titleHoldSeconds = 5;
    public int panoramaSpeedPercent = 100;

    public LoadingScreenConfig copy() {
        LoadingScreenConfig copy = new LoadingScreenConfig();
        copy.showLoadingBar = showLoadingBar;
        copy.showLoadingText = showLoadingText;
        copy.loadingBarColor = loadingBarColor;
        copy.titlePanorama = titlePanorama;
        copy.titleHoldSeconds = titleHoldSeconds;
        copy.panoramaSpeedPercent = panoramaSpeedPercent;
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LoadingScreenConfig that
                && showLoadingBar == that.showLoadingBar
                && showLoadingText == that.showLoadingText
                && loadingBarColor == that.loadingBarColor
                && titlePanorama == that.titlePanorama
                && titleHoldSeconds == that.titleHoldSeconds
                && panoramaSpeedPercent == that.panoramaSpeedPercent;
    }

    @Override
    public int hashCode() {
        return Objects.hash(showLoadingBar, showLoadingText, loadingBarColor, titlePanorama,
                titleHoldSeconds, panoramaSpeedPercent);
    }
}
