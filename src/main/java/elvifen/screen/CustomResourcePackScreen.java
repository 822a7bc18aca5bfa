/*
 * Replaces the vanilla pack selection layout with a search bar, a wrapped drag hint and two pack
 * columns sized to the window, placed side by side or stacked, above a footer of action buttons.
 * The screen runs standalone or embedded as a tab of a CustomSettingsScreen owner. When embedded,
 * pack changes stay pending and are committed or rolled back against the snapshot kept in
 * appliedPackIds. normalizePackLayout is the central step: init, repositionElements and every
 * render call it. It collects extra buttons other code adds into a dock, which is drawn later
 * through the FooterFrame contributor hooks. Mouse input reaches ResourcePackDrag before the
 * vanilla handlers, and the row helpers below read its drag state.
 */
package elvifen.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.PackSelectionModelAccessor;
import elvifen.mixin.client.PackSelectionScreenAccessor;
import elvifen.mixin.client.ScreenAccessor;
import elvifen.util.ContainerSearchArt;
import elvifen.util.DragHandle;
import elvifen.util.EmbeddedListLayout;
import elvifen.util.FooterFrame;
import elvifen.util.ResourcePackDrag;
import elvifen.util.UiTheme;
import elvifen.util.WidgetSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.util.FormattedCharSequence;

public final class CustomResourcePackScreen extends PackSelectionScreen implements FooterFrame.Contributor {
	private static final int PAD = 8;
	private static final int GAP = 8;
	private static final int ACTION_HEIGHT = 30;
	private static final int SEARCH_HEIGHT = 22;
	private static final int HEADER_HEIGHT = 24;
	private static final ResourceLocation PACK_PANEL = Tex.id("elvifen:textures/gui/tooltip.png");
	private static final ResourceLocation HEADER = Tex.id("elvifen:textures/gui/create_world/button_gamemode.png");

	private final CustomSettingsScreen owner;
	private final ResourcePackDrag packDrag = new ResourcePackDrag(this);
	/**
	 * Ids of the selected packs as last committed (or as they were at construction);
	 * hasPendingChanges and discardPendingChanges compare against this snapshot.
	 */
	private List<String> appliedPackIds;
	/**
	 * True only while applyPendingChanges is inside commit(), so stagesRepository reports false
	 * for that call.
	 */
	private boolean applyingPacks;
	/**
	 * Keyed by widget identity, so two widgets that compare equal still get separate entries;
	 * cleared on every init because super.init rebuilds the widgets.
	 */
	private final java.util.Map<net.minecraft.client.gui.components.AbstractWidget, ControlSize> modControls =
		new java.util.IdentityHashMap<>();
	private final List<DockPanel> dockPanels = new ArrayList<>();
	private EditBox search;
	private int columnWidth;
	private int searchY;
	private int listTop;
	private int listBottom;
	private int headerHeight;
	private List<FormattedCharSequence> dragHint = List.of();
	/**
	 * Set while normalizePackLayout runs, so a nested call during that layout returns at once
	 * instead of repeating the work.
	 */
	private boolean layingOut;
	/**
	 * True when this screen created the search box itself; only then does refreshSearchFilter
	 * filter the lists.
	 */
	private boolean ownSearch;
	private net.minecraft.client.gui.components.AbstractWidget folderButton;
	private net.minecraft.client.gui.components.AbstractWidget entityFeaturesButton;
	private java.lang.reflect.Field entityFeaturesField;
	/**
	 * Makes the reflective lookup of entityFeaturesField happen only once per screen, even when it
	 * fails.
	 */
	private boolean entityFeaturesFieldChecked;

	public CustomResourcePackScreen(PackRepository repository, Consumer<PackRepository> apply,
			java.nio.file.Path directory, Component title) {
		this(null, repository, apply, directory, title);
	}

	public CustomResourcePackScreen(CustomSettingsScreen owner, PackRepository repository,
			Consumer<PackRepository> apply, java.nio.file.Path directory, Component title) {
		super(repository, apply, directory, title);
		this.owner = owner;
		this.appliedPackIds = selectedPackIds();
	}

	public boolean hasPackDrag() {
		return packDrag.hasGesture();
	}

	public CustomSettingsScreen owner() {
		return owner;
	}

	public int actionButtonWidth() {
		return 94;
	}

	public int actionButtonHeight() {
		// Shrinks footer buttons on short windows: below 190 they are 20 high, below 240 they are
		// 22, otherwise 30; for example a height of 200 gives 22.
		return height < 190 ? 20 : height < 240 ? 22 : ACTION_HEIGHT;
	}

