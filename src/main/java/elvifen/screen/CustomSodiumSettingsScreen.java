/*
 * Shows Sodium's option definitions, read by reflection, as a scrollable list with one tab per
 * config, with the sodium config first. init loads a SodiumReflection and turns every config into
 * a ModTab of SodiumPages. It then builds a tab bar and an options list, and selecting a tab fills
 * the list with one collapsible header per page followed by that page's entries. Each entry holds
 * a switch, dropdown or slider; its getter prefers a value staged in StagingManager over the live
 * value, and its setter stages instead of writing. applyPendingChanges later pushes the staged
 * values into the config. The tab bar is measured again every frame so the list top follows tabs
 * that wrap onto more rows.
 */
package elvifen.screen;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import elvifen.compat.UiScreen;
import elvifen.compat.Widgets;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.util.StagingManager;
import elvifen.widget.OptionsHeaderWidget;
import elvifen.widget.SodiumLayoutWidget;
import elvifen.widget.SodiumOptionDropdownWidget;
import elvifen.widget.SodiumOptionSliderWidget;
import elvifen.widget.SodiumOptionSwitchWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

import org.jspecify.annotations.Nullable;

public class CustomSodiumSettingsScreen extends UiScreen {
	/**
	 * Pixel height of every list row; it is also the smallest height the list is given and the
	 * height of the control slot in each option row.
	 */
	private static final int ROW_HEIGHT = 36;
	private static final int ROW_WIDTH = 450;
	/**
	 * Share of the row width given to the label column; for a 450-pixel row the label takes
	 * Math.round(247.5) = 248 and the control gets the remaining 202.
	 */
	private static final float LABEL_RATIO = 0.55f;
	private static final int LABEL_PADDING = 6;
	private static final int VALUE_COLOR = 0xFFB0B0B0;
	private static final int DISABLED_COLOR = 0xFF777777;
	/**
	 * Extra gap added below the tab bar; at zero the list starts exactly at the measured bar
	 * bottom.
	 */
	private static final int TAB_ROW_HEIGHT = 0;

	/**
	 * Null until init gets far enough to build it, so every layout and refresh method checks it
	 * first.
	 */
	private @Nullable SodiumOptionsList list;
	/**
	 * When set, render draws only this message and skips the tab layout check, because the bar and
	 * list may not exist.
	 */
	private @Nullable String errorMessage;
	/**
	 * Raised by tick right after it calls init again because the list came up with no rows; init
	 * itself clears it.
	 */
	private boolean attemptedReload;
	/**
	 * One entry per config that has at least one page with rows, in tab-bar order;
	 * applyPendingChanges also walks these pages to find the options to write.
	 */
	private List<ModTab> modTabs = new ArrayList<>();
	/**
	 * Kept across init runs, so a rebuild reopens the same tab; applyTabSelection resets any
	 * out-of-range value to 0.
	 */
	private int selectedTabIndex = 0;
	/**
	 * Lets the tab manager add and remove widgets through this screen's own widget list.
	 */
	private final TabManager modTabManager = new TabManager(
			widget -> addRenderableWidget(widget),
			widget -> removeWidget(widget)
	);
	private @Nullable TabNavigationBar modTabBar;
	/**
	 * Holds raw page titles, not the "+"/"-" label text, and persists across tab switches, so
	 * pages with the same title in different tabs share one collapsed state.
	 */
	private final Set<String> collapsedHeaders = new HashSet<>();
	/**
	 * Groups for the selected tab, built once per selection; refreshEntries reuses these entry
	 * objects, so collapsing and expanding keeps the same widgets.
	 */
	private List<OptionGroup> currentGroups = new ArrayList<>();
	/**
	 * The list top minus 4 from the last layout pass; the starting value of -1 never matches a
	 * computed value, so the first render always applies bounds.
	 */
	private int lastTabBarBottom = -1;

	public CustomSodiumSettingsScreen(Screen lastScreen) {
		super(Component.literal("Sodium"));
	}

	/**
	 * Rebuilds the screen from nothing: it clears widgets and state, loads the reflection handles,
	 * builds tabs, bar and list, and finally fills the list for the remembered tab. Either error
	 * return leaves list and bar null, which render and tick rely on.
	 */
	@Override
	protected void init() {
		// Cleared first so that a second run from tick does not stack a new bar and list on top of
		// the old ones.
		clearWidgets();
		errorMessage = null;
		attemptedReload = false;
		modTabBar = null;

		// Every class, method and field is looked up again on each run; null means a required one
		// was missing or no config object could be obtained.
		SodiumReflection reflection = SodiumReflection.load(this);
		if (reflection == null) {
			errorMessage = "Sodium config is unavailable.";
			return;
		}

		modTabs = reflection.loadAllModTabs();
		if (modTabs.isEmpty()) {
			errorMessage = "No Sodium settings found.";
			return;
		}

		List<Tab> tabs = new ArrayList<>();
		// The tab title is the capitalised config id that loadAllModTabs stores in modId.
		for (int i = 0; i < modTabs.size(); i++) {
			final int tabIndex = i;
			tabs.add(new ModTabEntry(Component.literal(modTabs.get(i).modId()), tabIndex));
		}
		// The bar spans the full screen width, and arrangeElements runs before any measuring so
		// that getTabBarBottom sees real tab positions.
		modTabBar = TabNavigationBar.builder(modTabManager, width)
				.addTabs(tabs.toArray(new Tab[0]))
				.build();
		addRenderableWidget(modTabBar);
		modTabBar.arrangeElements();
		// If the bar calls back into ModTabEntry.visitChildren here, list is still null, so that
		// call only records the index; the rows are filled by selectTab below.
		modTabBar.selectTab(selectedTabIndex, false);

		// Example: height 240 with a bar bottom of 24 gives top 24 and list height 216; height 30
		// gives maxTop 0, top 0 and list height max(36, 30) = 36.
		int listTop = clampListTop(getListTop());
		int listHeight = Math.max(ROW_HEIGHT, height - listTop);
		// The last argument goes straight through to AbstractSelectionList, which takes the row
		// height in that position.
		list = new SodiumOptionsList(minecraft, width, listHeight, listTop, ROW_HEIGHT);
		addRenderableWidget(list);

		selectTab(selectedTabIndex);
	}
	/**
	 * Falls back to 30 when there is no bar or when the measured bottom is zero or negative.
	 */
	private int getListTop() {
		if (modTabBar == null) {
			return 30;
		}
		int bottom = getTabBarBottom() + TAB_ROW_HEIGHT;
		return bottom > 0 ? bottom : 30;
	}
	/**
	 * Used when the selection starts from this screen, so the bar must be told as well.
	 */
	private void selectTab(int index) {
		applyTabSelection(index, true);
	}

