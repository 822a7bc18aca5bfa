/*
 * Frame-rate slider over 5 to 260 in steps of 5, where the top step stands for an unlimited rate;
 * it reads and writes an integer OptionInstance.
 */
package elvifen.widget;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public final class FramerateSliderWidget extends AbstractSliderButton {
    private final OptionInstance<Integer> option;

    public FramerateSliderWidget(final int x, final int y, final int width,
                                 final OptionInstance<Integer> option) {
        super(x, y, width, 20, Component.empty(), position(option.get()));
        this.option = option;
        updateMessage();
    }

    /**
     * Maps the displayed cap onto 0..1, so 5 gives 0 and 260 gives 1.
     */
    private static double position(final int fps) {
        return (displayedCap(fps) - 5) / 255D;
    }

    // 260 stands for an unlimited frame rate.
    public static int displayedCap(final int fps) {
        // Values below 5 are treated as unlimited, and anything above 260 is capped at 260.
        return fps < 5 ? 260 : Math.min(260, fps);
    }

    /**
     * Rounds to one of 52 steps: position 0.5 gives round(25.5) = 26, so the rate is 5 + 130 =
     * 135.
     */
    private static int fps(final double position) {
        return 5 + Math.max(0, Math.min(51, (int) Math.round(position * 51))) * 5;
    }

    @Override
    protected void updateMessage() {
        if (this.option == null) return;
        final int fps = displayedCap(this.option.get());
        setMessage(Component.translatable("options.framerateLimit").append(": ")
                .append(fps >= 260 ? "Unlimited" : fps + " FPS"));
    }

    @Override
    protected void applyValue() {
        if (this.option == null) return;
        this.option.set(fps(this.value));
        updateMessage();
    }
}