	public int actionButtonGap() {
		return height < 240 ? 4 : 8;
	}

	private PackSelectionModelAccessor selection() {
		return (PackSelectionModelAccessor) ((PackSelectionScreenAccessor) (Object) this)
			.elvifen$packModel();
	}

	private List<String> selectedPackIds() {
		// Reads the model's live selected list each time, in its current order, so the result
		// reflects unsaved edits.
		return selection().elvifen$selectedPacks().stream().map(pack -> pack.getId()).toList();
	}

	public boolean hasPendingChanges() {
		// Order counts as well as membership, so reordering selected packs also counts as a
		// pending change.
		return !appliedPackIds.equals(selectedPackIds());
	}

	/**
	 * Returns true only for this screen's own model, only when embedded in an owner, and never
	 * during applyPendingChanges.
	 */
	public boolean stagesRepository(Object model) {
		return owner != null && !applyingPacks
			&& ((PackSelectionScreenAccessor) (Object) this).elvifen$packModel() == model;
	}

	public void applyPendingChanges() {
		// The flag is cleared in finally so a failing commit cannot leave stagesRepository stuck
		// returning false; the snapshot below is updated only when commit returns normally.
		applyingPacks = true;
		try {
			((PackSelectionScreenAccessor) (Object) this).elvifen$packModel().commit();
		} finally {
			applyingPacks = false;
		}
		appliedPackIds = selectedPackIds();
	}

	public void discardPendingChanges() {
		PackSelectionModelAccessor selection = selection();
		// Pools every pack by id, selected first and then unselected, keeping insertion order so
		// leftover packs keep a stable order.
		java.util.Map<String, Pack> available = new java.util.LinkedHashMap<>();
		for (Pack pack : selection.elvifen$selectedPacks()) {
			available.put(pack.getId(), pack);
		}
		for (Pack pack : selection.elvifen$unselectedPacks()) {
			available.put(pack.getId(), pack);
		}
		selection.elvifen$selectedPacks().clear();
		// Rebuilds the selected list in the order of the snapshot; an id no longer present in
		// either list is skipped. Removing each match from the pool stops it from also landing in
		// the unselected list.
		for (String id : appliedPackIds) {
			Pack pack = available.remove(id);
			if (pack != null) {
				selection.elvifen$selectedPacks().add(pack);
			}
		}
		selection.elvifen$unselectedPacks().clear();
		// Whatever is left in the pool becomes unselected. For example, with snapshot [a, b],
		// current selected [b, c] and unselected [a], the result is selected [a, b] and unselected
		// [c].
		selection.elvifen$unselectedPacks().addAll(available.values());
		((PackSelectionScreenAccessor) (Object) this).elvifen$populatePackLists();
	}

	public void releaseWatcher() {
		((PackSelectionScreenAccessor) (Object) this).elvifen$closePackWatcher();
	}

	@Override
	protected void init() {
		packDrag.reset();
		// Keeps the typed query across re-initialisation, such as a resize, before the old box
		// reference is dropped.
		String query = search == null ? "" : search.getValue();
		modControls.clear();
		search = null;
		ownSearch = false;
		folderButton = null;
		entityFeaturesButton = null;
		super.init();
		// Takes the first visible EditBox that super.init added as the search field; a new one is
		// created only when none exists.
		for (var child : children()) {
			if (child instanceof EditBox box && box.visible) {
				search = box;
				break;
			}
		}
		if (search == null) {
			search = addRenderableWidget(new EditBox(font, 8, 8, 200, SEARCH_HEIGHT,
				Component.translatableWithFallback("gui.search", "Search")));
			search.setHint(Component.translatableWithFallback("gui.search_hint", "Search..."));
			ownSearch = true;
			// Only a box created here gets this responder, which ties typing to
			// refreshSearchFilter.
			search.setResponder(value -> refreshSearchFilter());
		}
		search.setHint(Component.translatableWithFallback("gui.search_hint", "Search..."));
		normalizePackLayout();
		// Restoring the query after layout sets the box's text; for a box created here, the
		// responder then re-applies the filter to the rebuilt lists.
		search.setValue(query);
	}

	@Override
	protected void repositionElements() {
		super.repositionElements();
		normalizePackLayout();
	}

	public static CustomResourcePackScreen current() {
		// Finds the pack screen either as the current screen itself or as the active tab of a
		// CustomSettingsScreen host; returns null otherwise.
		Screen screen = Minecraft.getInstance().screen;
		if (screen instanceof CustomResourcePackScreen packs) {
			return packs;
		}
		return screen instanceof CustomSettingsScreen host
			&& host.elvifenActiveTabScreen() instanceof CustomResourcePackScreen packs ? packs : null;
	}

