/*
 * Builds the General tab of the world-creation screen: a world-name field, three game-mode cards,
 * four difficulty cards and an allow-commands switch, all reading and writing one shared
 * WorldCreationUiState. Clicks go through selectGameMode, selectDifficulty or the switch callback.
 * Each of these writes the state and then calls syncFromState, which recomputes every card's
 * selected and active flags and the switch value. A listener on the state does the same when
 * anything else changes it. doLayout derives one scale factor from the tab rectangle, places every
 * widget top to bottom, and hands the label rows to a backdrop widget that draws the text.
 */
package elvifen.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Ui;
import elvifen.compat.Widgets;
import elvifen.mixin.client.CreateWorldScreenAccessor;
import elvifen.util.CardArt;
import elvifen.util.CreateWorldScale;
import elvifen.util.Lang;
import elvifen.util.UiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;

/**
 * Game tab of the create world screen, laid out with card-art buttons.
 */
public class CustomCreateWorldGameTab implements Tab {
	private static final ResourceLocation GAME_MODE_BUTTON_TEX = Tex.id("elvifen:textures/gui/create_world/button_gamemode.png");
	private static final ResourceLocation GAME_MODE_BUTTON_SELECTED_TEX = Tex.id("elvifen:textures/gui/create_world/button_gamemode_selected.png");
	private static final ResourceLocation DIFFICULTY_BUTTON_TEX = Tex.id("elvifen:textures/gui/create_world/button_difficulty.png");
	private static final ResourceLocation DIFFICULTY_BUTTON_SELECTED_TEX = Tex.id("elvifen:textures/gui/create_world/button_difficulty_selected.png");
	private static final ResourceLocation SURVIVAL_ICON = Tex.id("elvifen:textures/gui/create_world/icon/survival.png");
	private static final ResourceLocation CREATIVE_ICON = Tex.id("elvifen:textures/gui/create_world/icon/creative.png");
	private static final ResourceLocation HARDCORE_ICON = Tex.id("elvifen:textures/gui/create_world/icon/hardcore.png");
	private static final ResourceLocation PEACEFUL_ICON = Tex.id("elvifen:textures/gui/create_world/icon/peaceful.png");
	private static final ResourceLocation EASY_ICON = Tex.id("elvifen:textures/gui/create_world/icon/easy.png");
	private static final ResourceLocation NORMAL_ICON = Tex.id("elvifen:textures/gui/create_world/icon/medium.png");
	private static final ResourceLocation HARD_ICON = Tex.id("elvifen:textures/gui/create_world/icon/hard.png");
	private static final ResourceLocation SWITCH_ON_TEX = Tex.id("elvifen:textures/gui/switch/on.png");
	private static final ResourceLocation SWITCH_OFF_TEX = Tex.id("elvifen:textures/gui/switch/off.png");
	/**
	 * Pixel sizes of the card PNGs. CardArt.panel receives them as the source size, and
	 * cardHeightFor uses them to keep each card's on-screen aspect ratio.
	 */
	private static final int GAME_MODE_TEX_WIDTH = 320;
	private static final int GAME_MODE_TEX_HEIGHT = 68;
	private static final int DIFFICULTY_TEX_WIDTH = 235;
	private static final int DIFFICULTY_TEX_HEIGHT = 178;
	/**
	 * Native icon texture sizes. CardArt derives the drawn icon size from these and from the
	 * card's current height.
	 */
	private static final int SURVIVAL_ICON_WIDTH = 32;
	private static final int SURVIVAL_ICON_HEIGHT = 32;
	private static final int CREATIVE_ICON_WIDTH = 30;
	private static final int CREATIVE_ICON_HEIGHT = 30;
	private static final int HARDCORE_ICON_WIDTH = 32;
	private static final int HARDCORE_ICON_HEIGHT = 32;
	private static final int DIFFICULTY_ICON_SIZE = 96;
	private static final int SWITCH_TEX_WIDTH = 27;
	private static final int SWITCH_TEX_HEIGHT = 18;
	/**
	 * Spacing in design units. doLayout converts each one to screen pixels with
	 * CreateWorldScale.at and the current scale.
	 */
	private static final int DESIGN_PADDING = 16;
	private static final int DESIGN_LABEL_GAP = 6;
	private static final int DESIGN_BLOCK_GAP = 14;
	private static final int DESIGN_CARD_LABEL_GAP = 16;
	private static final int DESIGN_TOGGLE_GAP = 12;
	private static final int DESIGN_CARD_GAP = 10;
	private static final int DESIGN_TOGGLE_SPACING = 28;
	private static final int NAME_BOX_HEIGHT = 20;
	/**
	 * Card heights at the design widths. For example, 172 * 68 / 320 = 36.55, which rounds to 37,
	 * and 127 * 178 / 235 = 96.2, which rounds to 96. Both feed the scalable-height sum below.
	 */
	private static final int DESIGN_GAME_CARD_HEIGHT = cardHeightFor(172, GAME_MODE_TEX_WIDTH, GAME_MODE_TEX_HEIGHT);
	private static final int DESIGN_DIFF_CARD_HEIGHT = cardHeightFor(127, DIFFICULTY_TEX_WIDTH, DIFFICULTY_TEX_HEIGHT);
	// Only the parts that scale: gaps, cards and padding. Text lines and the name box are passed as fixed height.
	private static final int DESIGN_SCALABLE_HEIGHT = DESIGN_PADDING + DESIGN_LABEL_GAP + DESIGN_BLOCK_GAP
			+ DESIGN_LABEL_GAP + DESIGN_GAME_CARD_HEIGHT + DESIGN_CARD_LABEL_GAP + DESIGN_LABEL_GAP
			+ DESIGN_DIFF_CARD_HEIGHT + DESIGN_TOGGLE_GAP + DESIGN_PADDING;
	/**
	 * Number of label-height rows in the layout: the name, game-mode and difficulty labels, plus
	 * the two-line allow-commands label and description. doLayout passes lineHeight * 5 + 20 (the
	 * name box) as the fixed height. The scalable part sums to 16+6+14+6+37+16+6+96+12+16 = 225.
	 */
	private static final int TEXT_LINES = 5;

