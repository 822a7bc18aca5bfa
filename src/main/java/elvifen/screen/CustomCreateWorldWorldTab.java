/*
 * Builds the World tab of the create-world screen: a seed field, five world-type cards, a
 * customize button and two switches for structures and the bonus chest. Every control writes into
 * the shared WorldCreationUiState, and syncFromState reads that state back to mark the selected
 * card, show or enable the customize button and set both switches. A listener on the state runs
 * the same sync, so changes made elsewhere also reach these widgets. doLayout must run before the
 * widgets are placed sensibly, because they are all built at the origin and the backdrop draws
 * nothing until it gets positions. Presets are matched to cards by their displayed label or
 * registry key, and the result is cached in an EnumMap.
 */
package elvifen.screen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Ui;
import elvifen.compat.Widgets;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.mixin.client.CreateWorldScreenAccessor;
import elvifen.util.CardArt;
import elvifen.util.CreateWorldScale;
import elvifen.util.UiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.PresetEditor;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class CustomCreateWorldWorldTab implements Tab {
   private static final ResourceLocation CARD_BUTTON_TEX = Tex.id("elvifen:textures/gui/create_world/button_world.png");
   private static final ResourceLocation CARD_BUTTON_SELECTED_TEX = Tex.id("elvifen:textures/gui/create_world/button_world_selected.png");
   private static final ResourceLocation DEFAULT_ICON = Tex.id("elvifen:textures/gui/create_world/icon/world_default.png");
   private static final ResourceLocation SUPERFLAT_ICON = Tex.id("elvifen:textures/gui/create_world/icon/world_superflat.png");
   private static final ResourceLocation SINGLE_BIOME_ICON = Tex.id("elvifen:textures/gui/create_world/icon/world_single_biome.png");
   private static final ResourceLocation LARGE_BIOMES_ICON = Tex.id("elvifen:textures/gui/create_world/icon/world_large_biomes.png");
   private static final ResourceLocation AMPLIFIED_ICON = Tex.id("elvifen:textures/gui/create_world/icon/world_amplified.png");
   private static final ResourceLocation SWITCH_ON_TEX = Tex.id("elvifen:textures/gui/switch/on.png");
   private static final ResourceLocation SWITCH_OFF_TEX = Tex.id("elvifen:textures/gui/switch/off.png");
   private static final int CARD_TEX_WIDTH = 188;
   private static final int CARD_TEX_HEIGHT = 168;
   private static final int PREVIEW_TEX_WIDTH = 180;
   private static final int PREVIEW_TEX_HEIGHT = 101;
   private static final int SWITCH_TEX_WIDTH = 27;
   private static final int SWITCH_TEX_HEIGHT = 18;
   private static final int DESIGN_PADDING = 16;
   private static final int DESIGN_LABEL_GAP = 6;
   private static final int DESIGN_BLOCK_GAP = 14;
   private static final int DESIGN_SECTION_GAP = 16;
   private static final int DESIGN_CARD_GAP = 10;
   private static final int DESIGN_TOGGLE_SPACING = 28;
   private static final int DESIGN_CUSTOMIZE_HEIGHT = 50;

   private static final int SEED_BOX_HEIGHT = 20;
   private static final int MIN_BUTTON_HEIGHT = 20;
   /**
    * Height of a card 99 wide at the texture's 188:168 aspect, round(99*168/188) = 88; the
    * CARD_TEX constants it reads are compile-time constants, so declaration order does not matter.
    */
   private static final int DESIGN_CARD_HEIGHT = cardHeightFor(99);
   /**
    * Design height of the parts that scale: 42 + 88 + 16 + 50 + 16 + 28 + 16 = 256, passed to
    * CreateWorldScale.fit together with the fixed text height.
    */
   private static final int DESIGN_SCALABLE_HEIGHT = 42 + DESIGN_CARD_HEIGHT + DESIGN_SECTION_GAP + DESIGN_CUSTOMIZE_HEIGHT + 16
         + DESIGN_TOGGLE_SPACING + 16;
   /**
    * Number of font lines counted as fixed, unscaled height when the layout scale is fitted.
    */
   private static final int TEXT_LINES = 4;
   private final CreateWorldScreen screen;
   private final WorldCreationUiState uiState;
   /**
    * Children in visit order; the backdrop is listed first, so it is handed out ahead of the
    * controls it labels.
    */
   private final List<AbstractWidget> widgets = new ArrayList<>();
   /**
    * Cache from card to preset entry, filled by rebuildWorldTypeEntries and by selectWorldType
    * lookups; fewer than five keys triggers a rebuild on the next sync.
    */
   private final Map<CustomCreateWorldWorldTab.WorldTypeKey, WorldCreationUiState.WorldTypeEntry> worldTypeEntries = new EnumMap<>(CustomCreateWorldWorldTab.WorldTypeKey.class);
   private final CustomCreateWorldWorldTab.WorldTabBackdrop backdrop = new CustomCreateWorldWorldTab.WorldTabBackdrop();
   private final EditBox seedEdit;
   private final Button customizeButton;
   private final CustomCreateWorldWorldTab.CardButton defaultButton;
   private final CustomCreateWorldWorldTab.CardButton superflatButton;
   private final CustomCreateWorldWorldTab.CardButton singleBiomeButton;
   private final CustomCreateWorldWorldTab.CardButton largeBiomesButton;
   private final CustomCreateWorldWorldTab.CardButton amplifiedButton;
   private final CustomCreateWorldWorldTab.ToggleSwitch structuresToggle;
   private final CustomCreateWorldWorldTab.ToggleSwitch bonusChestToggle;

   public CustomCreateWorldWorldTab(CreateWorldScreen screen) {
      this.screen = screen;
      // Resolved once; every later read and write of seed, world type and toggles goes through
      // this same state object.
      this.uiState = getUiState(screen);
      this.seedEdit = new EditBox(Ui.font(this.screen), 0, 0, 200, SEED_BOX_HEIGHT, Component.translatableWithFallback("selectWorld.enterSeed", "Seed for the world generator"));
      this.seedEdit.setHint(Component.translatableWithFallback("selectWorld.seedInfo", "Leave blank for a random seed"));
      this.seedEdit.setValue(this.uiState.getSeed());
      // Each keystroke is pushed straight into the state, so the seed needs no separate commit
      // step.
      this.seedEdit.setResponder(this.uiState::setSeed);
      this.customizeButton = Button.builder(Component.translatableWithFallback("selectWorld.customizeType", "Customize"), (button) -> {
         this.openCustomizeScreen();
      }).bounds(0, 0, 0, 0).build();
      this.defaultButton = new CustomCreateWorldWorldTab.CardButton(Component.translatableWithFallback("generator.minecraft.normal", "Default"), DEFAULT_ICON, () -> this.selectWorldType(CustomCreateWorldWorldTab.WorldTypeKey.DEFAULT));
      this.superflatButton = new CustomCreateWorldWorldTab.CardButton(Component.translatableWithFallback("generator.minecraft.flat", "Superflat"), SUPERFLAT_ICON, () -> this.selectWorldType(CustomCreateWorldWorldTab.WorldTypeKey.SUPERFLAT));
      this.singleBiomeButton = new CustomCreateWorldWorldTab.CardButton(Component.translatableWithFallback("generator.minecraft.single_biome_surface", "Single Biome"), SINGLE_BIOME_ICON, () -> this.selectWorldType(CustomCreateWorldWorldTab.WorldTypeKey.SINGLE_BIOME));
      this.largeBiomesButton = new CustomCreateWorldWorldTab.CardButton(Component.translatableWithFallback("generator.minecraft.large_biomes", "Large Biomes"), LARGE_BIOMES_ICON, () -> this.selectWorldType(CustomCreateWorldWorldTab.WorldTypeKey.LARGE_BIOMES));
      this.amplifiedButton = new CustomCreateWorldWorldTab.CardButton(Component.translatableWithFallback("generator.minecraft.amplified", "AMPLIFIED"), AMPLIFIED_ICON, () -> this.selectWorldType(CustomCreateWorldWorldTab.WorldTypeKey.AMPLIFIED));
      // The switch flips its own value first, then this callback stores it and resyncs, so the
      // displayed value always ends up matching the state.
      this.structuresToggle = new CustomCreateWorldWorldTab.ToggleSwitch(Component.translatableWithFallback("selectWorld.mapFeatures", "Generate Structures"), uiState.isGenerateStructures(), (value) -> {
         uiState.setGenerateStructures(value);
         this.syncFromState();
      });
      this.bonusChestToggle = new CustomCreateWorldWorldTab.ToggleSwitch(Component.translatableWithFallback("selectWorld.bonusItems", "Bonus Chest"), uiState.isBonusChest(), (value) -> {
         uiState.setBonusChest(value);
         this.syncFromState();
      });
      // Keeps cards, button and switches current when the state is changed from outside this tab;
      // the listener is never removed here.
      uiState.addListener((state) -> {
         this.syncFromState();
      });
      // The cache must be filled before the first sync, or isEntry would fall back to text
      // matching for every card.
      this.rebuildWorldTypeEntries();
      this.syncFromState();
      this.widgets.add(this.backdrop);
      this.widgets.add(this.seedEdit);
      this.widgets.add(this.defaultButton);
      this.widgets.add(this.superflatButton);
      this.widgets.add(this.singleBiomeButton);
      this.widgets.add(this.largeBiomesButton);
      this.widgets.add(this.amplifiedButton);
      this.widgets.add(this.customizeButton);
      this.widgets.add(this.structuresToggle);
      this.widgets.add(this.bonusChestToggle);
   }

   public Component getTabTitle() {
      return Component.translatableWithFallback("createWorld.tab.world.title", "World");
   }

   public void visitChildren(Consumer<AbstractWidget> consumer) {
      for (AbstractWidget widget : this.widgets) consumer.accept(widget);
   }

   public void doLayout(ScreenRectangle rect) {
      int line = Ui.font(this.screen).lineHeight;
      // Text lines stay at font size while the rest scales: with a 9-pixel line the fixed part is
      // 4*9 + 20 = 56 against the 256-high scalable design.
      final float scale = CreateWorldScale.fit(rect, TEXT_LINES * line + 4 * 5, DESIGN_SCALABLE_HEIGHT);
      final int padding = CreateWorldScale.at(DESIGN_PADDING, scale);
      final int blockGap = CreateWorldScale.at(DESIGN_BLOCK_GAP, scale);
      // Content is capped at 538 design pixels and otherwise fills the rect minus side padding,
      // never below 1; at scale 1 in a 400-wide rect this gives min(538, 368) = 368.
      int contentWidth = Math.min(CreateWorldScale.at(538, scale), Math.max(1, rect.width() - padding * 2));
      int contentX = CreateWorldScale.centreX(rect, contentWidth);
      int labelGap = CreateWorldScale.at(DESIGN_LABEL_GAP, scale);
      int sectionGap = CreateWorldScale.at(DESIGN_SECTION_GAP, scale);
      int cardGap = CreateWorldScale.at(DESIGN_CARD_GAP, scale);
      // Each toggle row holds a label line and a description line, so rows are kept at least two
      // lines plus 2 pixels apart (20 with a 9-pixel font) however small the scale.
      int minSpacing = line * 2 + 2;
      int toggleSpacing = Math.max(CreateWorldScale.at(DESIGN_TOGGLE_SPACING, scale), minSpacing);
      int toggleHeight = CreateWorldScale.at(SWITCH_TEX_HEIGHT, scale);
      int toggleWidth = CreateWorldScale.at(SWITCH_TEX_WIDTH, scale);
      // Five cards share the width with four gaps between them; with 368 width and gap 10 each
      // card is (368 - 40) / 5 = 65 wide and cardHeightFor gives round(65*168/188) = 58 high.
      int cardWidth = Math.max(1, (contentWidth - cardGap * 4) / 5);
      int cardHeight = cardHeightFor(cardWidth);
      // The customize button is never shorter than 20 pixels, even when the scaled design height
      // would be.
      int customizeHeight = Math.max(MIN_BUTTON_HEIGHT, CreateWorldScale.at(DESIGN_CUSTOMIZE_HEIGHT, scale));
      // Total height of the stacked column, used only to find the top offset; the seed box adds
      // its unscaled 20 because the box itself is never scaled.
      final int totalH = line + labelGap + SEED_BOX_HEIGHT
            + blockGap + line + labelGap + cardHeight
            + sectionGap + customizeHeight + sectionGap
            + toggleSpacing + line * 2;
      final int seedLabelY = CreateWorldScale.topFor(rect, totalH, padding);
      final int seedY = seedLabelY + line + labelGap;
      final int worldLabelY = seedY + SEED_BOX_HEIGHT + blockGap;
      final int cardsY = worldLabelY + line + labelGap;
      final int customizeLabelY = cardsY + cardHeight + sectionGap;
      // The customize button takes the place of its label row, so no label line is reserved above
      // it.
      final int customizeY = customizeLabelY;
      final int togglesTop = customizeY + customizeHeight + sectionGap;
      // Switches are right-aligned to the content edge, leaving the left side for the text the
      // backdrop draws beside them.
      int toggleX = contentX + contentWidth - toggleWidth;
      this.seedEdit.setWidth(contentWidth);
      Widgets.height(this.seedEdit, SEED_BOX_HEIGHT);
      this.seedEdit.setPosition(contentX, seedY);
      this.defaultButton.setBounds(contentX, cardsY, cardWidth, cardHeight);
      this.superflatButton.setBounds(contentX + cardWidth + cardGap, cardsY, cardWidth, cardHeight);
      this.singleBiomeButton.setBounds(contentX + (cardWidth + cardGap) * 2, cardsY, cardWidth, cardHeight);
      this.largeBiomesButton.setBounds(contentX + (cardWidth + cardGap) * 3, cardsY, cardWidth, cardHeight);
      this.amplifiedButton.setBounds(contentX + (cardWidth + cardGap) * 4, cardsY, cardWidth, cardHeight);
      this.customizeButton.setWidth(contentWidth);
      Widgets.height(this.customizeButton, customizeHeight);
      this.customizeButton.setPosition(contentX, customizeY);
      this.structuresToggle.setBounds(toggleX, togglesTop, toggleWidth, toggleHeight);
      this.bonusChestToggle.setBounds(toggleX, togglesTop + toggleSpacing, toggleWidth, toggleHeight);
      // The backdrop draws its labels from these positions, so it must be updated on every layout
      // pass to stay aligned with the controls.
      this.backdrop.setLayout(rect, contentX, contentWidth, seedLabelY, worldLabelY, customizeLabelY, togglesTop, toggleSpacing);
   }

   private static int cardHeightFor(int cardWidth) {
      // Keeps the 188:168 card aspect and never returns less than 1, so a 0-wide card still gets a
      // 1-pixel height.
      return Math.max(1, Math.round((float) cardWidth * CARD_TEX_HEIGHT / CARD_TEX_WIDTH));
   }

   // Classifies presets by their label or registry key; unrecognised presets only fill DEFAULT if it is still empty.
   private void rebuildWorldTypeEntries() {
      // Cleared first, so entries for presets that are no longer listed do not survive a rebuild.
      this.worldTypeEntries.clear();
      List<WorldCreationUiState.WorldTypeEntry> entries = this.uiState.getNormalPresetList();
      // The alternate list is consulted only when the normal list is empty; the two are never
      // mixed.
      if (entries.isEmpty()) {
         entries = this.uiState.getAltPresetList();
      }

      for (WorldCreationUiState.WorldTypeEntry entry : entries) {
         String label = entry.describePreset().getString().toLowerCase(Locale.ROOT);
         String presetPath = getPresetKey(entry);
         // Amplified is tested before anything else, so an amplified preset whose label also says
         // flat or large still lands on the AMPLIFIED card.
         if (entry.isAmplified() || label.contains("amplified")) {
            this.worldTypeEntries.put(CustomCreateWorldWorldTab.WorldTypeKey.AMPLIFIED, entry);
         } else if (!label.contains("superflat") && !label.contains("flat") && !presetPath.contains("flat")) {
            if (label.contains("single") || presetPath.contains("single_biome")) {
               this.worldTypeEntries.put(CustomCreateWorldWorldTab.WorldTypeKey.SINGLE_BIOME, entry);
            } else if (label.contains("large") || presetPath.contains("large_biomes")) {
               this.worldTypeEntries.put(CustomCreateWorldWorldTab.WorldTypeKey.LARGE_BIOMES, entry);
            } else if (label.contains("default") || presetPath.contains("default")) {
               this.worldTypeEntries.put(CustomCreateWorldWorldTab.WorldTypeKey.DEFAULT, entry);
            } else if (!this.worldTypeEntries.containsKey(CustomCreateWorldWorldTab.WorldTypeKey.DEFAULT)) {
               this.worldTypeEntries.put(CustomCreateWorldWorldTab.WorldTypeKey.DEFAULT, entry);
            }
         } else {
            this.worldTypeEntries.put(CustomCreateWorldWorldTab.WorldTypeKey.SUPERFLAT, entry);
         }
      }
   }

   /**
    * Uses the cache, then searches both preset lists and caches any hit; with no matching preset
    * the state is left as it was, but the sync still runs so the cards show the real selection.
    */
   private void selectWorldType(CustomCreateWorldWorldTab.WorldTypeKey key) {
      WorldCreationUiState.WorldTypeEntry entry = this.worldTypeEntries.get(key);
      if (entry == null) {
         entry = this.findEntryForKey(key);
         if (entry != null) {
            this.worldTypeEntries.put(key, entry);
         }
      }

      if (entry != null) {
         this.uiState.setWorldType(entry);
      }

      this.syncFromState();
   }

   private void syncFromState() {
      // Rebuilds whenever any card lacks an entry, so a preset list missing one type rebuilds on
      // every sync rather than only once.
      if (this.worldTypeEntries.size() < CustomCreateWorldWorldTab.WorldTypeKey.values().length) {
         this.rebuildWorldTypeEntries();
      }

      WorldCreationUiState.WorldTypeEntry current = this.uiState.getWorldType();
      this.defaultButton.setSelected(this.isEntry(current, CustomCreateWorldWorldTab.WorldTypeKey.DEFAULT));
      this.superflatButton.setSelected(this.isEntry(current, CustomCreateWorldWorldTab.WorldTypeKey.SUPERFLAT));
      this.singleBiomeButton.setSelected(this.isEntry(current, CustomCreateWorldWorldTab.WorldTypeKey.SINGLE_BIOME));
      this.largeBiomesButton.setSelected(this.isEntry(current, CustomCreateWorldWorldTab.WorldTypeKey.LARGE_BIOMES));
      this.amplifiedButton.setSelected(this.isEntry(current, CustomCreateWorldWorldTab.WorldTypeKey.AMPLIFIED));
      boolean isSingleBiome = this.isEntry(current, CustomCreateWorldWorldTab.WorldTypeKey.SINGLE_BIOME);
      // Only superflat and single biome offer a customize step; the button is hidden for every
      // other type.
      boolean customizable = this.isEntry(current, CustomCreateWorldWorldTab.WorldTypeKey.SUPERFLAT) || isSingleBiome;
      this.customizeButton.visible = customizable;
      // Visible but greyed out when the current type has no preset editor, since the button would
      // have nothing to open.
      this.customizeButton.active = customizable && this.uiState.getPresetEditor() != null;
      // The label switches to the biome-choice key for single biome and back to the generic
      // customize key otherwise.
      this.customizeButton.setMessage(Component.translatable(isSingleBiome ? "elvifen.world.choose_biome" : "selectWorld.customizeType"));
      this.structuresToggle.setValue(this.uiState.isGenerateStructures());
      this.bonusChestToggle.setValue(this.uiState.isBonusChest());
   }

   /**
    * Opens the editor built from the current settings over this screen; when there is no editor,
    * or it produces no screen, the click does nothing.
    */
   private void openCustomizeScreen() {
      PresetEditor presetEditor = this.uiState.getPresetEditor();
      if (presetEditor != null) {
         Screen editScreen = presetEditor.createEditScreen(this.screen, this.uiState.getSettings());
         if (editScreen != null) {
            Minecraft.getInstance().setScreen(editScreen);
         }
      }
   }

   /**
    * A card counts as selected when the cached preset is equal to the entry or has the same
    * registry key string; without a cached preset it falls back to text matching, and a null entry
    * is never selected.
    */
   private boolean isEntry(WorldCreationUiState.WorldTypeEntry entry, CustomCreateWorldWorldTab.WorldTypeKey key) {
      WorldCreationUiState.WorldTypeEntry target = this.worldTypeEntries.get(key);
      if (target != null && entry != null) {
         if (target.equals(entry)) {
            return true;
         } else {
            return getPresetKey(target).equals(getPresetKey(entry));
         }
      } else {
         return entry != null && matchesKey(entry, key);
      }
   }

   /**
    * The normal list is searched first, so a match there wins over one in the alternate list; null
    * when neither list has a match.
    */
   private WorldCreationUiState.WorldTypeEntry findEntryForKey(CustomCreateWorldWorldTab.WorldTypeKey key) {
      WorldCreationUiState.WorldTypeEntry match = findEntryForKey(this.uiState.getNormalPresetList(), key);
      if (match != null) {
         return match;
      } else {
         match = findEntryForKey(this.uiState.getAltPresetList(), key);
         return match;
      }
   }

   private static WorldCreationUiState.WorldTypeEntry findEntryForKey(List<WorldCreationUiState.WorldTypeEntry> entries, CustomCreateWorldWorldTab.WorldTypeKey key) {
      for (WorldCreationUiState.WorldTypeEntry entry : entries) {
         if (matchesKey(entry, key)) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Same words as rebuildWorldTypeEntries but tested one card at a time, so an entry can match
    * several keys here; AMPLIFIED also accepts the word in the registry key.
    */
   private static boolean matchesKey(WorldCreationUiState.WorldTypeEntry entry, CustomCreateWorldWorldTab.WorldTypeKey key) {
      String label = entry.describePreset().getString().toLowerCase(Locale.ROOT);
      String presetKey = getPresetKey(entry);

      return switch (key) {
         case DEFAULT -> label.contains("default") || presetKey.contains("default");
         case SUPERFLAT -> label.contains("superflat") || label.contains("flat") || presetKey.contains("flat");
         case SINGLE_BIOME -> label.contains("single") || presetKey.contains("single_biome");
         case LARGE_BIOMES -> label.contains("large") || presetKey.contains("large_biomes");
         case AMPLIFIED -> entry.isAmplified() || label.contains("amplified") || presetKey.contains("amplified");
      };
   }

   private static String getPresetKey(WorldCreationUiState.WorldTypeEntry entry) {
      // Presets without a registry key give an empty string, so they can be matched only by their
      // label.
      return entry.preset().unwrapKey().map(Object::toString).orElse("").toLowerCase(Locale.ROOT);
   }

   /**
    * The public getter is tried first and the accessor cast only if it throws; if both fail the
    * second exception is kept as the cause of the IllegalStateException.
    */
   private static WorldCreationUiState getUiState(CreateWorldScreen screen) {
      try {
         return screen.getUiState();
      } catch (RuntimeException e) {
         try {
            return ((CreateWorldScreenAccessor)screen).elvifen$getUiState();
         } catch (RuntimeException ex) {
            throw new IllegalStateException("Unable to access CreateWorldScreen uiState", ex);
         }
      }
   }

   private static enum WorldTypeKey {
      DEFAULT,
      SUPERFLAT,
      SINGLE_BIOME,
      LARGE_BIOMES,
      AMPLIFIED;
   }

   /**
    * Clickable world-type card that draws a panel, a preview image and a centred label, and tracks
    * whether it is the selected one.
    */
   private static final class CardButton extends AbstractWidget {
      private static final int LABEL_BOTTOM_OFFSET = 12;
      private final ResourceLocation previewTexture;
      private final Runnable onPress;
      private boolean selected;

      private CardButton(Component message, ResourceLocation previewTexture, Runnable onPress) {
         // Starts at the texture's native size; doLayout later replaces this with the scaled card
         // bounds.
         super(0, 0, CARD_TEX_WIDTH, CARD_TEX_HEIGHT, message);
         this.previewTexture = previewTexture;
         this.onPress = onPress;
      }

      /**
       * Sets position, width and height together so doLayout can place each card in one call.
       */
      private void setBounds(int x, int y, int width, int height) {
         this.setPosition(x, y);
         this.setWidth(width);
         Widgets.height(this, height);
      }

      private void setSelected(boolean selected) {
         this.selected = selected;
      }

      public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
         // The selected flag chooses the panel texture; it is set only by syncFromState, never by
         // a click directly.
         ResourceLocation panel = this.selected ? CARD_BUTTON_SELECTED_TEX : CARD_BUTTON_TEX;
         CardArt.panel(graphics, panel, this.getX(), this.getY(), this.width, this.height, CARD_TEX_WIDTH, CARD_TEX_HEIGHT);
         Font font = Minecraft.getInstance().font;
         int frame = CardArt.frame();
         // The label sits a fixed 12 pixels plus one line above the card's bottom edge, and the
         // preview must fit above it.
         int labelY = this.getY() + this.height - font.lineHeight - LABEL_BOTTOM_OFFSET;
         int imgW = Math.max(1, this.width - frame * 2);
         // The preview fills the card inside the frame at the 180:101 aspect; if CardArt.frame()
         // returned 4, a 100-wide card would give imgW 92 and imgH round(92*101/180) = 52.
         int imgH = Math.max(1, Math.round((float) imgW * PREVIEW_TEX_HEIGHT / PREVIEW_TEX_WIDTH));
         int imgTop = this.getY() + frame;
         int maxImgH = Math.max(1, labelY - 2 - imgTop);
         // On short cards the preview is cut to the space left above the label, minus 2 pixels,
         // and the width is recomputed so the aspect is kept.
         if (imgH > maxImgH) {
            imgH = maxImgH;
            imgW = Math.max(1, Math.round((float) imgH * PREVIEW_TEX_WIDTH / PREVIEW_TEX_HEIGHT));
         }
         CardArt.icon(graphics, this.previewTexture, this.getX() + (this.width - imgW) / 2, imgTop, imgW, imgH, PREVIEW_TEX_WIDTH, PREVIEW_TEX_HEIGHT);
         Component message = this.getMessage();
         if (message != null) {
            int textX = this.getX() + (this.width - font.width(message)) / 2;
            // The selected card always uses the plain colour; others take the theme's foreground
            // for the same base value.
            graphics.drawString(font, message, textX, labelY, this.selected ? -1 : UiTheme.foreground(-1));
         }
      }

      public void onClick(double mouseX, double mouseY) {
         // Clicks are forwarded as a left-button event; the handler reads none of its fields.
         on(new MouseButtonEvent(mouseX, mouseY, 0));
      }

      private void on(MouseButtonEvent event) {
         if (this.active) {
            // The action runs before the click sound, and only while the card is active.
            this.onPress.run();
            Ui.click(Minecraft.getInstance().getSoundManager());
         }
      }

      protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
         this.defaultButtonNarrationText(narrationElementOutput);
      }
   }

   /**
    * On/off switch widget that draws a fixed texture per state, flips its value when clicked and
    * reports the new value to a callback.
    */
   private static final class ToggleSwitch extends AbstractWidget {
      private final Consumer<Boolean> onChange;
      private boolean value;

      private ToggleSwitch(Component message, boolean value, Consumer<Boolean> onChange) {
         super(0, 0, SWITCH_TEX_WIDTH, SWITCH_TEX_HEIGHT, message);
         this.value = value;
         this.onChange = onChange;
      }

      private void setBounds(int x, int y, int width, int height) {
         this.setPosition(x, y);
         this.setWidth(width);
         Widgets.height(this, height);
      }

      /**
       * Sets the drawn value only, without calling onChange, so syncFromState can update it
       * without looping back into the state.
       */
      private void setValue(boolean value) {
         this.value = value;
      }

      public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
         ResourceLocation texture = this.value ? SWITCH_ON_TEX : SWITCH_OFF_TEX;
         float srcW = (float)SWITCH_TEX_WIDTH;
         float srcH = (float)SWITCH_TEX_HEIGHT;
         // The native 27x18 texture is drawn and then scaled to the widget size, so each axis can
         // stretch on its own.
         float scaleX = (float)this.width / srcW;
         float scaleY = (float)this.height / srcH;
         graphics.pose().pushPose();
         graphics.pose().scale(scaleX, scaleY, 1.0F);
         // Position is divided by the scale so it lands back at getX/getY once scaled; a 54-wide
         // switch at x 300 has scaleX 2 and is drawn at 150.
         Draw.tex(graphics, texture, Math.round((float)this.getX() / scaleX), Math.round((float)this.getY() / scaleY), 0.0F, 0.0F, SWITCH_TEX_WIDTH, SWITCH_TEX_HEIGHT, SWITCH_TEX_WIDTH, SWITCH_TEX_HEIGHT);
         // Restores the pose so the scale does not leak into widgets drawn later.
         graphics.pose().popPose();
      }

      public void onClick(double mouseX, double mouseY) {
         on(new MouseButtonEvent(mouseX, mouseY, 0));
      }
      private void on(MouseButtonEvent event) {
         if (this.active) {
            // The value flips before the callback so onChange receives the new state.
            this.value = !this.value;
            this.onChange.accept(this.value);
            Ui.click(Minecraft.getInstance().getSoundManager());
         }
      }

      protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
         this.defaultButtonNarrationText(narrationElementOutput);
      }
   }

   /**
    * Zero-sized widget that draws the section labels and the switch descriptions at positions
    * supplied by doLayout.
    */
   private static final class WorldTabBackdrop extends AbstractWidget {
      private static final int LABEL_COLOR = -1;
      private static final int DESC_COLOR = -4342339;
      private ScreenRectangle area;
      private int contentX;
      private int contentWidth;
      private int seedLabelY;
      private int worldTypeLabelY;
      private int customizeLabelY;
      private int togglesTop;
      private int toggleSpacing;

      private WorldTabBackdrop() {
         // Empty message and zero size; its only job is drawing text.
         super(0, 0, 0, 0, Component.empty());
      }

      private void setLayout(ScreenRectangle area, int contentX, int contentWidth, int seedLabelY, int worldTypeLabelY, int customizeLabelY, int togglesTop, int toggleSpacing) {
         this.area = area;
         this.contentX = contentX;
         this.contentWidth = contentWidth;
         this.seedLabelY = seedLabelY;
         this.worldTypeLabelY = worldTypeLabelY;
         this.customizeLabelY = customizeLabelY;
         this.togglesTop = togglesTop;
         this.toggleSpacing = toggleSpacing;
      }

      public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
         // The area is null until the first setLayout, so nothing is drawn before doLayout has
         // run.
         if (this.area != null) {
            Font font = Minecraft.getInstance().font;
            graphics.drawString(font, Component.translatableWithFallback("mco.backup.entry.seed", "Seed"), this.contentX, this.seedLabelY, LABEL_COLOR);
            graphics.drawString(font, Component.translatableWithFallback("selectWorld.mapType", "World Type"), this.contentX, this.worldTypeLabelY, LABEL_COLOR);
            String togglesLabel = Component.translatableWithFallback("selectWorld.mapFeatures", "Generate Structures").getString();
            String togglesInfo = Component.translatableWithFallback("selectWorld.mapFeatures.info", "Villages, Shipwrecks, etc.").getString();
            String secondLabel = Component.translatableWithFallback("selectWorld.bonusItems", "Bonus Chest").getString();
            String secondInfo = Component.translatable("elvifen.createworld.bonus_chest_desc").getString();
            int textX = this.contentX;
            graphics.drawString(font, togglesLabel, textX, this.togglesTop, LABEL_COLOR);
            // Each description goes one font line under its label, which is why toggle rows are
            // kept at least two lines apart.
            graphics.drawString(font, togglesInfo, textX, this.togglesTop + font.lineHeight, DESC_COLOR);
            // The second row is offset by the same spacing doLayout used for the bonus chest
            // switch, keeping text and switch level.
            int secondY = this.togglesTop + this.toggleSpacing;
            graphics.drawString(font, secondLabel, textX, secondY, LABEL_COLOR);
            graphics.drawString(font, secondInfo, textX, secondY + font.lineHeight, DESC_COLOR);
         }
      }

      public void onClick(double mouseX, double mouseY) {
      }

      /**
       * Contributes no narration; the labels it draws are narrated through the controls' own
       * messages.
       */
      protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
      }
   }
}