	public static boolean ownsList(Object list) {
		CustomResourcePackScreen screen = current();
		if (screen == null) {
			return false;
		}
		PackSelectionScreenAccessor access = (PackSelectionScreenAccessor) (Object) screen;
		// Compares by identity with this screen's two lists, so any other list, or any call while
		// no pack screen is showing, returns false.
		return list == access.elvifen$availablePacks() || list == access.elvifen$selectedPacks();
	}

	public int packTextWidth(int fallback) {
		// Leaves 50 pixels of each column for the icon and padding, with a floor of 30; a column
		// of 150 gives 100 and one of 60 gives 30. Before the first layout, columnWidth is 0 and
		// the caller's fallback is returned.
		return columnWidth > 0 ? Math.max(30, columnWidth - 50) : fallback;
	}

	public void normalizePackLayout() {
		// Also skips before the screen has a client, since the layout needs font and the window
		// size.
		if (layingOut || minecraft == null) {
			return;
		}
		PackSelectionScreenAccessor access = (PackSelectionScreenAccessor) (Object) this;
		TransferableSelectionList available = access.elvifen$availablePacks();
		TransferableSelectionList selected = access.elvifen$selectedPacks();
		// Both lists come from super.init; until they exist there is nothing to lay out.
		if (available == null || selected == null) {
			return;
		}
		if (!entityFeaturesFieldChecked) {
			entityFeaturesFieldChecked = true;
			try {
				// The field is looked up by this exact name; if it is absent the exception is
				// swallowed, the field stays null and no widget is treated as that button.
				entityFeaturesField = PackSelectionScreen.class.getDeclaredField("etf$button");
				entityFeaturesField.setAccessible(true);
			} catch (ReflectiveOperationException ignored) {}
		}
		if (entityFeaturesField != null) {
			try {
				entityFeaturesButton = entityFeaturesField.get(this) instanceof net.minecraft.client.gui.components.AbstractWidget button
					? button : null;
			} catch (IllegalAccessException ignored) {}
		}
		layingOut = true;
		try {
			int listsWidth = Math.max(80, width - PAD * 2);
			searchY = PAD;
			dragHint = font.split(Component.translatableWithFallback("elvifen.pack.drag_hint",
				"Drag packs between lists to enable or disable them."), listsWidth);
			// The hint wraps to the full list width, so narrow windows get more hint lines and the
			// lists start lower.
			int hintHeight = dragHint.size() * font.lineHeight;
			listTop = searchY + SEARCH_HEIGHT + GAP + hintHeight;
			// Both bounds keep at least 42 pixels of list below listTop, even when the footer
			// would overlap it.
			listBottom = Math.max(listTop + 42, FooterFrame.containerBottom(height) - GAP);
			int footerBottom = Math.max(listTop + 42,
				Math.min(listBottom, FooterFrame.buttonY(height, actionButtonHeight()) - GAP));
			listBottom = footerBottom;
			// Hides the vanilla title and drop-info labels by comparing their text; the loop over
			// children below also checks them with Component equality.
			for (var renderable : ((ScreenAccessor) (Object) this).elvifen$getRenderables()) {
				if (renderable instanceof net.minecraft.client.gui.components.AbstractWidget widget
					&& (widget.getMessage().getString().equals(getTitle().getString())
						|| widget.getMessage().getString().equals(Component.translatable("pack.dropInfo").getString()))) {
					widget.visible = false;
				}
			}
			Button done = access.elvifen$packDoneButton();
			int footerWidth = actionButtonWidth();
			int footerHeight = actionButtonHeight();
			int footerY = FooterFrame.buttonY(height, footerHeight);
			if (done != null) {
				// The vanilla Done button is shown only when standalone; when embedded, the host
				// supplies its own footer.
				done.visible = owner == null;
				Widgets.size(done, footerWidth, footerHeight);
				done.setPosition(width - FooterFrame.edgeInset() - footerWidth, footerY);
			}
			List<net.minecraft.client.gui.components.AbstractWidget> dock = new ArrayList<>();
			// Sorts each child widget into one of four groups: hidden labels, vanilla-placed
			// widgets left alone, the folder button moved to the bottom left, and any other
			// widget, which joins the mod dock.
			for (var child : children()) {
				if (!(child instanceof net.minecraft.client.gui.components.AbstractWidget widget)) {
					continue;
				}
				if (widget.getMessage().equals(getTitle())
					|| widget.getMessage().equals(Component.translatable("pack.dropInfo"))) {
					widget.visible = false;
				} else if (widget instanceof StringWidget || widget == done || widget instanceof EditBox
					|| child == available || child == selected) {
					// Vanilla-owned layout and labels.
				} else if (isFolder(widget)) {
					folderButton = widget;
					widget.setMessage(Component.translatableWithFallback("pack.openFolder", "Open Pack Folder"));
					Widgets.size(widget, footerWidth, footerHeight);
					widget.setPosition(FooterFrame.edgeInset(), footerY);
				} else {
					// The original size and any image are stored only the first time a widget is
					// seen, so later passes do not overwrite them with the resized dimensions.
					ControlSize size = modControls.computeIfAbsent(widget,
						ignored -> new ControlSize(widget.getWidth(), widget.getHeight(), modButtonImage(widget)));
					if (widget.visible) {
						Widgets.size(widget, actionButtonWidth(), actionButtonHeight());
						dock.add(widget);
					}
				}
			}
			// When embedded with vertical action buttons, one extra button height plus its gap is
			// reserved above the footer row.
			int mainFooterTop = footerY - (owner != null && ElviFenConfigManager.isVerticalActionButtons()
				? actionButtonHeight() + actionButtonGap() : 0);
			int dockTop = layoutModDock(dock, footerY, mainFooterTop, actionButtonHeight());
			// Lists end 16 pixels above whichever is higher, the footer or the top of the dock
			// rows, but never less than 42 pixels below listTop.
			listBottom = Math.max(listTop + 42, Math.min(mainFooterTop, dockTop) - PAD * 2);
			int listHeight = listBottom - listTop;
			headerHeight = height < 240 ? 18 : HEADER_HEIGHT;
			// Stacks the columns only when the window is narrow and the list area is at least 128
			// tall; for example a width of 300 gives listsWidth 284, which is one stacked column
			// 284 wide if tall enough, or two columns of (284 - 8) / 2 = 138.
			boolean stacked = listsWidth < 296 && listHeight >= 128;
			columnWidth = stacked ? listsWidth : (listsWidth - GAP) / 2;
			if (stacked) {
				// The first list takes half the height minus the gap, rounded down. Each list also
				// gives up its header height and 6 pixels, which matches the bottom margin that
				// drawColumn adds to the panel.
				int firstHeight = (listHeight - GAP) / 2;
				placeList(available, PAD, listTop + headerHeight, columnWidth, firstHeight - headerHeight - 6);
				placeList(selected, PAD, listTop + firstHeight + GAP + headerHeight, columnWidth,
					listHeight - firstHeight - GAP - headerHeight - 6);
			} else {
				placeList(available, PAD, listTop + headerHeight, columnWidth, listHeight - headerHeight - 6);
				placeList(selected, PAD + columnWidth + GAP, listTop + headerHeight, columnWidth,
					listHeight - headerHeight - 6);
			}
			if (search != null) {
				search.setPosition(PAD, searchY);
				Widgets.size(search, listsWidth, SEARCH_HEIGHT);
			}
			EmbeddedListLayout.sinkLists(this);
		} finally {
			// Cleared in finally so an exception during layout does not block all later layouts.
			layingOut = false;
		}
	}

