/*
 * Restyles the flat-world, flat-preset and buffet customization screens, but only while custom
 * screens are enabled in the config. layout is the entry point: it walks the screen's children
 * once, placing tabs, edit boxes and selection lists in a centered column at most 320 pixels wide,
 * hiding title widgets and the flat screen's presets button, and collecting footer buttons. corner
 * then sizes those footer buttons and anchors them at the bottom right, and layout moves them to
 * the front of the child list. labels draws headers at fixed positions that use the same column
 * math as layout.
 */
package elvifen.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.ScreenAccessor;
import elvifen.widget.WorldEditorTab;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.CreateBuffetWorldScreen;
import net.minecraft.client.gui.screens.CreateFlatWorldScreen;
import net.minecraft.client.gui.screens.PresetFlatWorldScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class WorldEditorStyle {
 private WorldEditorStyle() {
 }

 public static boolean isEditor(final Screen screen) {
 return screen instanceof CreateFlatWorldScreen || screen instanceof PresetFlatWorldScreen || screen instanceof CreateBuffetWorldScreen;
 }

 public static boolean isDialog(final Screen screen) {
 return false;
 }

 /**
  * Both the screen type and the config flag must hold; layout and labels return early otherwise,
  * so the screen keeps its own placement.
  */
 public static boolean active(final Screen screen) {
 return isEditor(screen) && ElviFenConfigManager.isCustomScreens();
 }

 /**
  * Matches by class-name prefix, so any nested or anonymous class declared inside one of the three
  * editor screens counts, for example a class named CreateFlatWorldScreen$Something, while a
  * top-level list class does not. A null list throws.
  */
 public static boolean editorList(final Object list) {
 final String name = list.getClass().getName();
 return name.startsWith(CreateFlatWorldScreen.class.getName() + "$") || name.startsWith(PresetFlatWorldScreen.class.getName() + "$") || name.startsWith(CreateBuffetWorldScreen.class.getName() + "$");
 }

 /**
  * Buttons are placed from the last entry to the first, so the last one sits in the bottom-right
  * corner and earlier ones step left, or upward when vertical action buttons are configured, by
  * size plus the 8-pixel gap.
  */
 public static void corner(final Screen screen, final List<Button> buttons) {
 final int gap = 8;
 final int h = 30;
 final boolean vertical = ElviFenConfigManager.isVerticalActionButtons();
 // Splits the space between the two edge insets evenly and clamps each width to 50..94; with a
 // 400-pixel screen, an inset of 10 and three buttons, (400 - 20 - 16) / 3 = 121 is clamped to 94.
 // An empty list divides by 1 and the loop does nothing.
 final int w = Math.min(94, Math.max(50, (screen.width - FooterFrame.edgeInset() * 2 - gap * Math.max(0, buttons.size() - 1)) / Math.max(1, buttons.size())));
 for (int i = 0; i < buttons.size(); i++) {
 final Button button = buttons.get(buttons.size() - 1 - i);
 Widgets.size(button, w, h);
 button.setPosition(screen.width - FooterFrame.edgeInset() - w - (vertical ? 0 : i * (w + gap)), FooterFrame.buttonY(screen.height, h) - (vertical ? i * (h + gap) : 0));
 }
 }

 public static void layout(final Screen screen) {
 if (!active(screen)) {
  return;
 }
 final boolean flat = screen instanceof CreateFlatWorldScreen;
 final boolean presets = screen instanceof PresetFlatWorldScreen;
 final int width = Math.min(320, screen.width - 32);
 final int x = (screen.width - width) / 2;
 // A visible edit box matters only on the buffet screen, where it pushes the list top from 34 down
 // to 62.
 final boolean hasSearch = screen.children().stream().anyMatch(candidate -> candidate instanceof EditBox box && box.visible);
 int top = flat ? 40 : presets ? 82 : hasSearch ? 62 : 34;
 // The flat screen's list starts at 54, leaving room for the column headers that labels draws at y
 // 44.
 top += flat ? 14 : 0;
 // The flat list is only as tall as its rows need: 22 plus 24 per layer, so 3 layers give 94,
 // capped by the space above the footer but never below 24.
 final int flatHeight = flat ? Math.min(22 + ((CreateFlatWorldScreen) (Object) screen).settings().getLayersInfo().size() * 24, Math.max(24, FooterFrame.buttonY(screen.height, 30) - 50 - top)) : 0;
 final List<Button> footer = new ArrayList<>();
 int tabIndex = 0;
 for (final GuiEventListener child : screen.children()) {
 if (child instanceof WorldEditorTab editorTab) {
  // Tabs share the width left after 14-pixel side margins and a 7-pixel gap: a 400-pixel screen
  // gives (400 - 35) / 2 = 182 per tab, at x 14 and 203.
  final int tabWidth = (screen.width - 35) / 2;
  editorTab.setPosition(14 + tabIndex++ * (tabWidth + 7), 0);
  Widgets.size(editorTab, tabWidth, 24);
 } else if (child instanceof Button button) {
  // On the other two screens every button goes to the footer; on the flat screen only Done and
  // Cancel do.
  if (!flat || CommonComponents.GUI_DONE.equals(button.getMessage()) || CommonComponents.GUI_CANCEL.equals(button.getMessage())) {
  footer.add(button);
  } else if (Component.translatable("createWorld.customize.presets").getString().equals(button.getMessage().getString())) {
  button.visible = false;
  } else {
  Widgets.size(button, Math.min(150, width), 30);
  button.setPosition(FooterFrame.edgeInset(), FooterFrame.buttonY(screen.height, 30));
  }
 } else if (child instanceof StringWidget title) {
  title.visible = false;
 } else if (child instanceof EditBox edit) {
  edit.setPosition(x, presets ? 52 : 35);
  Widgets.size(edit, width, 20);
 } else if (child instanceof AbstractSelectionList<?> list) {
  final int bottom = flat ? FooterFrame.buttonY(screen.height, 30) - 50 : FooterFrame.containerBottom(screen.height) - 6;
  final int height = flat ? flatHeight : Math.max(24, bottom - top);
  // Lists whose bounds already match are skipped, so repeated layout calls only touch lists that
  // actually differ.
  if (Widgets.x(list) == x && Widgets.y(list) == top && Widgets.width(list) == width && Widgets.height(list) == height) {
  continue;
  }
  Widgets.bounds(list, width, height, top);
  Widgets.x(list, x);
 }
 }
 // The sort is stable and moves Cancel behind every other footer button, so corner puts Cancel in
 // the bottom-right corner.
 footer.sort(Comparator.comparingInt(entry -> CommonComponents.GUI_CANCEL.equals(entry.getMessage()) ? 1 : 0));
 corner(screen, footer);
 final ScreenAccessor access = (ScreenAccessor) screen;
 // Each button is removed and reinserted at index 0, so buttons later in footer end up earlier
 // among the children; buttons that are not in the list are left alone.
 for (final Button footerButton : footer) {
 if (access.elvifen$getChildren().remove(footerButton)) {
  access.elvifen$getChildren().add(0, footerButton);
 }
 }
 }

 /**
  * The fixed y values line up with layout: the flat headers at 44 sit above the list top of 54,
  * and the presets hint at 39 sits above its edit box at 52.
  */
 public static void labels(final Screen screen, final GuiGraphics graphics) {
 if (!active(screen)) {
  return;
 }
 final Font font = Minecraft.getInstance().font;
 if (screen instanceof CreateFlatWorldScreen) {
 final int width = Math.min(320, screen.width - 32);
 final int x = (screen.width - width) / 2 + 14;
 final MutableComponent material = Component.translatable("createWorld.customize.flat.tile").withStyle(ChatFormatting.UNDERLINE);
 final MutableComponent height = Component.translatable("createWorld.customize.flat.height").withStyle(ChatFormatting.UNDERLINE);
 graphics.drawString(font, material, x, 44, -1);
 // Right-aligns the height header so it ends 32 pixels short of the column's right side, counted
 // from the already indented x.
 graphics.drawString(font, height, x + width - 32 - font.width(height), 44, -1);
 }
 if (screen instanceof CreateBuffetWorldScreen) {
 graphics.drawCenteredString(font, screen.getTitle(), screen.width / 2, 12, -1);
 }
 if (screen instanceof PresetFlatWorldScreen) {
 final int width = Math.min(320, screen.width - 32);
 graphics.drawString(font, Component.translatable("createWorld.customize.presets.share"), (screen.width - width) / 2, 39, -1);
 }
 }
}
