/*
 * A toggle switch drawn from 27x18 on and off textures. The current value is read from a
 * BooleanSupplier and written through a Consumer. A click writes the negated current value, then
 * calls the valueSelected hook that subclasses override, then plays the click sound. An inactive
 * switch always shows the off texture with a grey tint. applyLayout right-aligns the switch in an
 * area and shrinks it when the area is too small.
 */
package elvifen.widget;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 自定义开关控件，使用27*18px的自定义开关贴图，禁用时以灰色着色绘制。
 */
public class SwitchWidget extends AbstractWidget
{
	private static final ResourceLocation SWITCH_ON = Tex.id("elvifen:textures/gui/switch/on.png");
	private static final ResourceLocation SWITCH_OFF = Tex.id("elvifen:textures/gui/switch/off.png");
	private static final int TEXTURE_WIDTH = 27;
	private static final int TEXTURE_HEIGHT = 18;
	/**
	 * A public constant so other code can use the same grey tint for disabled art.
	 */
	public static final int DISABLED_TINT = 0xFF6B6B6B;

	private final BooleanSupplier currentValue;
	private final Consumer<Boolean> setValue;

	public SwitchWidget(int x, int y, int width, int height, BooleanSupplier currentValue, Consumer<Boolean> setValue)
	{
		super(x, y, width, height, Component.empty());
		this.currentValue = currentValue;
		this.setValue = setValue;
	}

	@Override
	public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick)
	{
		// An inactive switch is drawn as off whatever the supplier returns.
		boolean value = this.active && this.currentValue.getAsBoolean();
		ResourceLocation texture = value ? SWITCH_ON : SWITCH_OFF;

		int drawWidth = this.artWidth();
		int drawHeight = this.artHeight();
		// Centres the art inside the widget bounds using artWidth and artHeight, which subclasses
		// may override.
		int drawX = this.getX() + (this.width - drawWidth) / 2;
		int drawY = this.getY() + (this.height - drawHeight) / 2;

		Draw.tex(guiGraphics, texture, drawX, drawY,
				0.0f, 0.0f,
				drawWidth, drawHeight,
				TEXTURE_WIDTH, TEXTURE_HEIGHT,
				this.active ? 0xFFFFFFFF : DISABLED_TINT);
	}

	@Override
	public void onClick(double mouseX, double mouseY)
	{
		// The new value is the negation of a fresh read, so the toggle follows the stored value
		// rather than anything cached.
		boolean value = !this.currentValue.getAsBoolean();
		this.setValue.accept(value);
		// Runs after the setter, so hooks see the value already stored.
		valueSelected(value);
		Ui.click(Minecraft.getInstance().getSoundManager());
	}

	/**
	 * Does nothing by default; it is the extension point for subclasses.
	 */
	protected void valueSelected(boolean value)
	{
	}

	protected int artWidth()
	{
		return TEXTURE_WIDTH;
	}

	protected int artHeight()
	{
		return TEXTURE_HEIGHT;
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput narrationOutput)
	{
		this.defaultButtonNarrationText(narrationOutput);
	}

	// 在区域内右对齐并垂直居中，区域不够大时按比例缩小
	public void applyLayout(int areaX, int areaY, int areaWidth, int areaHeight)
	{
		// Starts from the native 27x18 size and only ever scales down.
		int drawWidth = TEXTURE_WIDTH;
		int drawHeight = TEXTURE_HEIGHT;

		if (drawWidth > areaWidth || drawHeight > areaHeight)
		{
			// Uses the smaller of the two ratios so both sides fit. A 20x30 area gives min(0.74,
			// 1.67) = 0.74, which draws at 20x13. Each side stays at least 1 px.
			float fitScale = Math.min((float) areaWidth / TEXTURE_WIDTH, (float) areaHeight / TEXTURE_HEIGHT);
			drawWidth = Math.max(1, Math.round(TEXTURE_WIDTH * fitScale));
			drawHeight = Math.max(1, Math.round(TEXTURE_HEIGHT * fitScale));
		}

		// The right edge of the switch lines up with the right edge of the area.
		int drawX = areaX + areaWidth - drawWidth;
		int drawY = areaY + (areaHeight - drawHeight) / 2;
		this.setPosition(drawX, drawY);
		this.setWidth(drawWidth);
		this.height = drawHeight;
	}
}
