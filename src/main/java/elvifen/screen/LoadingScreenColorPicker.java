/*
 * Edits a 24-bit RGB colour through three channel sliders and a hex text box kept in step, and
 * previews it as a two-thirds-filled bar. The field rgb is the single source of truth: moving a
 * slider rewrites rgb and the hex text, while valid hex text rewrites rgb and refreshes the
 * sliders. Done passes rgb to the accept callback and returns to the parent; Cancel and Esc return
 * without calling it.
 */
package elvifen.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import elvifen.compat.Ui;
import elvifen.compat.UiScreen;
import elvifen.config.LoadingScreenConfig;
import elvifen.config.LoadingScreenOptions;
import elvifen.util.FooterFrame;
import elvifen.util.WidgetSkin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class LoadingScreenColorPicker extends UiScreen {

	private final Screen parent;
	private final IntConsumer accept;
	private final List<Channel> channels = new ArrayList<>();
	private int rgb;
	private String hexDraft;
	private EditBox hex;
	private Button done;

	public LoadingScreenColorPicker(Screen parent, int rgb, IntConsumer accept) {
		super(LoadingScreenOptions.label("bar_color", "Loading bar colour"));
		this.parent = parent;
		// Drops any top byte; for example, 0xFF123456 becomes 0x123456.
		this.rgb = rgb & 0xFF_FF_FF;
		this.hexDraft = LoadingScreenOptions.hex(rgb);
		this.accept = accept;
	}

	@Override
	protected void init() {
		// init runs again on resize, so the channels are cleared first, while rgb and hexDraft
		// carry the current edit across.
		channels.clear();
		int w = Math.min(310, width - 32);
		int x = (width - w) / 2;
		int step = height < 220 ? 22 : 25;
		// Vertically centres three slider rows plus 96 px for the hex box and preview; for
		// example, height 240 gives step 25 and y = (240 - 171) / 2 = 34.
		int y = Math.max(26, (height - (step * 3 + 96)) / 2);
		String[] names = {"Red", "Green", "Blue"};
		for (int i = 0; i < 3; i++) {
			// Shifts 16, 8 and 0 pick the red, green and blue bytes.
			int shift = 16 - 8 * i;
			String name = names[i];
			Channel slider = new Channel(x + 100, y + i * step, w - 100, name,
				() -> (rgb >>> shift) & 0xFF,
				value -> {
					// Clears the channel's byte, then ORs in the new value; for example, rgb
					// 0x123456 with green set to 0xFF becomes 0x12FF56.
					rgb = (rgb & ~(0xFF << shift)) | (value << shift);
					hexDraft = LoadingScreenOptions.hex(rgb);
					if (hex != null) hex.setValue(hexDraft);
				});
			channels.add(slider);
			addRenderableWidget(slider);
		}
		hex = addRenderableWidget(new EditBox(font, x, y + step * 3 + 3, w, 20,
			LoadingScreenOptions.label("hex", "Hex colour")));
		hex.setTextColor(0xFF_FF_FF_FF);
		// Seven characters allow a leading # plus six digits.
		hex.setMaxLength(7);
		hex.setValue(hexDraft);
		hex.setResponder(s -> {
			hexDraft = s;
			// The # is optional; any text other than exactly six hex digits leaves rgb unchanged
			// and only disables Done.
			String digits = s.startsWith("#") ? s.substring(1) : s;
			boolean valid = digits.matches("[0-9a-fA-F]{6}");
			if (valid) {
				rgb = Integer.parseInt(digits, 16);
				channels.forEach(Channel::refresh);
			}
			if (done != null) done.active = valid;
		});
		int footer = FooterFrame.buttonY(height, 30);
		addRenderableWidget(Ui.button(8, footer, 94, 30,
			LoadingScreenOptions.label("reset_color", "Reset colour"),
			b -> hex.setValue(LoadingScreenOptions.hex(new LoadingScreenConfig().loadingBarColor))));
		done = addRenderableWidget(Ui.button(width - 204, footer, 94, 30,
			CommonComponents.GUI_DONE, b -> {
				accept.accept(rgb);
				Ui.show(parent);
			}));
		// Matches the responder's rule, so Done starts in the right state before any typing.
		done.active = hexDraft.matches("#?[0-9a-fA-F]{6}");
		addRenderableWidget(Ui.button(width - 102, footer, 94, 30,
			CommonComponents.GUI_CANCEL, b -> onClose()));
	}

	@Override
	public void onClose() { Ui.show(parent); }

	@Override
	public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

	@Override
	public void render(GuiGraphics g, int mx, int my, float pt) {
		super.renderBackground(g, mx, my, pt);
		g.fill(0, 0, width, height, 0x4D_00_00_00);
		super.render(g, mx, my, pt);
		if (!WidgetSkin.fullUiLoaded()) FooterFrame.draw(g, this, mx, my, pt);
		for (Channel channel : channels) {
			// Each channel label sits in the 100 px column to the left of its slider.
			g.drawString(font, channel.displayValue(), channel.getX() - 100,
				channel.getY() + 6, 0xFF_FF_FF_FF);
		}
		g.drawCenteredString(font, title, width / 2, 12, 0xFF_FF_FF_FF);
		if (hex != null) {
			// Preview of the loading bar in the chosen colour.
			int y = hex.getY() + 25;
			int barHeight = height < 220 ? 4 : 8;
			g.fill(hex.getX(), y, hex.getX() + hex.getWidth(), y + barHeight, 0xFF_30_30_30);
			g.fill(hex.getX(), y, hex.getX() + hex.getWidth() * 2 / 3, y + barHeight,
				0xFF_00_00_00 | rgb);
		}
	}

	private static final class Channel extends AbstractSliderButton {
		private final String name;
		private final IntSupplier get;
		private final IntConsumer set;

		Channel(int x, int y, int width, String name, IntSupplier get, IntConsumer set) {
			// The initial position is the byte as a fraction; 255 maps to 1.0.
			super(x, y, width, 20, Component.empty(), get.getAsInt() / 255.0);
			this.name = name;
			this.get = get;
			this.set = set;
			this.updateMessage();
		}

		void refresh() {
			// Assigning value directly skips applyValue, so a refresh from the hex box does not
			// write back into rgb.
			this.value = get.getAsInt() / 255.0;
			updateMessage();
		}

		Component displayValue() {
			return Component.literal(name + ": " + get.getAsInt());
		}

		@Override
		protected MutableComponent createNarrationMessage() {
			return displayValue().copy();
		}

		@Override
		protected void updateMessage() {
			// The slider shows no text; the screen draws each label beside it instead.
			setMessage(Component.empty());
		}

		@Override
		protected void applyValue() {
			if (set != null) {
				// Rounds the 0–1 position to a byte; for example, 0.5 gives 128.
				set.accept((int) Math.round(this.value * 255.0));
				this.updateMessage();
			}
		}
	}
}
