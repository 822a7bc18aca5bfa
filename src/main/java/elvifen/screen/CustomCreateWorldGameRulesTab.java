/*
 * Supplies the Game Rules tab by hosting a full game rules editing screen inside one widget that
 * fills the tab. The widget draws the screen shifted to its own origin, forwards input with
 * coordinates made relative, and after clicks, key presses and typed characters copies the
 * screen's rules back into the world creation UI state. The hosted screen drops Cancel, hides
 * Done, paints no background and lays out its rule list below the search box. A static field
 * exposes the widget's top only while the screen is rendering.
 */
package elvifen.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import elvifen.compat.Input;
import elvifen.compat.InputWidget;
import elvifen.compat.Widgets;
import elvifen.compat.input.CharacterEvent;
import elvifen.compat.input.KeyEvent;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.mixin.client.CreateWorldScreenAccessor;
import elvifen.mixin.client.EditGameRulesScreenAccessor;
import elvifen.util.EmbeddedListLayout;
import elvifen.util.FooterFrame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

public class CustomCreateWorldGameRulesTab implements Tab {
	/**
	 * Holds the widget's Y only during the embedded render and is restored afterwards, so outside
	 * it reads the earlier value, 0 at first.
	 */
	private static int embeddedTop;

	public static int embeddedContentTop() {
		return embeddedTop;
	}

	private final CreateWorldScreen screen;
	private final WorldCreationUiState uiState;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private final EmbeddedScreenWidget embedded;

	public CustomCreateWorldGameRulesTab(CreateWorldScreen screen) {
		this.screen = screen;
		this.uiState = ((CreateWorldScreenAccessor)screen).elvifen$getUiState();
		
		// Rules reported through the screen's callback are stored only when present.
		EmbeddedEditGameRulesScreen rulesScreen = new EmbeddedEditGameRulesScreen(
				this.uiState.getGameRules(),
				gameRules -> gameRules.ifPresent(this.uiState::setGameRules),
				this.uiState
		);

		this.embedded = new EmbeddedScreenWidget(rulesScreen, this.uiState);
		this.widgets.add(this.embedded);
	}

	@Override
	public Component getTabTitle() {
		return Component.translatableWithFallback("selectWorld.gameRules", "Game Rules");
	}

	@Override
	public void visitChildren(Consumer<AbstractWidget> consumer) {
		for (AbstractWidget widget : this.widgets) {
			consumer.accept(widget);
		}
	}

	@Override
	public void doLayout(ScreenRectangle rect) {
		// The embedded screen always fills the whole tab area.
		this.embedded.setBounds(rect.left(), rect.top(), rect.width(), rect.height());
	}

	private static final class EmbeddedEditGameRulesScreen extends EditGameRulesScreen {
		private final WorldCreationUiState uiState;

		private EmbeddedEditGameRulesScreen(GameRules gameRules, Consumer<Optional<GameRules>> callback, WorldCreationUiState uiState) {
			super(gameRules, callback);
			this.uiState = uiState;
		}

		@Override
		protected void init() {
			super.init();
			// Done after super.init, since that call creates the buttons being removed or hidden.
			removeCancelButton();
			EmbeddedScreenWidget.hideDoneButton(this);
		}

		/**
		 * Paints no background so the hosting screen shows through.
		 */
		@Override
		public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		}

		@Override
		protected void repositionElements() {
			super.repositionElements();
			// Runs after the vanilla layout so the search box and list placement here take effect.
			EmbeddedListLayout.placeSearchBox(this);
			for (GuiEventListener listener : children()) {
				// Title text is hidden because the tab already names the page.
				if (listener instanceof StringWidget title) {
					title.visible = false;
				} else if (listener instanceof AbstractSelectionList<?> list) {
					// List width is the screen width minus 32, clamped to 1..450 and centred, e.g.
					// width 400 gives 368 at x 16.
					int listWidth = Math.min(450, Math.max(1, this.width - 32));
					int listX = (this.width - listWidth) / 2;
					int listTop = EmbeddedListLayout.listTop(this);
					int visibleHeight = this.height - EmbeddedListLayout.bottomBand(this);
					// Height runs from the list top to 6 above the footer container bottom, never
					// under 10.
					int listHeight = Math.max(10, FooterFrame.containerBottom(visibleHeight) - 6 - listTop);
					Widgets.bounds(list, listWidth, listHeight, listTop);
					Widgets.x(list, listX);
					// Setting the current offset again re-applies it against the list's new
					// height.
					list.setScrollAmount(list.getScrollAmount());
				}
			}
		}