	/**
	 * Supplies the font and the WorldCreationUiState. getUiState extracts the state once in the
	 * constructor.
	 */
	private final CreateWorldScreen screen;
	private final WorldCreationUiState uiState;
	/**
	 * Insertion order here is the order visitChildren hands widgets to the screen.
	 */
	private final List<AbstractWidget> widgets = new ArrayList<>();
	/** Paints the field labels + Allow Commands copy behind the widgets. */
	private final GameTabBackdrop backdrop = new GameTabBackdrop();

	private final EditBox nameEdit;
	private final CardButton survivalButton;
	private final CardButton creativeButton;
	private final CardButton hardcoreButton;
	private final CardButton peacefulButton;
	private final CardButton easyButton;
	private final CardButton normalButton;
	private final CardButton hardButton;
	private final ToggleSwitch allowCommandsToggle;

	/**
	 * Every card, the switch and the backdrop must exist before the first syncFromState call,
	 * because that call writes to all of them. For the same reason, the state listener is only
	 * registered after they are built.
	 */
	public CustomCreateWorldGameTab(CreateWorldScreen screen){
		this.screen = screen;
		this.uiState = getUiState(screen);

		// The position and the 200-pixel width are placeholders; doLayout overwrites both.
		this.nameEdit = new EditBox(
				Ui.font(this.screen),
				0,
		0,
				200,
				NAME_BOX_HEIGHT,
				Component.translatableWithFallback("selectWorld.enterName", "World Name")
		);
		// The initial text is filled in before a responder is attached, so this first fill is not
		// pushed back through setName.
		this.nameEdit.setValue(this.uiState.getName());
		// From here on, every edit to the field is written straight into the shared state's name.
		this.nameEdit.setResponder(this.uiState::setName);

		// The three game-mode cards share both textures and differ only in label, icon and the
		// mode passed to selectGameMode.
		this.survivalButton = new CardButton(
				Component.translatableWithFallback("selectWorld.gameMode.survival", "Survival"),
				GAME_MODE_BUTTON_TEX,
				GAME_MODE_BUTTON_SELECTED_TEX,
				GAME_MODE_TEX_WIDTH,
				GAME_MODE_TEX_HEIGHT,
				() -> this.selectGameMode(WorldCreationUiState.SelectedGameMode.SURVIVAL)
		);
		this.survivalButton.setIcon(SURVIVAL_ICON, SURVIVAL_ICON_WIDTH, SURVIVAL_ICON_HEIGHT);
		// centerY = true selects the row layout in renderWidget: the icon and label sit side by
		// side, centred both ways.
		this.survivalButton.setTextOffsets(0, 0, false, true);
		this.creativeButton = new CardButton(
				Component.translatableWithFallback("selectWorld.gameMode.creative", "Creative"),
				GAME_MODE_BUTTON_TEX,
				GAME_MODE_BUTTON_SELECTED_TEX,
				GAME_MODE_TEX_WIDTH,
				GAME_MODE_TEX_HEIGHT,
				() -> this.selectGameMode(WorldCreationUiState.SelectedGameMode.CREATIVE)
		);
		this.creativeButton.setIcon(CREATIVE_ICON, CREATIVE_ICON_WIDTH, CREATIVE_ICON_HEIGHT);
		this.creativeButton.setTextOffsets(0, 0, false, true);
		this.hardcoreButton = new CardButton(
				Component.translatableWithFallback("selectWorld.gameMode.hardcore", "Hardcore"),
				GAME_MODE_BUTTON_TEX,
				GAME_MODE_BUTTON_SELECTED_TEX,
				GAME_MODE_TEX_WIDTH,
				GAME_MODE_TEX_HEIGHT,
				() -> this.selectGameMode(WorldCreationUiState.SelectedGameMode.HARDCORE)
		);
		this.hardcoreButton.setIcon(HARDCORE_ICON, HARDCORE_ICON_WIDTH, HARDCORE_ICON_HEIGHT);
		this.hardcoreButton.setTextOffsets(0, 0, false, true);
		this.peacefulButton = new CardButton(
				Component.translatableWithFallback("options.difficulty.peaceful", "Peaceful"),
				DIFFICULTY_BUTTON_TEX,
				DIFFICULTY_BUTTON_SELECTED_TEX,
				DIFFICULTY_TEX_WIDTH,
				DIFFICULTY_TEX_HEIGHT,
				() -> this.selectDifficulty(Difficulty.PEACEFUL)
		);
		this.peacefulButton.setIcon(PEACEFUL_ICON, DIFFICULTY_ICON_SIZE, DIFFICULTY_ICON_SIZE);
		// bottomAnchor = true puts the label 10 pixels above the card's bottom edge, with the icon
		// sized into the band above it.
		this.peacefulButton.setTextOffsets(0, 10, true, false);
		this.easyButton = new CardButton(
				Component.translatableWithFallback("options.difficulty.easy", "Easy"),
				DIFFICULTY_BUTTON_TEX,
				DIFFICULTY_BUTTON_SELECTED_TEX,
				DIFFICULTY_TEX_WIDTH,
				DIFFICULTY_TEX_HEIGHT,
				() -> this.selectDifficulty(Difficulty.EASY)
		);
		this.easyButton.setIcon(EASY_ICON, DIFFICULTY_ICON_SIZE, DIFFICULTY_ICON_SIZE);
		this.easyButton.setTextOffsets(0, 10, true, false);
		this.normalButton = new CardButton(
				Component.translatableWithFallback("options.difficulty.normal", "Normal"),
				DIFFICULTY_BUTTON_TEX,
				DIFFICULTY_BUTTON_SELECTED_TEX,
				DIFFICULTY_TEX_WIDTH,
				DIFFICULTY_TEX_HEIGHT,
				() -> this.selectDifficulty(Difficulty.NORMAL)
		);
		this.normalButton.setIcon(NORMAL_ICON, DIFFICULTY_ICON_SIZE, DIFFICULTY_ICON_SIZE);
		this.normalButton.setTextOffsets(0, 10, true, false);
		this.hardButton = new CardButton(
				Component.translatableWithFallback("options.difficulty.hard", "Hard"),
				DIFFICULTY_BUTTON_TEX,
				DIFFICULTY_BUTTON_SELECTED_TEX,
				DIFFICULTY_TEX_WIDTH,
				DIFFICULTY_TEX_HEIGHT,
				() -> this.selectDifficulty(Difficulty.HARD)
		);
		this.hardButton.setIcon(HARD_ICON, DIFFICULTY_ICON_SIZE, DIFFICULTY_ICON_SIZE);
		this.hardButton.setTextOffsets(0, 10, true, false);
		// Starts from the state's current allow-commands value. Later changes arrive through
		// setValue in syncFromState.
		this.allowCommandsToggle = new ToggleSwitch(
				Component.translatableWithFallback("selectWorld.allowCommands", "Allow Cheats"),
				this.uiState.isAllowCommands(),
				value -> {
					// In creative mode, the clicked value is ignored and commands are forced on.
					// The resync then flips the switch back to on, even though onClick already
					// toggled it locally.
					if (this.uiState.getGameMode() == WorldCreationUiState.SelectedGameMode.CREATIVE) {
						this.uiState.setAllowCommands(true);
						this.syncFromState();
						return;
					}
					// In any other mode, the clicked value is stored and the resync confirms what
					// the switch shows.
					this.uiState.setAllowCommands(value);
					this.syncFromState();
				}
		);

		// Keeps the widgets matching the state when it is changed from outside this tab, for
		// example by another tab of the same screen.
		this.uiState.addListener(state -> this.syncFromState());
		this.syncFromState();

		// The backdrop goes first so it is visited before the interactive widgets.
		this.widgets.add(this.backdrop);
		this.widgets.add(this.nameEdit);
		this.widgets.add(this.survivalButton);
		this.widgets.add(this.creativeButton);
		this.widgets.add(this.hardcoreButton);
		this.widgets.add(this.peacefulButton);
		this.widgets.add(this.easyButton);
		this.widgets.add(this.normalButton);
		this.widgets.add(this.hardButton);
		this.widgets.add(this.allowCommandsToggle);
	}

