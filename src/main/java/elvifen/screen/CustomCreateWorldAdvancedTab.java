/*
 * Supplies the Advanced tab of the create world screen: two centred buttons that open the data
 * pack and experiments screens through the screen's accessor. Both pass the data configuration
 * read from the world creation UI state at click time. The buttons are built with zero bounds and
 * get their size and place only in doLayout.
 */
package elvifen.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import elvifen.compat.Widgets;
import elvifen.mixin.client.CreateWorldScreenAccessor;
import elvifen.util.CreateWorldScale;
import elvifen.util.Lang;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.WorldDataConfiguration;

public class CustomCreateWorldAdvancedTab implements Tab {
	private final CreateWorldScreen screen;
	private final WorldCreationUiState uiState;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private final Button dataPacksButton;
	private final Button experimentsButton;

	public CustomCreateWorldAdvancedTab(CreateWorldScreen screen) {
		this.screen = screen;
		// The UI state is taken once here and shared by both button actions.
		this.uiState = ((CreateWorldScreenAccessor)screen).elvifen$getUiState();
		
		// Zero bounds are placeholders; doLayout must run before the buttons are usable.
		this.dataPacksButton = Button.builder(Component.translatableWithFallback("selectWorld.dataPacks", "Data Packs"), button -> {
			openDataPacks();
		}).bounds(0, 0, 0, 0).build();

		this.experimentsButton = Button.builder(Component.translatableWithFallback("selectWorld.experiments", "Experiments"), button -> {
			openExperiments();
		}).bounds(0, 0, 0, 0).build();

		this.widgets.add(this.dataPacksButton);
		this.widgets.add(this.experimentsButton);
	}

	@Override
	public Component getTabTitle() {
		return Lang.preferOwn("elvifen.createworld.tab.advanced", "createWorld.tab.more.title");
	}

	@Override
	public void visitChildren(Consumer<AbstractWidget> consumer) {
		for (AbstractWidget widget : this.widgets) {
			consumer.accept(widget);
		}
	}

	@Override
	public void doLayout(ScreenRectangle rect) {
		int buttonHeight = 20;
		int gap = 12;
		// Width is the tab width minus a 32 margin, clamped to 1..210, e.g. 300 gives 210 and 100
		// gives 68.
		int buttonWidth = Math.min(210, Math.max(1, rect.width() - 32));
		// Top inset is the usable height left after both buttons and the gap (52), clamped to
		// 0..40, e.g. usable height 70 gives 18 and 200 gives 40.
		int inset = Math.min(40, Math.max(0, CreateWorldScale.usableHeight(rect) - (buttonHeight * 2 + gap)));
		int startY = rect.top() + inset;
		int centerX = rect.left() + rect.width() / 2;

		this.dataPacksButton.setPosition(centerX - buttonWidth / 2, startY);
		this.dataPacksButton.setWidth(buttonWidth);
		Widgets.height(this.dataPacksButton, buttonHeight);

		// The second button sits one button height plus the gap (32) below the first.
		this.experimentsButton.setPosition(centerX - buttonWidth / 2, startY + buttonHeight + gap);
		this.experimentsButton.setWidth(buttonWidth);
		Widgets.height(this.experimentsButton, buttonHeight);
	}

	private void openDataPacks() {
		// Read on each click, so the current settings are passed rather than those at
		// construction.
		WorldDataConfiguration worldDataConfiguration = this.uiState.getSettings().dataConfiguration();
		((CreateWorldScreenAccessor)this.screen).elvifen$openDataPackSelectionScreen(worldDataConfiguration);
	}

	private void openExperiments() {
		WorldDataConfiguration worldDataConfiguration = this.uiState.getSettings().dataConfiguration();
		((CreateWorldScreenAccessor)this.screen).elvifen$openExperimentsScreen(worldDataConfiguration);
	}
}