	private int layoutModDock(List<net.minecraft.client.gui.components.AbstractWidget> dock, int footerY,
			int footerTop, int height) {
		dockPanels.clear();
		// With no extra buttons there are no dock rows, so the lists may run down to footerTop.
		if (dock.isEmpty()) {
			return footerTop;
		}
		int width = this.width;
		int vanillaWidth = actionButtonWidth();
		// The right side reserves one button width, or two buttons plus one gap when embedded with
		// horizontal action buttons: with a gap of 8 that is 102 * 2 - 8 = 196.
		int dockWidth = owner == null || ElviFenConfigManager.isVerticalActionButtons()
			? vanillaWidth : ((vanillaWidth + actionButtonGap()) * 2) - actionButtonGap();
		// footerLeft starts past the folder button on the left; footerRight ends before the
		// right-hand buttons, so footerGap is the free space between them.
		int footerLeft = FooterFrame.edgeInset() + vanillaWidth + FooterFrame.edgeInset() + GAP;
		int footerRight = width - FooterFrame.edgeInset() * (owner == null ? 1 : 2) - dockWidth
			- FooterFrame.edgeInset() - GAP;
		int footerGap = footerRight - footerLeft;
		int maxWidth = actionButtonWidth();
		int buttonWidth;
		// The dock fits between the footer buttons only if each button can be at least 32 wide
		// plus padding and gaps; two buttons need a gap of at least 16 + 64 + 8 = 88.
		boolean middle = footerGap >= 16 + dock.size() * 32 + GAP * (dock.size() - 1);
		int availableWidth = middle ? footerGap : width - 16;
		// Shares the space evenly, clamped between 32 and the 94 pixel action width; for example
		// 200 pixels for two buttons gives (200 - 16 - 8) / 2 = 92.
		buttonWidth = Math.min(maxWidth, Math.max(32, (availableWidth - 16 - GAP * (dock.size() - 1)) / dock.size()));
		for (var widget : dock) {
			Widgets.size(widget, buttonWidth, height);
		}
		int rowWidth = dock.stream().mapToInt(net.minecraft.client.gui.components.AbstractWidget::getWidth).sum()
			+ GAP * (dock.size() - 1);
		int left;
		int lastHeight = height;
		if (middle) {
			// Centers the single row in the gap; its backing panel is padded 8 pixels at the sides
			// and 5 above and below.
			left = footerLeft + (footerGap - rowWidth) / 2;
			dockPanels.add(new DockPanel(left - 8, footerY - 5, rowWidth + 16, height + 10));
			for (var widget : dock) {
				widget.setPosition(left, footerY + (height - widget.getHeight()) / 2);
				left += widget.getWidth() + GAP;
			}
			// A middle dock sits beside the footer buttons, so the lists keep their full height.
			return footerTop;
		}
		List<List<net.minecraft.client.gui.components.AbstractWidget>> rows = new ArrayList<>();
		List<net.minecraft.client.gui.components.AbstractWidget> row = new ArrayList<>();
		int rowUsed = 0;
		// Wraps buttons into rows, starting a new row when adding the next button plus gap would
		// exceed the window width minus 32; a row always takes at least one button, however wide.
		for (var widget : dock) {
			int used = rowUsed + (row.isEmpty() ? 0 : GAP) + widget.getWidth();
			if (!row.isEmpty() && used > this.width - 32) {
				rows.add(row);
				row = new ArrayList<>();
				rowUsed = 0;
			}
			rowUsed += (row.isEmpty() ? 0 : GAP) + widget.getWidth();
			row.add(widget);
		}
		if (!row.isEmpty()) {
			rows.add(row);
		}
		int top = footerTop - 5 - PAD;
		// Stacks the rows upward from 5 plus PAD above footerTop, so the last row ends just above
		// the footer.
		int y = top - (height * rows.size() + GAP * (rows.size() - 1));
		int firstRowTop = y;
		for (var current : rows) {
			rowWidth = current.stream().mapToInt(net.minecraft.client.gui.components.AbstractWidget::getWidth).sum()
				+ GAP * (current.size() - 1);
			left = (this.width - rowWidth) / 2;
			dockPanels.add(new DockPanel(left - 8, y - 5, rowWidth + 16, height + 10));
			for (var widget : current) {
				widget.setPosition(left, y + (height - widget.getHeight()) / 2);
				left += widget.getWidth() + GAP;
			}
			y += height + GAP;
		}
		// Returns the top of the first row so the caller can end the lists above the whole dock.
		return firstRowTop;
	}