	@Override
	public Component getTabTitle() {
		return Component.translatableWithFallback("stat.generalButton", "General");
	}

	@Override
	public void visitChildren(Consumer<AbstractWidget> consumer) {
		// Visits in the fixed order of the widgets list: backdrop, name field, game cards left to
		// right, difficulty cards left to right, switch.
		for (AbstractWidget widget : this.widgets) {
			consumer.accept(widget);
		}
	}

	/**
	 * Lays out every widget inside rect. Each gap and the switch size are scaled by one factor.
	 * The name box height and font line heights are never scaled. The backdrop is given the label
	 * rows so text and widgets stay aligned.
	 */
	@Override
	public void doLayout(ScreenRectangle rect) {
		Font font = Ui.font(this.screen);
		int labelLineHeight = font.lineHeight;
		// Scale everything by one factor so the tab shrinks as a whole in short windows.
		// Game/difficulty card heights are derived from content width, so the scale flows
		// down into card art and icon sizes below.
		float scale = CreateWorldScale.fit(rect, labelLineHeight * TEXT_LINES + NAME_BOX_HEIGHT, DESIGN_SCALABLE_HEIGHT);
		// The padding is scaled like everything else, so it also shrinks in short windows.
		int padding = CreateWorldScale.at(DESIGN_PADDING, scale);
		// Content is capped at 538 design units, and at least 1 pixel when the window is narrower
		// than the padding. For example, with a 400-pixel rect at scale 1, this is min(538, 400 -
		// 32) = 368.
		int contentWidth = Math.min(CreateWorldScale.at(538, scale), Math.max(1, rect.width() - padding * 2));
		int contentX = CreateWorldScale.centreX(rect, contentWidth);

		int labelGap = CreateWorldScale.at(DESIGN_LABEL_GAP, scale);
		int blockGap = CreateWorldScale.at(DESIGN_BLOCK_GAP, scale);
		int cardLabelGap = CreateWorldScale.at(DESIGN_CARD_LABEL_GAP, scale);
		int toggleGap = CreateWorldScale.at(DESIGN_TOGGLE_GAP, scale);
		int cardGap = CreateWorldScale.at(DESIGN_CARD_GAP, scale);
		int toggleSpacing = CreateWorldScale.at(DESIGN_TOGGLE_SPACING, scale);
		int switchWidth = CreateWorldScale.at(SWITCH_TEX_WIDTH, scale);
		int switchHeight = CreateWorldScale.at(SWITCH_TEX_HEIGHT, scale);

		// Three game cards share two gaps, and four difficulty cards share three. With content 368
		// and a gap of 10: game cards are (368 - 20) / 3 = 116 wide and round(116 * 68 / 320) = 25
		// tall; difficulty cards are 338 / 4 = 84 wide and round(84 * 178 / 235) = 64 tall.
		int gameCardWidth = Math.max(1, (contentWidth - cardGap * 2) / 3);
		int gameCardHeight = cardHeightFor(gameCardWidth, GAME_MODE_TEX_WIDTH, GAME_MODE_TEX_HEIGHT);
		int diffCardWidth = Math.max(1, (contentWidth - cardGap * 3) / 4);
		int diffCardHeight = cardHeightFor(diffCardWidth, DIFFICULTY_TEX_WIDTH, DIFFICULTY_TEX_HEIGHT);

		// Uses the same rows, in the same order, as the y chain below, including five label-line
		// heights to match TEXT_LINES. Any row added there must be added here too, or the block
		// will not be positioned correctly.
		int contentHeight = labelLineHeight
				+ labelGap
				+ NAME_BOX_HEIGHT
				+ blockGap
				+ labelLineHeight
				+ labelGap
				+ gameCardHeight
				+ cardLabelGap
				+ labelLineHeight
				+ labelGap
				+ diffCardHeight
				+ toggleGap
				+ labelLineHeight * 2;
		// Vertical placement of the whole content block within the tab area.
		int nameLabelY = CreateWorldScale.topFor(rect, contentHeight, padding);
		// Each row starts where the previous one ends plus its gap. The switch row at toggleY also
		// holds the two backdrop text lines.
		int nameBoxY = nameLabelY + labelLineHeight + labelGap;
		int gameLabelY = nameBoxY + NAME_BOX_HEIGHT + blockGap;
		int gameCardY = gameLabelY + labelLineHeight + labelGap;
		int diffLabelY = gameCardY + gameCardHeight + cardLabelGap;
		int diffCardY = diffLabelY + labelLineHeight + labelGap;
		int toggleY = diffCardY + diffCardHeight + toggleGap;

		this.nameEdit.setWidth(contentWidth);
		// The box height stays at 20 pixels at every scale, matching the fixed part passed to fit.
		Widgets.height(this.nameEdit, NAME_BOX_HEIGHT);
		this.nameEdit.setPosition(contentX, nameBoxY);

		// Card i starts at contentX + i * (cardWidth + cardGap). Integer division can leave up to
		// two pixels unused at the right edge.
		this.survivalButton.setBounds(contentX, gameCardY, gameCardWidth, gameCardHeight);
		this.creativeButton.setBounds(contentX + gameCardWidth + cardGap, gameCardY, gameCardWidth, gameCardHeight);
		this.hardcoreButton.setBounds(contentX + (gameCardWidth + cardGap) * 2, gameCardY, gameCardWidth, gameCardHeight);

		this.peacefulButton.setBounds(contentX, diffCardY, diffCardWidth, diffCardHeight);
		this.easyButton.setBounds(contentX + diffCardWidth + cardGap, diffCardY, diffCardWidth, diffCardHeight);
		this.normalButton.setBounds(contentX + (diffCardWidth + cardGap) * 2, diffCardY, diffCardWidth, diffCardHeight);
		this.hardButton.setBounds(contentX + (diffCardWidth + cardGap) * 3, diffCardY, diffCardWidth, diffCardHeight);

		// The switch is right-aligned to the content edge, on the same row as the allow-commands
		// label drawn at its left.
		int toggleX = contentX + contentWidth - switchWidth;
		this.allowCommandsToggle.setBounds(toggleX, toggleY, switchWidth, switchHeight);
		// The backdrop draws its labels at contentX, so they line up with the left edge of the
		// name field and the first cards.
		this.backdrop.setLayout(rect, contentX, contentWidth, nameLabelY, gameLabelY, diffLabelY, toggleY, toggleSpacing);
	}

