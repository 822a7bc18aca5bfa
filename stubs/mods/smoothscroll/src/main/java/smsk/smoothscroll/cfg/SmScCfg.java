/*
 * Stand-in for Smooth Scroll's SmScCfg: its settings, of which the code reaches how smoothly the
 * creative screen's item grid scrolls (0 turns that off).
 */
package smsk.smoothscroll.cfg;

public final class SmScCfg {
    public static float creativeScreenSmoothness = 0.5f;

    private SmScCfg() {
    }
}