	public boolean ownsModControl(net.minecraft.client.gui.components.AbstractWidget widget) {
		return modControls.containsKey(widget);
	}

	@Override
	public boolean excludesFromFooterFrame(net.minecraft.client.gui.components.AbstractWidget widget) {
		// Adopted widgets are left out of the footer frame because renderModDock draws them over
		// their own toolbar panels.
		return ownsModControl(widget);
	}

	@Override
	public void renderFooterOverlay(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		renderModDock(graphics, mouseX, mouseY, partialTick);
	}

	private boolean isFolder(net.minecraft.client.gui.components.AbstractWidget widget) {
		// Once the folder button has been found, it is matched by identity, since its label is
		// replaced with a different text during layout.
		if (folderButton != null) {
			return widget == folderButton;
		}
		String message = widget.getMessage().getString();
		return message.equals(Component.translatable("pack.openFolder").getString())
			|| message.equals(Component.translatable("pack.folderInfo").getString());
	}

	private static void placeList(TransferableSelectionList list, int x, int y, int width, int height) {
		// Skips when the bounds are unchanged, because this runs on every frame through render.
		if (Widgets.x((AbstractSelectionList) list) == x && Widgets.y((AbstractSelectionList) list) == y
			&& Widgets.width((AbstractSelectionList) list) == width
			&& Widgets.height((AbstractSelectionList) list) == height) {
			return;
		}
		// Changing the bounds can reset the scroll position, so it is saved first and restored
		// afterwards.
		double scroll = list.getScrollAmount();
		Widgets.bounds((AbstractSelectionList) list, width, height, x, y);
		list.setScrollAmount(scroll);
	}