	/** A card-art button's height given its width, preserving the PNG aspect ratio. */
	private static int cardHeightFor(int width, int texWidth, int texHeight) {
		// Rounds to the nearest pixel and never returns below 1. For example, width 116 with a
		// 320x68 texture gives round(24.65) = 25.
		return Math.max(1, Math.round(width * (float) texHeight / texWidth));
	}

	/**
	 * Applies each mode's companion settings after storing the mode: hardcore forces Hard and no
	 * commands, creative forces Normal with commands, and survival forces Normal without commands.
	 * Any other mode value only sets the mode. The final sync refreshes all widgets, whether or
	 * not the state listener fires.
	 */
	private void selectGameMode(WorldCreationUiState.SelectedGameMode mode) {
		this.uiState.setGameMode(mode);
		if (mode == WorldCreationUiState.SelectedGameMode.HARDCORE) {
			this.uiState.setDifficulty(Difficulty.HARD);
			this.uiState.setAllowCommands(false);
		} else if (mode == WorldCreationUiState.SelectedGameMode.CREATIVE) {
			this.uiState.setDifficulty(Difficulty.NORMAL);
			this.uiState.setAllowCommands(true);
		} else if (mode == WorldCreationUiState.SelectedGameMode.SURVIVAL) {
			this.uiState.setDifficulty(Difficulty.NORMAL);
			this.uiState.setAllowCommands(false);
		}
		this.syncFromState();
	}

