/*
 * An integer slider for Sodium-style options with a min, max and step, driven by an external
 * getter and setter. The knob position is rebuilt from the getter on construction and before every
 * draw, so it follows the stored value. Slider moves are snapped to the step grid, clamped and
 * passed to the setter. The slider's own message is kept empty, and formatValue returns the
 * formatted current value for display elsewhere.
 */
package elvifen.widget;

import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import elvifen.compat.Widgets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class SodiumOptionSliderWidget extends AbstractSliderButton implements SodiumLayoutWidget {
    private final IntSupplier getter;
    private final IntConsumer setter;
    private final int min;
    private final int max;
    private final int step;
    private final Function<Integer, Component> formatter;

    public SodiumOptionSliderWidget(int x, int y, int width, int height, IntSupplier getter, IntConsumer setter, int min, int max, int step, Function<Integer, Component> formatter) {
        super(x, y, width, height, Component.empty(), 0.0);
        this.getter = getter;
        this.setter = setter;
        this.min = min;
        this.max = max;
        // A step below 1 is raised to 1, so the division in fromSlider never uses zero.
        this.step = Math.max(1, step);
        this.formatter = formatter;
        updateFromValue();
    }

    public Component formatValue() {
        return this.formatter.apply(this.getter.getAsInt());
    }

    private void updateFromValue() {
        int value = clamp(this.getter.getAsInt());
        // A range of at least 1 avoids dividing by zero when min equals max. Values outside
        // min..max are clamped first.
        int range = Math.max(1, this.max - this.min);
        // For example, min 2, max 32 and value 17 give (17 - 2) / 30 = 0.5.
        this.value = (value - this.min) / (double) range;
    }

    private int clamp(int value) {
        if (value < this.min)
            return this.min;

        return Math.min(value, this.max);
    }

    private int fromSlider(double sliderValue) {
        double clamped = Math.max(0.0, Math.min(1.0, sliderValue));
        int range = Math.max(1, this.max - this.min);
        // Snaps to the nearest step counted from min. With min 0, max 100 and step 10, position
        // 0.47 gives round(4.7) = 5, which is 50. The result is clamped again because the last
        // step can pass max.
        int stepped = this.min + (int) Math.round(clamped * range / this.step) * this.step;
        return clamp(stepped);
    }

    @Override
    protected void updateMessage() {
        // The message is always empty, so the slider shows no text of its own.
        this.setMessage(Component.empty());
    }

    @Override
    protected void applyValue() {
        int newValue = fromSlider(this.value);
        this.setter.accept(newValue);
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Re-reading the getter each frame moves the knob to whatever value is actually stored,
        // including changes made outside this widget.
        updateFromValue();
        super.renderWidget(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void applyLayout(int areaX, int areaY, int areaWidth, int areaHeight) {
        // Uses the current height as the upper bound, so layout can shrink the slider but never
        // make it taller.
        int drawHeight = Math.min(this.height, areaHeight);
        int drawX = areaX;
        int drawY = areaY + (areaHeight - drawHeight) / 2;
        setPosition(drawX, drawY);
        setWidth(areaWidth);
        Widgets.height(this, drawHeight);
    }
}