	/** Restricts both pack lists without mutating the repository/model. */
	public void refreshSearchFilter() {
		if (!ownSearch || search == null) {
			return;
		}
		PackSelectionScreenAccessor access = (PackSelectionScreenAccessor) (Object) this;
		// An empty query matches every entry, since every string contains the empty string.
		String query = search.getValue().strip().toLowerCase(Locale.ROOT);
		java.util.function.Predicate<net.minecraft.client.gui.screens.packs.PackSelectionModel.Entry> matches =
			entry -> (entry.getTitle().getString() + " " + entry.getDescription().getString())
				.toLowerCase(Locale.ROOT).contains(query);
		// Rebuilds each list from the model's current entries, so moving a pack between lists
		// while a query is active keeps the filter applied.
		access.elvifen$updatePackList(access.elvifen$availablePacks(),
			access.elvifen$packModel().getUnselected().filter(matches));
		access.elvifen$updatePackList(access.elvifen$selectedPacks(),
			access.elvifen$packModel().getSelected().filter(matches));
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Layout runs every frame so that widgets added or resized by other code are adopted
		// before drawing.
		normalizePackLayout();
		packDrag.beginFrame(mouseX, mouseY);
		if (!CustomSettingsScreen.isSuppressingChildBackground()) {
			// The background is drawn here, skipped when the host suppresses it, because the
			// renderBackground override below draws nothing.
			super.renderBackground(graphics, mouseX, mouseY, partialTick);
		}
		drawWorkbench(graphics);
		boolean ownSearchVisible = search != null && search.visible;
		if (ownSearchVisible) {
			// The search box and themed controls are hidden while super.render runs so the default
			// drawing skips them; they are restored in finally and then drawn with the custom art.
			search.visible = false;
		}
		List<net.minecraft.client.gui.components.AbstractWidget> themedControls = modControls.keySet().stream()
			.filter(widget -> widget.visible
				&& (isEntityFeatures(widget) || modControls.get(widget).image != null)).toList();
		themedControls.forEach(widget -> widget.visible = false);
		try {
			super.render(graphics, mouseX, mouseY, partialTick);
		} finally {
			if (ownSearchVisible) {
				search.visible = true;
			}
			themedControls.forEach(widget -> widget.visible = true);
		}
		for (var widget : themedControls) {
			renderModControl(graphics, widget, mouseX, mouseY, partialTick);
		}
		// Draws the wrapped hint just below the search box, in the space normalizePackLayout
		// reserved for it.
		int y = searchY + SEARCH_HEIGHT + 4;
		for (var line : dragHint) {
			graphics.drawString(font, line, PAD, y, UiTheme.foreground(-3883592), false);
			y += font.lineHeight;
		}
		// Drawn after the lists and controls so the dragged row appears on top.
		packDrag.render(graphics);
		if (ownSearchVisible) {
			ContainerSearchArt.render(search, graphics, mouseX, mouseY, partialTick);
			// The hint is drawn by hand while the box is focused and empty; the colour depends on
			// the light or dark theme.
			if (search.isFocused() && search.getValue().isEmpty()) {
				graphics.drawString(font, Component.translatableWithFallback("gui.search_hint", "Search..."),
					search.getX() + 5, search.getY() + (SEARCH_HEIGHT - font.lineHeight) / 2,
					UiTheme.light() ? 0xff625d59 : 0xffb4b0ad, false);
			}
		}
	}