	private void selectDifficulty(Difficulty difficulty) {
		// In hardcore, difficulty is fixed at Hard, so the click is dropped. The cards are also
		// inactive then, so their own onClick normally stops first.
		if (this.uiState.isHardcore()) {
			return;
		}
		this.uiState.setDifficulty(difficulty);
		this.syncFromState();
	}

	/**
	 * Rebuilds all widget flags from the state alone, so it is safe to call repeatedly and in any
	 * order. Within each row, exactly the card whose value equals the state is marked selected.
	 */
	private void syncFromState() {
		WorldCreationUiState.SelectedGameMode mode = this.uiState.getGameMode();
		this.survivalButton.setSelected(mode == WorldCreationUiState.SelectedGameMode.SURVIVAL);
		this.creativeButton.setSelected(mode == WorldCreationUiState.SelectedGameMode.CREATIVE);
		this.hardcoreButton.setSelected(mode == WorldCreationUiState.SelectedGameMode.HARDCORE);

		Difficulty difficulty = this.uiState.getDifficulty();
		this.peacefulButton.setSelected(difficulty == Difficulty.PEACEFUL);
		this.easyButton.setSelected(difficulty == Difficulty.EASY);
		this.normalButton.setSelected(difficulty == Difficulty.NORMAL);
		this.hardButton.setSelected(difficulty == Difficulty.HARD);

		// Hardcore greys out all four difficulty cards. Their selected flag still shows the stored
		// difficulty.
		boolean hardcore = this.uiState.isHardcore();
		this.peacefulButton.active = !hardcore;
		this.easyButton.active = !hardcore;
		this.normalButton.active = !hardcore;
		this.hardButton.active = !hardcore;

		// The switch can only be clicked outside hardcore and creative. Its displayed value always
		// follows the state, even while it is inactive.
		this.allowCommandsToggle.active = !hardcore && mode != WorldCreationUiState.SelectedGameMode.CREATIVE;
		this.allowCommandsToggle.setValue(this.uiState.isAllowCommands());
		this.backdrop.setGameMode(mode);
	}