	/**
	 * Calls coming from the bar pass false, so that selecting a tab on the bar does not start
	 * another trip through visitChildren and back here.
	 */
	private void applyTabSelection(int index, boolean updateBar) {
		// Covers an empty modTabs as well; for example, index 5 with three tabs becomes 0.
		if (index < 0 || index >= modTabs.size()) {
			index = 0;
		}
		selectedTabIndex = index;
		if (updateBar && modTabBar != null) {
			modTabBar.selectTab(index, false);
		}
		// Skips filling before the list exists and keeps get(index) away from an empty modTabs.
		if (list != null && !modTabs.isEmpty()) {
			ModTab selectedTab = modTabs.get(index);
			// Groups are built from reflection on every selection, so the new widgets start from
			// the current staged or live values.
			currentGroups = buildOptionGroups(selectedTab.pages());
			refreshEntries();
		}
	}

	/**
	 * modId holds the display name, not the raw config id, and pages is never empty when
	 * loadAllModTabs creates one.
	 */
	private record ModTab(String modId, List<SodiumPage> pages) {}

	/**
	 * A tab with no widgets of its own; the tab manager's calls are used only as a signal that
	 * this tab became current.
	 */
	private class ModTabEntry implements Tab {
		private final Component title;
		private final int index;

		ModTabEntry(Component title, int index) {
			this.title = title;
			this.index = index;
		}

		@Override
		public Component getTabTitle() {
			return title;
		}

		/**
		 * The consumer is ignored because the list is shared by all tabs; the call switches the
		 * list contents without telling the bar again, then refits the list bounds.
		 */
		@Override
		public void visitChildren(Consumer<AbstractWidget> consumer) {
			applyTabSelection(index, false);
			repositionElements();
		}

		@Override
		public void doLayout(ScreenRectangle rect) {
			// no-op; list layout is handled explicitly in repositionElements
		}
	}

	/**
	 * Adds the title if absent and removes it if present, then rebuilds the visible rows from
	 * currentGroups.
	 */
	private void toggleHeader(String headerName) {
		if (collapsedHeaders.contains(headerName)) {
			collapsedHeaders.remove(headerName);
		} else {
			collapsedHeaders.add(headerName);
		}
		refreshEntries();
	}

	/**
	 * Headers appear only when the tab has more than one page, so a single page can never be
	 * collapsed. Example: a collapsed Video page and an expanded Performance page with 3 rows
	 * gives "+ Video", "- Performance" and those 3 rows.
	 */
	private void refreshEntries() {
		if (list == null) {
			return;
		}
		List<SodiumOptionsList.Entry> entries = new ArrayList<>();
		for (OptionGroup group : currentGroups) {
			boolean isCollapsed = currentGroups.size() > 1 && collapsedHeaders.contains(group.headerName());
			if (currentGroups.size() > 1) {
				entries.add(new SodiumOptionsList.HeaderEntry(
						Component.literal((isCollapsed ? "+ " : "- ") + group.headerName()),
						group.headerName(),
						this::toggleHeader
				));
			}
			if (!isCollapsed) {
				entries.addAll(group.entries());
			}
		}
		// setEntries also scrolls back to the top, so every toggle resets the scroll position.
		list.setEntries(entries);
	}

	/**
	 * Builds new widgets for every page; pages that yield no rows get no group, and each page's
	 * title becomes its group key.
	 */
	private List<OptionGroup> buildOptionGroups(List<SodiumPage> pages) {
		List<OptionGroup> groups = new ArrayList<>();
		for (SodiumPage page : pages) {
			String pageName = page.title().getString();
			List<SodiumOptionsList.Entry> pageEntries = page.buildEntries();
			if (!pageEntries.isEmpty()) {
				groups.add(new OptionGroup(pageName, pageEntries));
			}
		}
		return groups;
	}

	private record OptionGroup(String headerName, List<SodiumOptionsList.Entry> entries) {}

	/**
	 * Only resizes the bar and list; the entries, collapse state and staged values stay as they
	 * are.
	 */
	@Override
	protected void repositionElements() {
		updateListSize();
	}