		private void removeCancelButton() {
			for (GuiEventListener listener : children()) {
				// Cancel is found by its label text; only the first match is removed.
				if (listener instanceof Button button && CommonComponents.GUI_CANCEL.equals(button.getMessage())) {
					removeWidget(button);
					break;
				}
			}
		}
	}

	private static final class EmbeddedScreenWidget extends InputWidget {
		private final Screen child;
		private final WorldCreationUiState uiState;

		private EmbeddedScreenWidget(Screen child, WorldCreationUiState uiState) {
			super(0, 0, 0, 0, Component.empty());
			this.child = child;
			this.uiState = uiState;
		}

		private void setBounds(int x, int y, int width, int height) {
			// The child is re-initialised only on a size change, because init rebuilds its widgets
			// and would drop their state on a plain move.
			boolean sizeChanged = this.width != width || this.height != height;
			this.setPosition(x, y);
			this.setWidth(width);
			Widgets.height(this, height);

			if (sizeChanged) {
				initChild(width, height);
				// The bottom band is measured after the first init, then the child is
				// re-initialised taller by that band, e.g. height 200 with band 40 inits it at
				// 240.
				int band = EmbeddedListLayout.bottomBand(this.child);
				if (band > 0) {
					initChild(width, height + band);
				}
				// Hidden again because each init recreates the Done button.
				hideDoneButton(this.child);
			}
		}

		private void initChild(int width, int height) {
			this.child.init(Minecraft.getInstance(), width, height);
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			guiGraphics.pose().pushPose();
			// The child draws at its own origin, and the mouse position is shifted by the same
			// offset.
			guiGraphics.pose().translate(this.getX(), this.getY(), 0.0F);
			int previousTop = embeddedTop;
			// Saved and restored in finally so the previous top returns even if rendering throws.
			embeddedTop = this.getY();
			try {
				this.child.render(guiGraphics, mouseX - this.getX(), mouseY - this.getY(), partialTick);
			} finally {
				embeddedTop = previousTop;
			}
			guiGraphics.pose().popPose();
		}

		@Override
		public boolean mouseClicked(double mouseX, double mouseY, int button) {
			MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
			boolean handled = false;
			// Coordinates are made relative to the widget so they match the child's layout.
			event = new MouseButtonEvent(event.x() - this.getX(), event.y() - this.getY(), event.buttonInfo());
			handled = this.child.mouseClicked(event.x(), event.y(), event.button());
			// Synced after every click since toggling a rule changes the rules.
			syncGameRules();
			return handled;
		}

		@Override
		public boolean mouseReleased(double mouseX, double mouseY, int button) {
			MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
			event = new MouseButtonEvent(event.x() - this.getX(), event.y() - this.getY(), event.buttonInfo());
			// Release and drag forward relative coordinates but do not sync rules.
			return this.child.mouseReleased(event.x(), event.y(), event.button());
		}

		@Override
		public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
			MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
			event = new MouseButtonEvent(event.x() - this.getX(), event.y() - this.getY(), event.buttonInfo());
			return this.child.mouseDragged(event.x(), event.y(), event.button(), dragX, dragY);
		}

		@Override
		public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
			// Scrolling is forwarded through Input.scroll with widget-relative coordinates.
			return Input.scroll(this.child, mouseX - this.getX(), mouseY - this.getY(), scrollX, scrollY);
		}

		@Override
		public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
			KeyEvent event = new KeyEvent(keyCode, scanCode, modifiers);
			boolean handled = false;
			// Keys carry no position, so they pass through unchanged before syncing.
			handled = this.child.keyPressed(event.key(), event.scancode(), event.modifiers());
			this.syncGameRules();
			return handled;
		}

		@Override
		public boolean charTyped(char c, int modifiers) {
			CharacterEvent event = new CharacterEvent(c, modifiers);
			boolean handled = false;
			handled = this.child.charTyped((char)event.codepoint(), event.modifiers());
			this.syncGameRules();
			return handled;
		}

		private void syncGameRules() {
			try {
				// Any exception while reading, such as a child lacking the accessor, is swallowed;
				// a null result leaves the UI state as it was.
				GameRules gameRules = ((EditGameRulesScreenAccessor)this.child).elvifen$getGameRules();
				if (gameRules != null) {
					this.uiState.setGameRules(gameRules);
				}
			} catch (Exception ignored) {
			}
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
		}

		/**
		 * Also used by setBounds on the generic child after each re-init.
		 */
		private static void hideDoneButton(Screen child) {
			Button doneButton = ((EditGameRulesScreenAccessor)child).elvifen$getDoneButton();
			if (doneButton != null) {
				doneButton.visible = false;
				doneButton.active = false;
				// Besides hidden and inactive, the button is moved far off-screen so it can never
				// be hit.
				doneButton.setPosition(-10000, -10000);
			}
		}
	}
}