	// Field labels + the Allow Commands name/description, painted behind the widgets. The Game Mode /
	// Difficulty labels are vanilla translation keys; the Allow Commands description prefers elvifen's
	// own key (elvifen.createworld.allow_commands_desc) over the vanilla selectWorld.allowCommands.info.
	private static final class GameTabBackdrop extends AbstractWidget {
		/**
		 * ARGB colours: opaque white for labels and an opaque grey for the allow-commands
		 * description.
		 */
		private static final int LABEL_COLOR = 0xFFFFFFFF;
		private static final int DESC_COLOR = 0xFFBDBDBD;

		/**
		 * Stays null until doLayout first calls setLayout, and renderWidget draws nothing before
		 * then.
		 */
		private ScreenRectangle area;
		/**
		 * Receives the content column's left x and width from doLayout.
		 */
		private int rightX;
		private int rightWidth;
		private int nameLabelY;
		private int gameLabelY;
		private int diffLabelY;
		private int toggleY;
		private int toggleSpacing;
		private WorldCreationUiState.SelectedGameMode gameMode = WorldCreationUiState.SelectedGameMode.SURVIVAL;

		private GameTabBackdrop() {
			// Built with a zero-size box that setLayout never resizes. All drawing uses the
			// coordinates it was given, not its own bounds.
			super(0, 0, 0, 0, Component.empty());
		}

		private void setLayout(ScreenRectangle area, int rightX, int rightWidth, int nameLabelY, int gameLabelY,
				int diffLabelY, int toggleY, int toggleSpacing) {
			this.area = area;
			this.rightX = rightX;
			this.rightWidth = rightWidth;
			this.nameLabelY = nameLabelY;
			this.gameLabelY = gameLabelY;
			this.diffLabelY = diffLabelY;
			this.toggleY = toggleY;
			this.toggleSpacing = toggleSpacing;
		}

		private void setGameMode(WorldCreationUiState.SelectedGameMode gameMode) {
			this.gameMode = gameMode;
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			if (this.area == null) {
				return;
			}

			// Uses the client's global font rather than the screen's font, which doLayout uses to
			// measure line heights.
			Font font = Minecraft.getInstance().font;
			guiGraphics.drawString(font, Component.translatableWithFallback("selectWorld.enterName", "World Name"), this.rightX, this.nameLabelY, LABEL_COLOR);
			guiGraphics.drawString(font, Component.translatableWithFallback("selectWorld.gameMode", "Game Mode"), this.rightX, this.gameLabelY, LABEL_COLOR);
			guiGraphics.drawString(font, Component.translatableWithFallback("options.difficulty", "Difficulty"), this.rightX, this.diffLabelY, LABEL_COLOR);

			// Resolved to a plain String on every frame, so a language change takes effect at the
			// next render.
			String allowLabel = Component.translatableWithFallback("selectWorld.allowCommands.new", "Allow Commands").getString();
			String allowDesc = Lang.preferOwnString(
					"elvifen.createworld.allow_commands_desc", "selectWorld.allowCommands.info");
			guiGraphics.drawString(font, allowLabel, this.rightX, this.toggleY, LABEL_COLOR);
			// The description sits exactly one font line below the label. doLayout reserves two
			// line heights for these two rows.
			guiGraphics.drawString(font, allowDesc, this.rightX, this.toggleY + font.lineHeight, DESC_COLOR);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
		}

		@Override
		public void onClick(double mouseX, double mouseY) {
		}
	}

	/**
	 * A button that draws one of two card textures depending on its selected flag, plus an
	 * optional icon and label in one of two layouts. A click runs the owner's callback and plays a
	 * click sound.
	 */
	private static final class CardButton extends AbstractWidget {
		/**
		 * Source PNG size, also used as the widget's size until setBounds is first called.
		 */
		private final ResourceLocation normalTexture;
		private final ResourceLocation selectedTexture;
		private final int textureWidth;
		private final int textureHeight;
		private final Runnable onPress;