	private void renderModControl(GuiGraphics graphics, net.minecraft.client.gui.components.AbstractWidget widget,
			int mouseX, int mouseY, float partialTick) {
		// Controls without custom art are drawn with their own render method.
		if (!isEntityFeatures(widget) && modControls.get(widget).image == null) {
			widget.render(graphics, mouseX, mouseY, partialTick);
			return;
		}
		// Hover is tested here with half-open bounds, because the widget's own hover state is not
		// used for this drawing.
		boolean hovered = mouseX >= widget.getX() && mouseX < widget.getX() + widget.getWidth()
			&& mouseY >= widget.getY() && mouseY < widget.getY() + widget.getHeight();
		boolean previousTextSurface = UiTheme.lightTextSurface;
		try {
			WidgetSkin.draw(graphics, Tex.id(hovered || widget.isFocused()
					? "minecraft:widget/button_highlighted" : "minecraft:widget/button"),
				widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(), 0xffffffff);
			// The icon is up to 18 pixels, but stays 6 smaller than the button; a 22 pixel button
			// gives 16. It is centered and raised 2 pixels.
			int iconSize = Math.min(18, widget.getHeight() - 6);
			int imageX = widget.getX() + (widget.getWidth() - iconSize) / 2;
			int imageY = widget.getY() + (widget.getHeight() - iconSize) / 2 - 2;
			if (isEntityFeatures(widget)) {
				drawEntityFeaturesLogo(graphics, imageX, imageY, iconSize, UiTheme.foreground(0xffffffff));
			} else {
				Draw.texStretch(graphics, modControls.get(widget).image, imageX, imageY, iconSize, iconSize,
					0.0f, 0.0f, 16, 16, 16, 16);
			}
			if (hovered) {
				var tooltip = ((elvifen.mixin.client.AbstractWidgetAccessor) widget).elvifen$getTooltipHolder().get();
				// Uses the widget's own tooltip if it has one; without one, the entity features
				// button gets a fixed label and other widgets get none.
				List<FormattedCharSequence> lines = tooltip == null
					? isEntityFeatures(widget)
						? List.of(Component.literal("Entity Features").getVisualOrderText())
						: List.of()
					: tooltip.toCharSequence(minecraft);
				if (!lines.isEmpty()) {
					graphics.renderTooltip(font, lines, mouseX, mouseY);
				}
			}
		} finally {
			// Restores the shared theme flag even if drawing throws, so later widgets are not
			// drawn with a changed text surface.
			UiTheme.lightTextSurface = previousTextSurface;
		}
	}