	/**
	 * Left empty, so this screen paints no background behind the list.
	 */
	@Override
	public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		if (errorMessage != null) {
			super.render(guiGraphics, mouseX, mouseY, partialTick);
			guiGraphics.drawCenteredString(font, errorMessage, width / 2, height / 2 - 10, 0xFFFFFF);
			return;
		}
		// Handle layout changes before lists capture mouse input or paint.
		ensureTabLayoutUpToDate();
		super.render(guiGraphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void tick() {
		// Retries the whole load when a list was built but holds no rows.
		if (!attemptedReload && list != null && list.children().isEmpty()) {
			init();
			attemptedReload = true;
		}
	}

	/**
	 * Wraps the raw arguments in MouseButtonEvent and passes its fields unchanged to the default
	 * dispatch.
	 */
	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mouseX, mouseY, button);
		return super.mouseClicked(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button());
	}

	/**
	 * Rewraps the bar to the current width, recomputes the list top and height, and records the
	 * result so that the next ensureTabLayoutUpToDate sees no change.
	 */
	private void updateListSize() {
		if (list == null) {
			return;
		}
		if (modTabBar != null) {
			modTabBar.setWidth(width);
			modTabBar.arrangeElements();
		}
		int listTop = clampListTop(getListTop());
		int listHeight = Math.max(ROW_HEIGHT, height - listTop);
		// Uses the same top-minus-4 formula as ensureTabLayoutUpToDate, so the two methods compare
		// like with like.
		lastTabBarBottom = listTop - 4;
		// Gives the list the new width, height and top in one call through the compatibility
		// helper.
		Widgets.bounds(list, width, listHeight, listTop);
	}

	/**
	 * Rewraps tabs and updates the list region when the screen size changes.
	 */
	private void ensureTabLayoutUpToDate() {
		if (modTabBar == null || list == null) {
			return;
		}
		// Arranged every frame, so a width change rewraps the tabs before they are measured.
		modTabBar.setWidth(width);
		modTabBar.arrangeElements();
		int layoutTop = clampListTop(getListTop());
		int expectedBottom = layoutTop - 4;
		// Bounds change only when the derived value moves; for example, tabs wrapping from one
		// 24-pixel row to two move the top from 24 to 48 and shrink the list by 24.
		if (expectedBottom != lastTabBarBottom) {
			int listHeight = Math.max(ROW_HEIGHT, height - layoutTop);
			lastTabBarBottom = expectedBottom;
			Widgets.bounds(list, width, listHeight, layoutTop);
		}
	}

	/**
	 * Keeps room for at least one row; for example, height 100 with top 80 gives maxTop 64, so the
	 * top becomes 64; any height below 36 gives top 0.
	 */
	private int clampListTop(int listTop) {
		int maxTop = Math.max(0, height - ROW_HEIGHT);
		return Math.min(listTop, maxTop);
	}

	/**
	 * Takes the bottom of the bar rectangle, each child widget's bottom, and an estimate of rows
	 * times row height, and returns the largest. Example: two children at y 0 and y 24, each 24
	 * high, give rowYs {0, 24}, two rows and a result of 0 + 2 * 24 = 48.
	 */
	private int getTabBarBottom() {
		if (modTabBar == null) {
			return 0;
		}
		int maxBottom = modTabBar.getRectangle().bottom();
		int minY = Integer.MAX_VALUE;
		int rowHeight = 0;
		Set<Integer> rowYs = new HashSet<>();
		boolean hasSecondRow = false;
		for (GuiEventListener child : modTabBar.children()) {
			if (child instanceof AbstractWidget widget) {
				int y = widget.getY();
				minY = Math.min(minY, y);
				// Compares against the running minimum, so it flags any child that lies lower than
				// one seen earlier.
				if (y > minY) {
					hasSecondRow = true;
				}
				rowYs.add(y);
				rowHeight = Math.max(rowHeight, widget.getHeight());
				maxBottom = Math.max(maxBottom, y + widget.getHeight());
			}
		}
		// With no AbstractWidget children, the bar rectangle's bottom stands alone.
		if (minY != Integer.MAX_VALUE && rowHeight > 0 && !rowYs.isEmpty()) {
			int rows = rowYs.size();
			if (hasSecondRow) {
				rows = Math.max(rows, 2);
			}
			maxBottom = Math.max(maxBottom, minY + rows * rowHeight);
		}
		return maxBottom;
	}

	/**
	 * Recursively finds the lowest bottom edge among a widget, an Iterable or an array of nested
	 * values; any other object, or null, counts as 0.
	 */
	@SuppressWarnings("unused")
	private int getMaxBottom(@Nullable Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof AbstractWidget widget) {
			return widget.getY() + widget.getHeight();
		}
		if (value instanceof Iterable<?> iterable) {
			int max = 0;
			for (Object element : iterable) {
				max = Math.max(max, getMaxBottom(element));
			}
			return max;
		}
		if (value.getClass().isArray()) {
			int max = 0;
			int length = Array.getLength(value);
			for (int i = 0; i < length; i++) {
				Object element = Array.get(value, i);
				max = Math.max(max, getMaxBottom(element));
			}
			return max;
		}
		return 0;
	}

	/**
	 * Pairs a reflected page object with its display title and the reflection handles that read
	 * its groups.
	 */
	private static final class SodiumPage {
		private final Component title;
		private final Object page;
		private final SodiumReflection reflection;

		private SodiumPage(Component title, Object page, SodiumReflection reflection) {
			this.title = title;
			this.page = page;
			this.reflection = reflection;
		}

		private Component title() {
			return title;
		}

		private Object page() {
			return page;
		}

		/**
		 * Creates new widgets on every call. A group with a blank name gets no header row, and any
		 * option that createEntry rejects is left out.
		 */
		private List<SodiumOptionsList.Entry> buildEntries() {
			List<SodiumOptionsList.Entry> entries = new ArrayList<>();
			List<Object> groups = reflection.pageGroups(page);
			for (Object group : groups) {
				Component groupName = reflection.groupName(group);
				if (!groupName.getString().isBlank()) {
					entries.add(new SodiumOptionsList.HeaderEntry(groupName));
				}
				List<Object> options = reflection.groupOptions(group);
				for (Object option : options) {
					Optional<SodiumOptionsList.Entry> entry = reflection.createEntry(option);
					entry.ifPresent(entries::add);
				}
			}
			return entries;
		}
	}

	/**
	 * Selection list whose rows are headers and option rows, with the row width capped at
	 * ROW_WIDTH.
	 */
	private static final class SodiumOptionsList extends AbstractSelectionList<SodiumOptionsList.Entry> {
		private SodiumOptionsList(Minecraft minecraft, int width, int height, int top, int bottom) {
			super(minecraft, width, height, top, bottom);
		}

		public void setEntries(List<Entry> entries) {
			replaceEntries(entries);
			setScrollAmount(0.0);
		}

		/**
		 * Leaves a 20-pixel margin on narrow screens; for example, width 300 gives 280 and width
		 * 1000 gives 450.
		 */
		@Override
		public int getRowWidth() {
			return Math.min(ROW_WIDTH, width - 20);
		}

		/**
		 * Overridden empty, so no separator lines are drawn and no narration is added.
		 */
		@Override
		protected void renderListSeparators(GuiGraphics guiGraphics) {
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
		}

		/**
		 * Records where it was last drawn so subclasses can lay out against those values; they
		 * stay 0 until the first render.
		 */
		abstract static class Entry extends AbstractSelectionList.Entry<Entry> {
			private int contentX;
			private int contentY;
			private int contentWidth;

			protected int getContentX() {
				return contentX;
			}

			protected int getContentY() {
				return contentY;
			}

			protected int getContentWidth() {
				return contentWidth;
			}

			/**
			 * Stores the row's left, top and width before delegating, so renderContent and its
			 * helpers read this frame's position.
			 */
			@Override
			public final void render(GuiGraphics guiGraphics, int index, int y, int x, int width, int height, int mouseX,
					int mouseY, boolean hovered, float partialTick) {
				contentX = x;
				contentY = y;
				contentWidth = width;
				renderContent(guiGraphics, mouseX, mouseY, hovered, partialTick);
			}

			public abstract void renderContent(GuiGraphics guiGraphics, int mouseX, int mouseY, boolean hovered,
					float partialTick);
		}

		/**
		 * Serves two cases: a plain group label with no key, which ignores clicks, and a page
		 * header with a key and callback that collapses or expands its page.
		 */
		static final class HeaderEntry extends Entry {
			private final OptionsHeaderWidget header;
			private final @Nullable String headerKey;
			private final @Nullable Consumer<String> onToggle;

			private HeaderEntry(Component title) {
				this(title, null, null);
			}

			private HeaderEntry(Component title, @Nullable String headerKey, @Nullable Consumer<String> onToggle) {
				this.header = new OptionsHeaderWidget(title);
				this.headerKey = headerKey;
				this.onToggle = onToggle;
			}

			@Override
			public void renderContent(GuiGraphics guiGraphics, int mouseX, int mouseY, boolean hovered,
					float partialTick) {
				int rowLeft = getContentX();
				int rowWidth = getContentWidth();
				int drawX = rowLeft + LABEL_PADDING;
				int drawY = getContentY();
				header.setPosition(drawX, drawY);
				header.setWidth(rowWidth);
				// Forced to the row height so the header fills the whole row.
				Widgets.height(header, ROW_HEIGHT);
				header.render(guiGraphics, mouseX, mouseY, partialTick);
			}

			/**
			 * Any mouse button on a collapsible header toggles it and consumes the click; plain
			 * labels return false so the click passes on.
			 */
			@Override
			public boolean mouseClicked(double mouseX, double mouseY, int button) {
				if (onToggle != null && headerKey != null) {
					onToggle.accept(headerKey);
					return true;
				}
				return false;
			}
		}

		/**
		 * Draws the label in the left column and places the control in the right column, with
		 * optional value text right-aligned inside the label column.
		 */
		static final class OptionEntry extends Entry {
			private final Component label;
			private final AbstractWidget control;
			private final @Nullable Supplier<Component> valueSupplier;
			private final @Nullable BooleanSupplier enabledSupplier;

			private OptionEntry(Component label, AbstractWidget control, @Nullable Supplier<Component> valueSupplier,
					@Nullable BooleanSupplier enabledSupplier) {
				this.label = label;
				this.control = control;
				this.valueSupplier = valueSupplier;
				this.enabledSupplier = enabledSupplier;
			}

			@Override
			public void renderContent(GuiGraphics guiGraphics, int mouseX, int mouseY, boolean hovered,
					float partialTick) {
				Font font = Minecraft.getInstance().font;
				int rowWidth = getContentWidth();
				int rowLeft = getContentX();
				int rowTop = getContentY();
				// Example: rowWidth 450 gives labelWidth Math.round(247.5) = 248 and controlWidth
				// 202.
				int labelWidth = Math.round(rowWidth * LABEL_RATIO);
				int controlWidth = rowWidth - labelWidth;

				int labelX = rowLeft + LABEL_PADDING;
				// Centres the text vertically; a 9-pixel line height gives (36 - 9) / 2 = 13
				// pixels below the row top.
				int labelY = rowTop + (ROW_HEIGHT - font.lineHeight) / 2;
				// Read every frame, so an option greys out as soon as the options it depends on
				// change; a null supplier counts as always enabled.
				boolean enabled = enabledSupplier == null || enabledSupplier.getAsBoolean();
				int labelColor = enabled ? 0xFFFFFFFF : DISABLED_COLOR;
				guiGraphics.drawString(font, label, labelX, labelY, labelColor);

				if (valueSupplier != null) {
					Component valueText = valueSupplier.get();
					int valueWidth = font.width(valueText);
					// Right-aligns the text against the label column's edge; for example, rowLeft
					// 100, labelWidth 248 and a 30-pixel text give x = 312.
					int valueX = rowLeft + labelWidth - valueWidth - LABEL_PADDING;
					guiGraphics.drawString(font, valueText, valueX, labelY, VALUE_COLOR);
				}

				int controlX = rowLeft + labelWidth;
				int controlY = rowTop;
				int controlHeight = ROW_HEIGHT;
				// A SodiumLayoutWidget places itself in the whole slot. Any other control shrinks
				// to fit, right-aligns and centres vertically: a 200x20 control in a 202x36 slot
				// lands 2 pixels right of controlX and 8 pixels below rowTop.
				if (control instanceof SodiumLayoutWidget layoutWidget) {
					layoutWidget.applyLayout(controlX, controlY, controlWidth, controlHeight);
				} else {
					int drawWidth = Math.min(controlWidth, control.getWidth());
					int drawHeight = Math.min(controlHeight, control.getHeight());
					int drawX = controlX + controlWidth - drawWidth;
					int drawY = controlY + (controlHeight - drawHeight) / 2;
					control.setPosition(drawX, drawY);
					control.setWidth(drawWidth);
					Widgets.height(control, drawHeight);
				}
				// Set on every frame so the control's clickability follows the enabled state;
				// visible is forced on whatever it was before.
				control.active = enabled;
				control.visible = true;
				control.render(guiGraphics, mouseX, mouseY, partialTick);
			}

			/**
			 * Clicks go only to the control, so the row itself is never selected.
			 */
			@Override
			public boolean mouseClicked(double mouseX, double mouseY, int button) {
				MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mouseX, mouseY, button);
				return control.mouseClicked(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button());
			}

			/**
			 * Releases and drags are forwarded as well, so a slider keeps tracking while the
			 * button is held.
			 */
			@Override
			public boolean mouseReleased(double mouseX, double mouseY, int button) {
				MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mouseX, mouseY, button);
				return control.mouseReleased(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button());
			}

			@Override
			public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
				MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mouseX, mouseY, button);
				return control.mouseDragged(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button(), deltaX, deltaY);
			}
		}
	}

	/**
	 * Holds the live config object plus the resolved classes, methods and the option id field.
	 * Almost every call goes through invoke, which turns a reflective failure into null.
	 */
	private static final class SodiumReflection {
		private final CustomSodiumSettingsScreen owner;
		private final Object config;
		private final Method configGetModOptions;
		private final Method configApplyOption;
		private final Method configResetOptions;
		private final Method modOptionsConfigId;
		private final Method modOptionsPages;
		private final Method pageName;
		private final Method pageGroups;
		private final Method groupName;
		private final Method groupOptions;
		private final Method optionGetName;
		private final Method optionIsEnabled;
		private final Method statefulGetValidatedValue;
		private final Method statefulModifyValue;
		private final Method statefulShowControl;
		private final Method enumAllowedValues;
		private final Method enumElementName;
		private final Method enumClassMethod;
		private final Method integerGetValidator;
		private final Method integerFormatValue;
		private final Method externalButtonConsumer;
		private final Method dependentGet;
		private final Method steppedMin;
		private final Method steppedMax;
		private final Method steppedStep;
		private final Field optionIdField;
		private final Class<?> booleanOptionClass;
		private final Class<?> enumOptionClass;
		private final Class<?> integerOptionClass;
		private final Class<?> externalButtonOptionClass;
		private final Class<?> statefulOptionClass;

		private SodiumReflection(CustomSodiumSettingsScreen owner, Object config, Method configGetModOptions,
				Method configApplyOption, Method configResetOptions, Method modOptionsConfigId, Method modOptionsPages,
				Method pageName, Method pageGroups, Method groupName, Method groupOptions, Method optionGetName,
				Method optionIsEnabled, Method statefulGetValidatedValue, Method statefulModifyValue,
				Method statefulShowControl, Method enumAllowedValues, Method enumElementName,
				Method enumClassMethod, Method integerGetValidator, Method integerFormatValue,
				Method externalButtonConsumer, Method dependentGet, Method steppedMin, Method steppedMax,
				Method steppedStep, Field optionIdField, Class<?> booleanOptionClass, Class<?> enumOptionClass,
				Class<?> integerOptionClass, Class<?> externalButtonOptionClass, Class<?> statefulOptionClass) {
			this.owner = owner;
			this.config = config;
			this.configGetModOptions = configGetModOptions;
			this.configApplyOption = configApplyOption;
			this.configResetOptions = configResetOptions;
			this.modOptionsConfigId = modOptionsConfigId;
			this.modOptionsPages = modOptionsPages;
			this.pageName = pageName;
			this.pageGroups = pageGroups;
			this.groupName = groupName;
			this.groupOptions = groupOptions;
			this.optionGetName = optionGetName;
			this.optionIsEnabled = optionIsEnabled;
			this.statefulGetValidatedValue = statefulGetValidatedValue;
			this.statefulModifyValue = statefulModifyValue;
			this.statefulShowControl = statefulShowControl;
			this.enumAllowedValues = enumAllowedValues;
			this.enumElementName = enumElementName;
			this.enumClassMethod = enumClassMethod;
			this.integerGetValidator = integerGetValidator;
			this.integerFormatValue = integerFormatValue;
			this.externalButtonConsumer = externalButtonConsumer;
			this.dependentGet = dependentGet;
			this.steppedMin = steppedMin;
			this.steppedMax = steppedMax;
			this.steppedStep = steppedStep;
			this.optionIdField = optionIdField;
			this.booleanOptionClass = booleanOptionClass;
			this.enumOptionClass = enumOptionClass;
			this.integerOptionClass = integerOptionClass;
			this.externalButtonOptionClass = externalButtonOptionClass;
			this.statefulOptionClass = statefulOptionClass;
		}

		/**
		 * Collects the Fabric config entry points if that loader class exists, then reads the
		 * static CONFIG field. If it is null, it tries registerConfigsLate and then
		 * registerConfigsEarly, reading the field again after each. Only then does it resolve
		 * every handle; any missing class or member makes the whole load return null.
		 */
		@Nullable
		static SodiumReflection load(CustomSodiumSettingsScreen owner) {
			try {
				ClassLoader loader = CustomSodiumSettingsScreen.class.getClassLoader();
				try {
					Class<?> fabricLoader = Class.forName(
							"net.caffeinemc.mods.sodium.fabric.config.ConfigLoaderFabric",
							false,
							loader
					);
					Method collectMethod = fabricLoader.getMethod("collectConfigEntryPoints");
					// Static method, so the target is null; a failure here is ignored and loading
					// continues.
					collectMethod.invoke(null);
				} catch (ReflectiveOperationException ignored) {
				}

				Class<?> configManagerClass = Class.forName(CONFIG_MANAGER, false, loader);
				Field configField = configManagerClass.getDeclaredField("CONFIG");
				// getDeclaredField can return a non-public field, so access is opened before
				// reading it.
				configField.setAccessible(true);
				Object config = configField.get(null);
				if (config == null) {
					try {
						Method registerLate = configManagerClass.getMethod("registerConfigsLate");
						registerLate.invoke(null);
						config = configField.get(null);
					} catch (ReflectiveOperationException ignored) {
					}
				}
				if (config == null) {
					try {
						Method registerEarly = configManagerClass.getMethod("registerConfigsEarly");
						registerEarly.invoke(null);
						config = configField.get(null);
					} catch (ReflectiveOperationException ignored) {
					}
				}
				if (config == null) {
					return null;
				}

				Class<?> configClass = config.getClass();
				Method configGetModOptions = configClass.getMethod("getModOptions");
				Method configApplyOption = configClass.getMethod("applyOption", ResourceLocation.class);
				Method configResetOptions = configClass.getMethod("resetAllOptionsFromBindings");

				Class<?> modOptionsClass =
						Class.forName("net.caffeinemc.mods.sodium.client.config.structure.ModOptions", false, loader);
				Method modOptionsConfigId = modOptionsClass.getMethod("configId");
				Method modOptionsPages = modOptionsClass.getMethod("pages");

				Class<?> pageClass = Class.forName("net.caffeinemc.mods.sodium.client.config.structure.Page", false, loader);
				Method pageName = pageClass.getMethod("name");
				Method pageGroups = pageClass.getMethod("groups");

				Class<?> groupClass = Class.forName("net.caffeinemc.mods.sodium.client.config.structure.OptionGroup", false, loader);
				Method groupName = groupClass.getMethod("name");
				Method groupOptions = groupClass.getMethod("options");

				Class<?> optionClass = Class.forName(OPTION_CLASS, false, loader);
				Method optionGetName = optionClass.getMethod("getName");
				Method optionIsEnabled = optionClass.getMethod("isEnabled");
				Field optionIdField = optionClass.getDeclaredField("id");
				optionIdField.setAccessible(true);

				Class<?> statefulOptionClass =
						Class.forName(STATEFUL_OPTION_CLASS, false, loader);
				Method statefulGetValidatedValue = statefulOptionClass.getMethod("getValidatedValue");
				Method statefulModifyValue = statefulOptionClass.getMethod("modifyValue", Object.class);
				// Optional member; when it is absent, shouldShowControl treats every option as
				// shown.
				Method statefulShowControl = null;
				try {
					statefulShowControl = statefulOptionClass.getMethod("showControl");
				} catch (NoSuchMethodException ignored) {
				}

				Class<?> enumOptionClass =
						Class.forName(ENUM_OPTION_CLASS, false, loader);
				Method enumAllowedValues = enumOptionClass.getMethod("getAllowedValues");
				Method enumElementName = enumOptionClass.getMethod("getElementName", Enum.class);
				Method enumClassMethod = enumOptionClass.getMethod("getEnumClass");

				Class<?> integerOptionClass =
						Class.forName(INTEGER_OPTION_CLASS, false, loader);
				Method integerGetValidator = integerOptionClass.getMethod("getSteppedValidator");
				Method integerFormatValue = integerOptionClass.getMethod("formatValue", int.class);

				Class<?> externalButtonOptionClass =
						Class.forName(EXTERNAL_BUTTON_OPTION_CLASS, false, loader);
				Method externalButtonConsumer = externalButtonOptionClass.getMethod("getCurrentScreenConsumer");

				Class<?> dependentValueClass =
						Class.forName(DEPENDENT_VALUE_CLASS, false, loader);
				// getMethod needs the exact parameter type, so the lookup uses the runtime class
				// of the config object found above.
				Method dependentGet = dependentValueClass.getMethod("get", configClass);

				Class<?> steppedValidatorClass =
						Class.forName(STEPPED_VALIDATOR_CLASS, false, loader);
				Method steppedMin = steppedValidatorClass.getMethod("min");
				Method steppedMax = steppedValidatorClass.getMethod("max");
				Method steppedStep = steppedValidatorClass.getMethod("step");

				Class<?> booleanOptionClass =
						Class.forName(BOOLEAN_OPTION_CLASS, false, loader);

				return new SodiumReflection(
						owner,
						config,
						configGetModOptions,
						configApplyOption,
						configResetOptions,
						modOptionsConfigId,
						modOptionsPages,
						pageName,
						pageGroups,
						groupName,
						groupOptions,
						optionGetName,
						optionIsEnabled,
						statefulGetValidatedValue,
						statefulModifyValue,
						statefulShowControl,
						enumAllowedValues,
						enumElementName,
						enumClassMethod,
						integerGetValidator,
						integerFormatValue,
						externalButtonConsumer,
						dependentGet,
						steppedMin,
						steppedMax,
						steppedStep,
						optionIdField,
						booleanOptionClass,
						enumOptionClass,
						integerOptionClass,
						externalButtonOptionClass,
						statefulOptionClass
				);
			} catch (ReflectiveOperationException ignored) {
				return null;
			}
		}

		/**
		 * Picks one config through getSodiumModOptions and returns its pages in the fixed order
		 * from orderPages.
		 */
		List<SodiumPage> loadPages() {
			List<SodiumPage> pages = new ArrayList<>();
			invoke(configResetOptions, config);

			Object modOptions = getSodiumModOptions();
			if (modOptions == null) {
				return pages;
			}

			List<Object> sodiumPages = invokeList(modOptionsPages, modOptions);
			List<SodiumPage> ordered = orderPages(sodiumPages);
			pages.addAll(ordered);
			return pages;
		}

		/**
		 * Builds one tab per config, with sodium first and the rest sorted case-insensitively by
		 * id; for example, ids iris, Sodium and alpha give Sodium, alpha, iris. Pages without
		 * rows, and configs left with no pages, are dropped.
		 */
		List<ModTab> loadAllModTabs() {
			List<ModTab> tabs = new ArrayList<>();
			invoke(configResetOptions, config);

			// An empty result triggers one round of the register calls and a second read.
			List<Object> allModOptions = invokeList(configGetModOptions, config);
			if (allModOptions.isEmpty()) {
				refreshConfigs();
				allModOptions = invokeList(configGetModOptions, config);
			}

			allModOptions.sort((first, second) -> {
				String idA = invokeString(modOptionsConfigId, first);
				String idB = invokeString(modOptionsConfigId, second);
				if ("sodium".equalsIgnoreCase(idA)) return -1;
				if ("sodium".equalsIgnoreCase(idB)) return 1;
				return idA.compareToIgnoreCase(idB);
			});

			for (Object modOption : allModOptions) {
				String configId = invokeString(modOptionsConfigId, modOption);
				if (configId.isBlank()) {
					configId = "Unknown";
				}
				// Upper-cases only the first character, so "sodium" becomes "Sodium"; a blank id
				// has already been replaced, so the string has at least one character.
				String displayName = configId.substring(0, 1).toUpperCase() + configId.substring(1);

				List<Object> modPages = invokeList(modOptionsPages, modOption);
				List<SodiumPage> pages = new ArrayList<>();
				for (Object page : modPages) {
					Component name = safeComponent(invoke(pageName, page), "Page");
					SodiumPage sodiumPage = new SodiumPage(name, page, this);
					// buildEntries runs here only to test for rows; those widgets are thrown away
					// and rebuilt when the tab is selected.
					if (!sodiumPage.buildEntries().isEmpty()) {
						pages.add(sodiumPage);
					}
				}
				if (!pages.isEmpty()) {
					tabs.add(new ModTab(displayName, pages));
				}
			}

			return tabs;
		}

		/**
		 * Prefers the config whose id is "sodium" in any case; otherwise it takes the one with the
		 * most options, keeping the earlier config on a tie.
		 */
		@Nullable
		private Object getSodiumModOptions() {
			List<Object> modOptions = invokeList(configGetModOptions, config);
			if (modOptions.isEmpty()) {
				refreshConfigs();
				modOptions = invokeList(configGetModOptions, config);
			}
			if (modOptions.isEmpty()) {
				return null;
			}
			for (Object modOption : modOptions) {
				String configId = invokeString(modOptionsConfigId, modOption);
				if ("sodium".equalsIgnoreCase(configId)) {
					return modOption;
				}
			}
			Object best = null;
			int bestScore = -1;
			for (Object modOption : modOptions) {
				int score = countOptions(modOption);
				if (score > bestScore) {
					bestScore = score;
					best = modOption;
				}
			}
			return best != null ? best : modOptions.get(0);
		}

		/**
		 * Keeps only pages whose lower-cased title is one of five known names, in that fixed
		 * order. For example, General, Quality and Extra give General then Quality, and Extra is
		 * left out. Only when no title matches are all pages kept in their original order, with
		 * "Page n" as the fallback title.
		 */
		private List<SodiumPage> orderPages(List<Object> pages) {
			List<SodiumPage> ordered = new ArrayList<>();
			Map<String, Object> pageByName = new HashMap<>();
			for (Object page : pages) {
				Component name = safeComponent(invoke(pageName, page), "Page");
				if (name != null) {
					// Locale.ROOT keeps lower-casing the same in every locale; if two pages share
					// a title, the later one replaces the earlier.
					pageByName.put(name.getString().toLowerCase(Locale.ROOT), page);
				}
			}
			addPageIfPresent(ordered, pageByName, "general");
			addPageIfPresent(ordered, pageByName, "performance");
			addPageIfPresent(ordered, pageByName, "quality");
			addPageIfPresent(ordered, pageByName, "advanced");
			addPageIfPresent(ordered, pageByName, "enhanced");
			if (ordered.isEmpty()) {
				int index = 1;
				for (Object page : pages) {
					Component name = safeComponent(invoke(pageName, page), "Page " + index);
					ordered.add(new SodiumPage(name, page, this));
					index++;
				}
			}
			return ordered;
		}

		private void addPageIfPresent(List<SodiumPage> ordered, Map<String, Object> pageByName, String key) {
			Object page = pageByName.get(key);
			if (page != null) {
				Component name = safeComponent(invoke(pageName, page), key);
				ordered.add(new SodiumPage(name, page, this));
			}
		}

		/**
		 * Attempts both register methods in turn and ignores a missing class or a failing call.
		 */
		private void refreshConfigs() {
			try {
				Class<?> configManagerClass = Class.forName(CONFIG_MANAGER, false, CustomSodiumSettingsScreen.class.getClassLoader());
				tryInvoke(configManagerClass, "registerConfigsLate");
				tryInvoke(configManagerClass, "registerConfigsEarly");
			} catch (ClassNotFoundException ignored) {
			}
		}

		private void tryInvoke(Class<?> clazz, String methodName) {
			try {
				Method method = clazz.getMethod(methodName);
				method.invoke(null);
			} catch (ReflectiveOperationException ignored) {
			}
		}

		/**
		 * Total number of options across all pages and groups, used as a score when choosing a
		 * config.
		 */
		private int countOptions(Object modOption) {
			int count = 0;
			List<Object> pages = invokeList(modOptionsPages, modOption);
			for (Object page : pages) {
				List<Object> groups = invokeList(pageGroups, page);
				for (Object group : groups) {
					List<Object> options = invokeList(groupOptions, group);
					count += options.size();
				}
			}
			return count;
		}

		List<Object> pageGroups(Object page) {
			return invokeList(pageGroups, page);
		}

		Component groupName(Object group) {
			return safeComponent(invoke(groupName, group), "");
		}

		List<Object> groupOptions(Object group) {
			return invokeList(groupOptions, group);
		}

		/**
		 * Matches either a label translated from the guiScale key or an option id whose path
		 * contains "gui_scale"; any error reading the id counts as no match.
		 */
		private boolean isGuiScaleOption(Object option, Component label) {
			if (label.getContents() instanceof TranslatableContents translatable
					&& "options.guiScale".equals(translatable.getKey())) {
				return true;
			}
			try {
				ResourceLocation id = (ResourceLocation) optionIdField.get(option);
				return id != null && id.getPath().contains("gui_scale");
			} catch (Exception ignored) {
				return false;
			}
		}

		/**
		 * Options that are not stateful, or have no showControl member, are always shown;
		 * otherwise only a Boolean true shows the control.
		 */
		boolean shouldShowControl(Object option) {
			if (statefulOptionClass.isInstance(option) && statefulShowControl != null) {
				Object result = invoke(statefulShowControl, option);
				return result instanceof Boolean && (Boolean) result;
			}
			return true;
		}

		/**
		 * Picks a widget by option class, checking boolean, then enum, then integer; every other
		 * kind, including external buttons, gets no row. A missing name becomes an empty label.
		 */
		Optional<SodiumOptionsList.Entry> createEntry(Object option) {
			Component label = (Component) invoke(optionGetName, option);
			if (label == null) {
				label = Component.empty();
			}
			BooleanSupplier enabledSupplier = () -> (Boolean) invoke(optionIsEnabled, option);

			if (booleanOptionClass.isInstance(option)) {
				// A staged value wins over the live one, so the switch shows the pending edit
				// until it is applied or reverted.
				BooleanSupplier getter = () -> {
					ResourceLocation id = null;
					try {
						id = (ResourceLocation) optionIdField.get(option);
					} catch (Exception ignored) {}
					if (id != null && StagingManager.hasSodiumStaged(id)) {
						return (Boolean) StagingManager.getSodiumStaged(id);
					}
					return (Boolean) invoke(statefulGetValidatedValue, option);
				};
				Consumer<Boolean> setter = newValue -> stageOption(option, newValue);
				SodiumOptionSwitchWidget widget = new SodiumOptionSwitchWidget(0, 0, 20, 20, getter, setter);
				return Optional.of(new SodiumOptionsList.OptionEntry(label, widget, null, enabledSupplier));
			}

			if (enumOptionClass.isInstance(option)) {
				List<Object> values = new ArrayList<>(getAllowedEnumValues(option));
				// An enum with no allowed values gets no row at all.
				if (values.isEmpty()) {
					return Optional.empty();
				}
				Supplier<Object> getter = () -> {
					ResourceLocation id = null;
					try {
						id = (ResourceLocation) optionIdField.get(option);
					} catch (Exception ignored) {}
					if (id != null && StagingManager.hasSodiumStaged(id)) {
						return StagingManager.getSodiumStaged(id);
					}
					return invoke(statefulGetValidatedValue, option);
				};
				Consumer<Object> setter = newValue -> stageOption(option, newValue);
				// Turns each element into its display name, or into empty text if the call does
				// not return a Component.
				Function<Object, Component> formatter = value -> safeComponent(invoke(enumElementName, option, value), "");
				SodiumOptionDropdownWidget<Object> widget =
						new SodiumOptionDropdownWidget<>(0, 0, 200, 20, getter, setter, values, formatter);
				return Optional.of(new SodiumOptionsList.OptionEntry(label, widget, null, enabledSupplier));
			}

			if (integerOptionClass.isInstance(option)) {
				// Bounds and step are read once, when the row is built.
				Object validator = invoke(integerGetValidator, option);
				int min = (Integer) invoke(steppedMin, validator);
				int max = (Integer) invoke(steppedMax, validator);
				int step = (Integer) invoke(steppedStep, validator);
				IntSupplier getter = () -> {
					ResourceLocation id = null;
					try {
						id = (ResourceLocation) optionIdField.get(option);
					} catch (Exception ignored) {}
					if (id != null && StagingManager.hasSodiumStaged(id)) {
						return (Integer) StagingManager.getSodiumStaged(id);
					}
					return (Integer) invoke(statefulGetValidatedValue, option);
				};
				IntConsumer setter = newValue -> stageOption(option, newValue);
				// Falls back to the plain decimal number when formatValue does not return a
				// Component.
				Function<Integer, Component> formatter = value -> safeComponent(invoke(integerFormatValue, option, value), Integer.toString(value));
				
				// The GUI scale option uses a dropdown instead of a slider
				if (isGuiScaleOption(option, label)) {
					List<Object> values = new ArrayList<>();
					// Lists every step from min to max; a zero or negative step is treated as 1 so
					// the loop always ends. For example, min 1, max 4 and step 1 give four
					// choices.
					for (int v = min; v <= max; v += Math.max(1, step)) {
						values.add(v);
					}
					// Adapters box the int getter, setter and formatter for the generic dropdown.
					Supplier<Object> objGetter = getter::getAsInt;
					Consumer<Object> objSetter = value -> setter.accept((Integer) value);
					Function<Object, Component> objFormatter = value -> formatter.apply((Integer) value);
					SodiumOptionDropdownWidget<Object> widget = 
							new SodiumOptionDropdownWidget<>(0, 0, 200, 20, objGetter, objSetter, values, objFormatter);
					return Optional.of(new SodiumOptionsList.OptionEntry(label, widget, null, enabledSupplier));
				}
				
				SodiumOptionSliderWidget widget =
						new SodiumOptionSliderWidget(0, 0, 200, 20, getter, setter, min, max, step, formatter);
				// The slider's formatted value is also drawn as text in the label column.
				Supplier<Component> valueSupplier = widget::formatValue;
				return Optional.of(new SodiumOptionsList.OptionEntry(label, widget, valueSupplier, enabledSupplier));
			}
			if (externalButtonOptionClass.isInstance(option)) {
				return Optional.empty();
			}
			return Optional.empty();
		}

		/**
		 * Resolves the dependent allowed-values object against the current config and copies it,
		 * so sorting never touches the source. Enums sort by ordinal; anything else sorts by
		 * toString. A null or non-collection result gives an empty list.
		 */
		private Collection<?> getAllowedEnumValues(Object option) {
			Object allowed = invoke(enumAllowedValues, option);
			if (allowed == null) {
				return List.of();
			}
			Object values = invoke(dependentGet, allowed, config);
			if (values instanceof Collection<?>) {
				List<?> list = new ArrayList<>((Collection<?>) values);
				if (!list.isEmpty() && list.get(0) instanceof Enum) {
					list.sort(Comparator.comparingInt(value -> ((Enum) value).ordinal()));
				} else {
					list.sort(Comparator.comparing(Object::toString));
				}
				return list;
			}
			return List.of();
		}

		/**
		 * A List or Collection result is copied into a new mutable list; anything else, including
		 * null from a failed call, gives an empty immutable list.
		 */
		private List<Object> invokeList(Method method, Object target) {
			Object result = invoke(method, target);
			if (result instanceof List<?>) {
				return new ArrayList<>((List<?>) result);
			}
			if (result instanceof Collection<?>) {
				return new ArrayList<>((Collection<?>) result);
			}
			return List.of();
		}

		/**
		 * Null, including a failed call, becomes the empty string, so comparisons on config ids
		 * never see null.
		 */
		private String invokeString(Method method, Object target) {
			Object result = invoke(method, target);
			return result != null ? result.toString() : "";
		}

		/**
		 * Catches only reflective failures, which include exceptions thrown inside the target
		 * wrapped by Method.invoke; callers must be ready for null.
		 */
		private Object invoke(Method method, Object target, Object... args) {
			try {
				return method.invoke(target, args);
			} catch (ReflectiveOperationException ignored) {
				return null;
			}
		}

		/**
		 * A non-Component value, such as null from a failed call, becomes literal fallback text,
		 * or empty text when the fallback is null.
		 */
		private static Component safeComponent(Object value, String fallbackText) {
			if (value instanceof Component) {
				return (Component) value;
			}
			if (fallbackText == null) {
				return Component.empty();
			}
			return Component.literal(fallbackText);
		}
		
		/**
		 * Compares the new value with the live one. An equal value removes the pending entry, so
		 * switching an option back clears it, while any other value is staged. Example: live true,
		 * set false, gives staged false; set true again and nothing is staged. Then it refreshes
		 * the apply button when a CustomSettingsScreen is current.
		 */
		private void stageOption(Object option, Object value) {
			try {
				ResourceLocation id = (ResourceLocation) optionIdField.get(option);
				if (id != null) {
					Object original = invoke(statefulGetValidatedValue, option);
					if (original != null && original.equals(value)) {
						StagingManager.unstageSodium(id);
					} else {
						StagingManager.stageSodium(id, value);
					}
					if (owner.minecraft != null && owner.minecraft.screen instanceof CustomSettingsScreen settingsScreen) {
						settingsScreen.updateApplyButtonState();
					}
				}
			} catch (ReflectiveOperationException ignored) {
			}
		}
		
		/**
		 * Writes the staged value into the option, asks the config to apply it by id, and only
		 * then unstages it. Any reflective failure is thrown as IllegalStateException, leaving
		 * this option and every later one still staged.
		 */
		private void applyStagedOption(Object option) {
			try {
				ResourceLocation id = (ResourceLocation) optionIdField.get(option);
				if (id != null && StagingManager.hasSodiumStaged(id)) {
					Object value = StagingManager.getSodiumStaged(id);
					statefulModifyValue.invoke(option, value);
					configApplyOption.invoke(config, id);
					StagingManager.unstageSodium(id);
				}
			} catch (ReflectiveOperationException error) {
				throw new IllegalStateException("Sodium could not apply a pending setting", error);
			}
		}
	}

	/**
	 * Does nothing when nothing is staged. Otherwise it walks the page objects stored in modTabs
	 * by the last init, and throws if any staged id was not matched among their options, so the
	 * caller learns that changes are still pending.
	 */
	public void applyPendingChanges() {
		if (!StagingManager.hasSodiumChanges()) {
			return;
		}
		SodiumReflection reflection = SodiumReflection.load(this);
		if (reflection == null) {
			throw new IllegalStateException("Sodium config is unavailable; settings are still pending");
		}
		for (ModTab tab : modTabs) {
			for (SodiumPage page : tab.pages()) {
				List<Object> groups = reflection.pageGroups(page.page());
				for (Object group : groups) {
					List<Object> options = reflection.groupOptions(group);
					for (Object option : options) {
						reflection.applyStagedOption(option);
					}
				}
			}
		}
		if (StagingManager.hasSodiumChanges()) {
			throw new IllegalStateException("Some Sodium settings could not be found; changes are still pending");
		}
	}

	/**
	 * Shared by load and refreshConfigs to find the config manager class.
	 */
	private static final String CONFIG_MANAGER = "net.caffeinemc.mods.sodium.client.config.ConfigManager";
	private static final String OPTION_CLASS = "net.caffeinemc.mods.sodium.client.config.structure.Option";
	private static final String STATEFUL_OPTION_CLASS = "net.caffeinemc.mods.sodium.client.config.structure.StatefulOption";
	private static final String BOOLEAN_OPTION_CLASS = "net.caffeinemc.mods.sodium.client.config.structure.BooleanOption";
	private static final String ENUM_OPTION_CLASS = "net.caffeinemc.mods.sodium.client.config.structure.EnumOption";
	private static final String INTEGER_OPTION_CLASS = "net.caffeinemc.mods.sodium.client.config.structure.IntegerOption";
	private static final String EXTERNAL_BUTTON_OPTION_CLASS = "net.caffeinemc.mods.sodium.client.config.structure.ExternalButtonOption";
	private static final String DEPENDENT_VALUE_CLASS = "net.caffeinemc.mods.sodium.client.config.value.DependentValue";
	private static final String STEPPED_VALIDATOR_CLASS = "net.caffeinemc.mods.sodium.api.config.option.SteppedValidator";
}