		private ResourceLocation iconTexture;
		private int iconTexWidth;
		private int iconTexHeight;
		/**
		 * Affects only which texture and label colour are drawn. The owning tab sets it in
		 * syncFromState.
		 */
		private boolean selected;
		private int textOffsetX;
		private int textOffsetY;
		/**
		 * bottomAnchor measures the label's offset up from the bottom edge instead of down from
		 * the top. centerY switches to the icon-and-label row layout and takes priority over
		 * bottomAnchor.
		 */
		private boolean textBottomAnchor;
		private boolean textCenterY;

		private CardButton(
				Component label,
				ResourceLocation normalTexture,
				ResourceLocation selectedTexture,
				int textureWidth,
				int textureHeight,
				Runnable onPress
		) {
			super(0, 0, textureWidth, textureHeight, label);
			this.normalTexture = normalTexture;
			this.selectedTexture = selectedTexture;
			this.textureWidth = textureWidth;
			this.textureHeight = textureHeight;
			this.onPress = onPress;
			this.textOffsetX = 0;
			this.textOffsetY = 0;
			this.textBottomAnchor = false;
			this.textCenterY = false;
		}

		/**
		 * Changes position, width and height in one call. Height goes through Widgets.height.
		 */
		private void setBounds(int x, int y, int width, int height) {
			this.setPosition(x, y);
			this.setWidth(width);
			Widgets.height(this, height);
		}

		private void setSelected(boolean selected) {
			this.selected = selected;
		}

		private void setIcon(ResourceLocation texture, int texWidth, int texHeight) {
			this.iconTexture = texture;
			this.iconTexWidth = texWidth;
			this.iconTexHeight = texHeight;
		}

		private void setTextOffsets(int offsetX, int offsetY, boolean bottomAnchor, boolean centerY) {
			this.textOffsetX = offsetX;
			this.textOffsetY = offsetY;
			this.textBottomAnchor = bottomAnchor;
			this.textCenterY = centerY;
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			// Only the texture and the text colour depend on selection. The layout is the same in
			// both states.
			ResourceLocation texture = this.selected ? this.selectedTexture : this.normalTexture;
			CardArt.panel(guiGraphics, texture, this.getX(), this.getY(), this.width, this.height,
					this.textureWidth, this.textureHeight);

			Font font = Minecraft.getInstance().font;
			Component label = this.getMessage();
			// A null label counts as zero width, so the centring maths still works.
			int textWidth = label != null ? font.width(label) : 0;
			int frame = CardArt.frame();

			if (this.textCenterY) {
				// Game mode cards: center [icon][gap][label] as a row, then nudge by the configured offset.
				int iconH = 0;
				int iconW = 0;
				if (this.iconTexture != null) {
					// The icon may use the card height minus both frame borders and 2 more pixels,
					// but never less than 1.
					int maxH = Math.max(1, this.height - frame * 2 - 2);
					iconH = CardArt.iconHeight(this.height, this.textureHeight, this.iconTexHeight, maxH);
					iconW = CardArt.iconWidth(this.iconTexWidth, this.iconTexHeight, iconH);
				}
				// The 4-pixel spacer appears only when both an icon of non-zero width and a label
				// are present.
				int gap = label != null && iconW != 0 ? 4 : 0;
				// Centres the combined row. For example, a 116-wide card with a 20-pixel icon,
				// 4-pixel gap and 40-pixel text starts at x + (116 - 64) / 2 = x + 26.
				int startX = this.getX() + (this.width - (iconW + gap + textWidth)) / 2 + this.textOffsetX;
				if (this.iconTexture != null) {
					CardArt.icon(guiGraphics, this.iconTexture, startX, this.getY() + (this.height - iconH) / 2,
							iconW, iconH, this.iconTexWidth, this.iconTexHeight);
				}
				if (label != null) {
					guiGraphics.drawString(
							font,
							label,
							startX + iconW + gap,
							this.getY() + (this.height - 8) / 2 + this.textOffsetY,
							this.selected ? 0xFFFFFFFF : UiTheme.foreground(0xFFFFFFFF)
					);
				}
				return;
			}

			// Icon sits in the band between the top frame and just above the label, sized to that band.
			int textY = this.textBottomAnchor
					? this.getY() + this.height - font.lineHeight - this.textOffsetY
					: this.getY() + this.textOffsetY;
			// The icon band runs from the top frame to 2 pixels above the label. For example, a
			// 64-pixel card with a 9-pixel line and offset 10 puts the label at y + 45, leaving 43
			// minus the frame for the icon.
			if (this.iconTexture != null) {
				int top = this.getY() + frame;
				int room = Math.max(1, textY - 2 - top);
				int ih = CardArt.iconHeight(this.height, this.textureHeight, this.iconTexHeight, room);
				int iw = CardArt.iconWidth(this.iconTexWidth, this.iconTexHeight, ih);
				int avail = Math.max(1, this.width - frame * 2);
				// If the height-derived width overflows the card's inner width, the width is
				// clamped and the height recomputed from the icon's own aspect ratio.
				if (iw > avail) {
					iw = avail;
					ih = Math.max(1, Math.round(iw * (float) this.iconTexHeight / this.iconTexWidth));
				}
				CardArt.icon(guiGraphics, this.iconTexture, this.getX() + (this.width - iw) / 2,
						top + (room - ih) / 2, iw, ih, this.iconTexWidth, this.iconTexHeight);
			}

			if (label != null) {
				int textX = this.getX() + (this.width - textWidth) / 2 + this.textOffsetX;
				// A label wider than the card starts at the left edge plus the offset instead of
				// at a negative centring position.
				textX = Math.max(this.getX() + this.textOffsetX, textX);
				guiGraphics.drawString(
						font,
						label,
						textX,
						textY,
						this.selected ? 0xFFFFFFFF : UiTheme.foreground(0xFFFFFFFF)
				);
			}
		}