	public void renderModDock(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		boolean previousTextSurface = UiTheme.lightTextSurface;
		try {
			// Panels are drawn before the controls so that the buttons sit on top of them.
			for (DockPanel panel : dockPanels) {
				FooterFrame.drawToolbar(graphics, panel.x, panel.y, panel.width, panel.height);
			}
			for (var child : children()) {
				if (child instanceof net.minecraft.client.gui.components.AbstractWidget widget
					&& widget.visible && ownsModControl(widget)) {
					renderModControl(graphics, widget, mouseX, mouseY, partialTick);
				}
			}
		} finally {
			UiTheme.lightTextSurface = previousTextSurface;
		}
	}

	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// The background is drawn from render() unless the host suppresses it.
	}

	private void drawWorkbench(GuiGraphics graphics) {
		PackSelectionScreenAccessor access = (PackSelectionScreenAccessor) (Object) this;
		drawColumn(graphics, access.elvifen$availablePacks(),
			Component.translatable("pack.available.title"));
		drawColumn(graphics, access.elvifen$selectedPacks(),
			Component.translatable("pack.selected.title"));
	}

	private void drawColumn(GuiGraphics graphics, TransferableSelectionList list, Component title) {
		int listX = Widgets.x((AbstractSelectionList) list);
		int listY = Widgets.y((AbstractSelectionList) list);
		int listWidth = Widgets.width((AbstractSelectionList) list);
		// The panel starts headerHeight above the list, which is where placeList left room for the
		// title and count.
		int headerTop = listY - headerHeight;
		Draw.nineSlice(graphics, PACK_PANEL, listX, headerTop, listWidth,
			Widgets.height((AbstractSelectionList) list) + headerHeight + 6, 479, 68, 4, 4, 4, 12,
			0.50f);
		graphics.drawString(font, title, listX + 8, headerTop + 6,
			UiTheme.foreground(0xffffffff), false);
		// The count is the number of rows currently in the list, so it reflects the search filter.
		String count = Integer.toString(list.children().size());
		graphics.drawString(font, count, listX + listWidth - font.width(count) - 6, headerTop + 6,
			UiTheme.foreground(0xffc4bdb8), false);
	}

	/** Draws the card behind a pack row, outlined when hovered. */
	public void drawPackRow(GuiGraphics graphics, int rowX, int rowY, int rowWidth, int rowHeight,
			boolean hovered) {
		// The card extends 6 pixels past the row on each side and is always 40 pixels tall, from 4
		// above rowY to 36 below, whatever rowHeight is.
		int left = rowX - 6;
		int right = rowX + rowWidth + 6;
		int top = rowY - 4;
		int bottom = rowY + 36;
		Draw.nineSlice(graphics, PACK_PANEL, left, top, right - left, bottom - top, 479, 68, 4, 4, 4,
			12, 0.50f);
		if (hovered) {
			// The hover outline is four 1 pixel fills along the card edges.
			graphics.fill(left, top, right, top + 1, 0xff4d8354);
			graphics.fill(left, bottom - 1, right, bottom, 0xff4d8354);
			graphics.fill(left, top, left + 1, bottom, 0xff4d8354);
			graphics.fill(right - 1, top, right, bottom, 0xff4d8354);
		}
	}

	public void recordPackRow(TransferableSelectionList list,
			net.minecraft.client.gui.screens.packs.PackSelectionModel.Entry pack, Object entry,
			GuiGraphics graphics, int rowX, int rowY, int rowWidth) {
		packDrag.record(list, pack, entry, rowX, rowY, rowWidth);
	}

	public void drawPackGrip(GuiGraphics graphics,
			net.minecraft.client.gui.screens.packs.PackSelectionModel.Entry pack,
			int rowX, int rowY, int rowWidth) {
		// No grip for a selected pack that can be removed but not reordered; otherwise the grip is
		// drawn, greyed out unless some move is possible.
		if (pack.isSelected() && !ResourcePackDrag.reorderable(pack) && pack.canUnselect()) {
			return;
		}
		DragHandle.draw(graphics, rowX + rowWidth - 7, rowY + 14, packDrag.isDragging(pack.getId()),
			pack.canSelect() || pack.canUnselect() || ResourcePackDrag.reorderable(pack));
	}

	public boolean matchesPackSearch(
			net.minecraft.client.gui.screens.packs.PackSelectionModel.Entry pack) {
		// Uses the same matching as refreshSearchFilter, but reads the box even when it was not
		// created here.
		String query = search == null ? "" : search.getValue().strip().toLowerCase(Locale.ROOT);
		return query.isEmpty() || (pack.getTitle().getString() + " " + pack.getDescription().getString())
			.toLowerCase(Locale.ROOT).contains(query);
	}

	/** Offsets a row tooltip by the host's content top. */
	public int tooltipY(int hitY) {
		// When embedded, row coordinates are offset by the host's content top; standalone they are
		// used as given.
		return hitY + (owner == null ? 0 : owner.elvifenContentTop());
	}

	public boolean isFloatingPack() { return packDrag.isFloating(); }

	public boolean isDraggedPack(String id) { return packDrag.isDragging(id); }

	public float packRowOffset(String id) { return packDrag.offset(id); }

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// The drag handler sees every press first; if it consumes one, the vanilla handler never
		// receives it.
		return packDrag.press(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return packDrag.move(mouseX, mouseY) || super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		return packDrag.release(mouseX, mouseY, button) || super.mouseReleased(mouseX, mouseY, button);
	}

	private boolean isEntityFeatures(net.minecraft.client.gui.components.AbstractWidget widget) {
		return widget == entityFeaturesButton;
	}

	private static ResourceLocation modButtonImage(
			net.minecraft.client.gui.components.AbstractWidget widget) {
		// Only widgets of this exact class name get an image; subclasses and other buttons return
		// null.
		if (!widget.getClass().getName().equals("dev.dediamondpro.resourcify.gui.injections.ImageButton")) {
			return null;
		}
		try {
			// Reads the private image field by reflection; a missing field or a value of another
			// type gives null.
			java.lang.reflect.Field field = widget.getClass().getDeclaredField("image");
			field.setAccessible(true);
			return field.get(widget) instanceof ResourceLocation image ? image : null;
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	private static void drawEntityFeaturesLogo(GuiGraphics graphics, int x, int y, int size, int color) {
		// Each character is a cell of a 6 by 6 grid scaled to the requested size; at size 18 each
		// cell is 3 pixels square.
		String[] pixels = {"##  ##", "##  ##", "  ##  ", " #### ", " #### ", " #  # "};
		for (int row = 0; row < pixels.length; row++) {
			for (int column = 0; column < pixels[row].length(); column++) {
				if (pixels[row].charAt(column) == '#') {
					graphics.fill(x + column * size / 6, y + row * size / 6,
						x + (column + 1) * size / 6, y + (row + 1) * size / 6, color);
				}
			}
		}
	}

	/**
	 * Holds the width and height the widget had when first adopted, plus its optional icon.
	 */
	private record ControlSize(int width, int height, ResourceLocation image) {}

	/**
	 * Bounds of one toolbar panel drawn behind a dock row, already padded around the buttons.
	 */
	private record DockPanel(int x, int y, int width, int height) {}
}
