/*
 * Stand-in for OptiFine's Option, for the settings screen's Video tab: OptiFine's options, read by
 * name. Only a few are stood in for, at least one for each section of the tab: on/off and cycling
 * options and a slider, each kept in an "of" field of the patched options.
 */
package net.optifine.config;

import java.util.List;

public final class Option {
    public static final IteratableOptionOF CUSTOM_SKY = onOff("Custom Sky", "ofCustomSky");
    public static final IteratableOptionOF CLOUDS = new IteratableOptionOF("Clouds", "ofClouds",
            List.of(0, 1, 2, 3), List.of("Default", "Fast", "Fancy", "OFF"));
    public static final SliderPercentageOptionOF CLOUD_HEIGHT = new SliderPercentageOptionOF("Cloud Height", "ofCloudsHeight");
    public static final IteratableOptionOF ANIMATED_FIRE = onOff("Fire Animated", "ofAnimatedFire");
    public static final IteratableOptionOF FAST_RENDER = onOff("Fast Render", "ofFastRender");
    public static final IteratableOptionOF SHOW_FPS = onOff("Show FPS", "ofShowFps");

    private Option() {
    }

    private static IteratableOptionOF onOff(String name, String field) {
        return new IteratableOptionOF(name, field, List.of(false, true), List.of("OFF", "ON"));
    }
}