		@Override
		public void onClick(double mouseX, double mouseY) {
			// Inactive cards swallow the click, with no callback and no sound.
			if (!this.active) {
				return;
			}
			// The callback runs before the sound. A callback exception therefore skips the sound.
			this.onPress.run();
			Ui.click(Minecraft.getInstance().getSoundManager());
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			// Narration reports this widget as a button with its label.
			this.defaultButtonNarrationText(narrationOutput);
		}
	}

	/**
	 * A switch whose shown value flips locally on click and is then reported to the owner. The
	 * owner may overwrite the value again through setValue.
	 */
	private static final class ToggleSwitch extends AbstractWidget {
		private final Consumer<Boolean> onChange;
		private boolean value;

		private ToggleSwitch(Component label, boolean initialValue, Consumer<Boolean> onChange) {
			super(0, 0, SWITCH_TEX_WIDTH, SWITCH_TEX_HEIGHT, label);
			this.value = initialValue;
			this.onChange = onChange;
		}

		private void setBounds(int x, int y, int width, int height) {
			this.setPosition(x, y);
			this.setWidth(width);
			Widgets.height(this, height);
		}

		private void setValue(boolean value) {
			this.value = value;
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			ResourceLocation texture = this.value ? SWITCH_ON_TEX : SWITCH_OFF_TEX;
			// The texture is always drawn at its native 27x18 size under a scaled pose, so
			// positions are divided by the scale to land at getX and getY. Rounding can shift the
			// switch by up to a pixel at fractional scales.
			float scaleX = this.width / (float) SWITCH_TEX_WIDTH;
			float scaleY = this.height / (float) SWITCH_TEX_HEIGHT;
			guiGraphics.pose().pushPose();
			guiGraphics.pose().scale(scaleX, scaleY, 1.0F);
			Draw.tex(
					guiGraphics,
					texture,
					Math.round(this.getX() / scaleX),
					Math.round(this.getY() / scaleY),
					0.0F,
					0.0F,
					SWITCH_TEX_WIDTH,
					SWITCH_TEX_HEIGHT,
					SWITCH_TEX_WIDTH,
					SWITCH_TEX_HEIGHT
			);
			// Restores the pose so the scale does not leak into later widgets.
			guiGraphics.pose().popPose();
		}

		@Override
		public void onClick(double mouseX, double mouseY) {
			if (!this.active) {
				return;
			}
			// The value is flipped before onChange runs, so the callback sees the new value. It
			// can still replace it afterwards, as the creative-mode rule does.
			this.value = !this.value;
			this.onChange.accept(this.value);
			Ui.click(Minecraft.getInstance().getSoundManager());
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			this.defaultButtonNarrationText(narrationOutput);
		}
	}

	/**
	 * Tries the screen's public getter first. Only if that throws a RuntimeException does it fall
	 * back to the mixin accessor. A failure in the fallback is wrapped in an
	 * IllegalStateException, so the tab is never built without state.
	 */
	private static WorldCreationUiState getUiState(CreateWorldScreen screen) {
		try {
			return screen.getUiState();
		} catch (RuntimeException ignored) {
			try {
				return ((CreateWorldScreenAccessor)screen).elvifen$getUiState();
			} catch (RuntimeException accessorError){
				throw new IllegalStateException("Unable to access CreateWorldScreen uiState", accessorError);
			}
		}
	}
}
