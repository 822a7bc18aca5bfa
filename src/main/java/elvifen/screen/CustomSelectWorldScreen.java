/*
 * Builds a tabbed Play screen with a worlds list and a servers list, switched by a tab bar. init
 * creates the tab bar and the back button as persistent chrome, then selects the remembered tab.
 * Selecting a tab runs that tab's visitChildren, which removes every tab's widgets and rebuilds
 * its own row of search box, tool button and create button above a list, all placed by
 * getControlRowLayout. List selections come back through updateWorldButtonStatus and
 * updateServerButtonStatus, and server edits save the ServerList and call rebuildWidgets, which
 * reruns init. Every render and tick keeps the back button on top, limits widgets added by other
 * code to the worlds tab, syncs the multiplayer control bridge and feeds LAN results into the
 * server list.
 */
package elvifen.screen;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import elvifen.compat.AutoReauthCompat;
import elvifen.compat.CherishedWorlds;
import elvifen.compat.Draw;
import elvifen.compat.ScreenControlBridge;
import elvifen.compat.Tex;
import elvifen.compat.Ui;
import elvifen.compat.UiScreen;
import elvifen.compat.Widgets;
import elvifen.compat.Worlds;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.ScreenAccessor;
import elvifen.screen.worldselection.CustomWorldSelectionList;
import elvifen.screen.worldselection.GridWorldSelectionList;
import elvifen.util.FooterFrame;
import elvifen.util.ListScale;
import elvifen.util.PanoramaHover;
import elvifen.util.UiTheme;
import elvifen.util.WorldPanoramaThumb;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.server.LanServer;
import net.minecraft.client.server.LanServerDetection;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelSummary;

import org.jspecify.annotations.Nullable;

public class CustomSelectWorldScreen extends UiScreen {
	/**
	 * init adds only the worlds and servers tabs, in that order, so these indices line up with
	 * positions 0 and 1 of the tab bar.
	 */
	public static final int TAB_WORLDS = 0;
	public static final int TAB_SERVERS = 1;
	public static final int TAB_REALMS = 2;

	private static final ResourceLocation WORLD_SELECT_BG = Tex.id("elvifen:textures/gui/world_selection_background.png");
	private static final int WORLD_SELECT_BG_WIDTH = 1_920;
	private static final int WORLD_SELECT_BG_HEIGHT = 1_080;

	private static final ResourceLocation NEW_WORLD_BUTTON_TEX = Tex.id("elvifen:textures/gui/greenbutton.png");
	/**
	 * Native size of the green button texture; its 480:136 ratio sets the create button's width
	 * from its height in getControlRowLayout.
	 */
	private static final int NEW_WORLD_TEX_WIDTH = 480;
	private static final int NEW_WORLD_TEX_HEIGHT = 136;

	private static final ResourceLocation BUTTON_NORMAL_TEX = Tex.id("elvifen:textures/gui/sprites/widget/button.png");
	private static final int BUTTON_NORMAL_TEX_WIDTH = 200;
	private static final int BUTTON_NORMAL_TEX_HEIGHT = 20;

	private static final int CONTENT_ROW_WIDTH = 538;
	private static final int CONTENT_SIDE_PADDING = 32;
	private static final int CONTROL_GAP = 8;
	private static final int CONTROL_HEIGHT = 28;
	private static final int CONTROL_Y = 50;
	private static final int TOOL_BUTTON_SIZE = CONTROL_HEIGHT;
	private static final int CREATE_BUTTON_WIDTH = Math.round(CONTROL_HEIGHT * (float) NEW_WORLD_TEX_WIDTH / NEW_WORLD_TEX_HEIGHT);

	protected final Screen lastScreen;
	private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
	/**
	 * The TabManager adds and removes the active tab's widgets through these screen callbacks, so
	 * tab widgets sit in the screen's children next to the chrome.
	 */
	private final TabManager tabManager = new TabManager(widget -> addRenderableWidget(widget), widget -> removeWidget(widget));
	private @Nullable TabNavigationBar tabNavigationBar;

	private final int initialTab;
	/**
	 * Starts at the requested tab and is reassigned by whichever tab's visitChildren ran last;
	 * init reselects it, so a rebuild or resize reopens the tab the user was on.
	 */
	private int activeTab;

	/**
	 * Each tab records its own widgets here so a tab switch removes exactly those.
	 * showBorrowedWidgetsOnWorldsTab also uses these lists to tell this screen's widgets from ones
	 * added by other code.
	 */
	private final List<AbstractWidget> worldWidgets = new ArrayList<>();
	private final List<AbstractWidget> serverWidgets = new ArrayList<>();
	private final List<AbstractWidget> realmsWidgets = new ArrayList<>();

	private @Nullable Button backButton;
	private @Nullable BackButtonContainer backContainer;
	private @Nullable WorldSelectionList worldList;
	private @Nullable EditBox searchBox;
	private @Nullable Button selectButton;
	private @Nullable Button deleteButton;
	private @Nullable Button renameButton;
	private @Nullable Button copyButton;
	/**
	 * Seeded from config and flipped by the grid button, which also writes the new value back to
	 * config.
	 */
	private boolean worldGridLayout = ElviFenConfigManager.isWorldGridLayout();
	/**
	 * Kept outside the search box so the worlds search text is restored into the new box after
	 * rebuildWidgets.
	 */
	private String worldSearchQuery = "";

	private @Nullable ServerList serverList;
	private @Nullable ServerSelectionList serverSelectionList;
	private @Nullable EditBox serverSearchBox;
	private @Nullable Button joinButton;
	private @Nullable Button editServerButton;
	private @Nullable Button deleteServerButton;

	private LanServerDetection.LanServerList lanServerList;
	private LanServerDetection.LanServerDetector lanServerDetector;
	/**
	 * Identity-based set of persistent widgets: the tab bar, the back button and the layout's
	 * widgets. Tab switches never remove these, and the borrowed-widget pass skips them; identity
	 * comparison means widget equals methods play no part.
	 */
	private final Set<GuiEventListener> chromeWidgets = Collections.newSetFromMap(new IdentityHashMap<>());
	/**
	 * Set only after the first init has selected its tab, and never reset. Because of this,
	 * elvifen$rebuildFavouritesWidget does nothing during that first tab build but works on every
	 * later rebuild.
	 */
	private boolean elvifen$initialised;
	/**
	 * Created lazily by syncServerModControls once the servers tab is active. It is closed and
	 * dropped at the start of each init.
	 */
	private ScreenControlBridge serverModControls;
	/**
	 * Holds the list that clearWorldWidgets took down; the next worlds build passes it to the new
	 * list's constructor as oldList.
	 */
	private @Nullable WorldSelectionList previousWorldList;
	/**
	 * Set by renderBackground during super.render and read at the start of the next render. If the
	 * previous frame's background pass ran, render skips its own hover dimming; otherwise it draws
	 * the dimming itself. In both cases the flag is cleared before super.render.
	 */
	private boolean backgroundDrawn;

	public CustomSelectWorldScreen(Screen screen) {
		this(screen, TAB_WORLDS);
	}

	/**
	 * When config turns the custom screen off, TAB_SERVERS opens the vanilla multiplayer screen
	 * and every other tab value opens the vanilla world screen. Otherwise this screen opens on the
	 * given tab.
	 */
	public static Screen forButton(Screen parent, int tab) {
		if (!ElviFenConfigManager.useServerListScreen()) {
			return tab == TAB_SERVERS ? new JoinMultiplayerScreen(parent) : new SelectWorldScreen(parent);
		}
		return new CustomSelectWorldScreen(parent, tab);
	}

	public CustomSelectWorldScreen(Screen screen, int initialTab) {
		super(Component.translatableWithFallback("mco.selectServer.play", "Play"));
		this.lastScreen = screen;
		this.initialTab = initialTab;
		this.activeTab = initialTab;
	}

	@Override
	protected void init() {
		// init reruns on every rebuildWidgets and resize, so the old control bridge is closed
		// first. syncServerModControls at the end of init recreates it if the servers tab is
		// active.
		if (serverModControls != null) {
			serverModControls.close();
			serverModControls = null;
		}

		previousWorldList = null;
		AutoReauthCompat.refreshAuthStatus();

		// Tab order must match TAB_WORLDS and TAB_SERVERS, because selectTab is given activeTab as
		// a position.
		List<Tab> tabs = new ArrayList<>();
		tabs.add(new WorldsTab());
		tabs.add(new ServersTab());

		tabNavigationBar = TabNavigationBar.builder(tabManager, width)
			.addTabs(tabs.toArray(new Tab[0]))
			.build();
		// Chrome is collected again from scratch, because rebuildWidgets discards every widget
		// before calling init.
		chromeWidgets.clear();
		addRenderableWidget(tabNavigationBar);
		chromeWidgets.add(tabNavigationBar);

		// The button starts with zero bounds; updateBackButtonBounds sizes and places it right
		// after it is added.
		backButton = Button.builder(CommonComponents.GUI_BACK, button -> onClose())
			.bounds(0, 0, 0, 0)
			.build();
		backContainer = new BackButtonContainer(0, 0, 0, 0);
		addRenderableWidget(backButton);
		chromeWidgets.add(backButton);
		updateBackButtonBounds();

		// Layout widgets get tab order group 1 and are recorded as chrome, so tab switches and the
		// borrowed-widget pass leave them alone.
		layout.visitWidgets(widget -> {
			widget.setTabOrderGroup(1);
			addRenderableWidget(widget);
			chromeWidgets.add(widget);
		});
		repositionElements();
		repositionElements();
		// Selecting the tab without sound runs that tab's visitChildren, which builds its widgets.
		tabNavigationBar.selectTab(activeTab, false);
		elvifen$initialised = true;
		// Run once the tab exists, so the control bridge matches the active tab from the first
		// frame.
		syncServerModControls();
	}

	@Override
	protected void repositionElements() {
		if (tabNavigationBar != null) {
			tabNavigationBar.setWidth(width);
			tabNavigationBar.arrangeElements();

			// The tab area spans from the tab bar's bottom edge to a 32-pixel footer. For example,
			// height 240 with a bar ending at 24 gives an area starting at y 24 that is 184 tall.
			int tabBarBottom = tabNavigationBar.getRectangle().bottom();
			int footerHeight = 32;
			ScreenRectangle contentArea = new ScreenRectangle(
				0,
				tabBarBottom,
				width,
				height - footerHeight - tabBarBottom
			);
			tabManager.setTabArea(contentArea);
		}

		updateBackButtonBounds();
		layout.arrangeElements();
	}

	private void updateBackButtonBounds() {
		if (backButton == null) {
			return;
		}
		// The back button is 94x30, inside an invisible container with 8 pixels of padding on each
		// side, so the container is 110x46. For width 400 and an edge inset i, the container x is
		// 400 - i - 94 - 8 and the button x is 306 - i. That puts the button's right edge at 400 -
		// i, level with the footer inset. The button's y is FooterFrame.buttonY for a 30-pixel
		// button.
		int backWidth = 94;
		int backHeight = 30;
		int padding = 8;
		int containerWidth = backWidth + padding * 2;
		int containerHeight = backHeight + padding * 2;
		int containerX = width - FooterFrame.edgeInset() - backWidth - padding;
		int containerY = FooterFrame.buttonY(height, backHeight) - padding;
		if (backContainer != null) {
			backContainer.setX(containerX);
			backContainer.setY(containerY);
			Widgets.size(backContainer, containerWidth, containerHeight);
		}
		backButton.setX(containerX + padding);
		backButton.setY(containerY + padding);
		Widgets.size(backButton, backWidth, backHeight);
	}

	/**
	 * Reports the container's height (46 after updateBackButtonBounds), or 0 before init has
	 * created the container.
	 */
	private int getBottomPadding() {
		if (backContainer == null) {
			return 0;
		}
		return backContainer.getHeight();
	}

	/**
	 * After the size change, every widget is rebuilt so the tab contents are recreated at the new
	 * width and height.
	 */
	@Override
	public void resize(Minecraft minecraft, int width, int height) {
		super.resize(minecraft, width, height);
		rebuildWidgets();
	}

	/**
	 * Takes down the worlds tab. It removes its widgets from the screen, keeps the list as
	 * previousWorldList for the next build, closes every entry and nulls the references, so
	 * updateWorldButtonStatus returns early until the buttons exist again.
	 */
	private void clearWorldWidgets() {
		for (AbstractWidget widget : worldWidgets) {
			removeWidget(widget);
		}
		worldWidgets.clear();
		if (worldList != null) {
			previousWorldList = worldList;
		}
		if (worldList != null) {
			// An IllegalStateException from one entry's close is swallowed, so the remaining
			// entries still get closed.
			worldList.children().forEach(entry -> {
				try {
					entry.close();
				} catch (IllegalStateException ignored) {
				}
			});
		}
		worldList = null;
		searchBox = null;
		elvifen$exposeWorldList();
		selectButton = null;
		deleteButton = null;
		renameButton = null;
		copyButton = null;
	}

	private void clearServerWidgets() {
		// The server list is told it is being removed before its widgets leave the screen. Nulling
		// the fields then makes applyServerFilter, tick and the drag handlers skip the servers
		// list until the tab is rebuilt.
		if (serverSelectionList != null) {
			serverSelectionList.removed();
		}
		for (AbstractWidget widget : serverWidgets) {
			removeWidget(widget);
		}
		serverWidgets.clear();
		serverSelectionList = null;
		serverSearchBox = null;
		joinButton = null;
		editServerButton = null;
		deleteServerButton = null;
	}

	private void clearRealmsWidgets() {
		for (AbstractWidget widget : realmsWidgets) {
			removeWidget(widget);
		}
		realmsWidgets.clear();
	}

	private void registerRealmsWidget(AbstractWidget widget, Consumer<AbstractWidget> consumer) {
		realmsWidgets.add(widget);
		consumer.accept(widget);
	}

	private void renderRealmsStatus(GuiGraphics guiGraphics) {
	}

	/**
	 * These overloads wrap a selection list as an AbstractWidget through Widgets.asWidget, then
	 * record it and pass it on like any other widget.
	 */
	private void registerWorldWidget(AbstractSelectionList<?> list, Consumer<AbstractWidget> consumer) {
		registerWorldWidget(Widgets.asWidget(list), consumer);
	}

	private void registerServerWidget(AbstractSelectionList<?> list, Consumer<AbstractWidget> consumer) {
		registerServerWidget(Widgets.asWidget(list), consumer);
	}

	/**
	 * The widget is recorded before the consumer runs, so it already counts as a worlds widget
	 * when the TabManager adds it to the screen.
	 */
	private void registerWorldWidget(AbstractWidget widget, Consumer<AbstractWidget> consumer) {
		worldWidgets.add(widget);
		consumer.accept(widget);
	}

	private void registerServerWidget(AbstractWidget widget, Consumer<AbstractWidget> consumer) {
		serverWidgets.add(widget);
		consumer.accept(widget);
	}

	private void elvifen$exposeWorldList() {
	}

	/**
	 * Replaces the favourites widget from CherishedWorlds. Any existing one is removed from the
	 * screen and from worldWidgets, then a new one is attached and registered as a worlds widget,
	 * so the next tab switch clears it.
	 */
	private void elvifen$rebuildFavouritesWidget(Consumer<AbstractWidget> consumer) {
		if (!elvifen$initialised || !CherishedWorlds.available()) {
			return;
		}
		// Loops over a copy, because removeWidget changes children() during the loop.
		for (GuiEventListener child : new ArrayList<>(children())) {
			if (CherishedWorlds.isFavouritesWidget(child) && child instanceof AbstractWidget widget) {
				removeWidget(widget);
				worldWidgets.remove(widget);
			}
		}
		CherishedWorlds.attachFavouritesWidget(this, favouritesWidget -> registerWorldWidget(favouritesWidget, consumer));
	}

	/**
	 * Left empty, so this screen sets no initial focus here when it opens or rebuilds.
	 */
	@Override
	protected void setInitialFocus() {
	}

	/**
	 * Called by both world list types when the selection changes. A non-null summary locks the
	 * panorama hover to that world's id, and null leaves the lock as it is. With no selection, the
	 * select label is reset and all world actions are disabled; otherwise Worlds supplies the
	 * label and decides which of select, rename, copy and delete are enabled.
	 */
	public void updateWorldButtonStatus(@Nullable LevelSummary summary) {
		if (summary != null) {
			PanoramaHover.setLocked(summary.getLevelId());
		}
		// Returns when the worlds buttons are absent, but only after the panorama lock has been
		// applied.
		if (selectButton == null) {
			return;
		}
		if (summary == null) {
			selectButton.setMessage(Component.translatable("selectWorld.select"));
			selectButton.active = false;
			if (renameButton != null) {
				renameButton.active = false;
			}
			if (copyButton != null) {
				copyButton.active = false;
			}
			if (deleteButton != null) {
				deleteButton.active = false;
			}
		} else {
			selectButton.setMessage(Worlds.primaryActionMessage(summary));
			selectButton.active = Worlds.primaryActionActive(summary);
			if (renameButton != null) {
				renameButton.active = Worlds.canEdit(summary);
			}
			if (copyButton != null) {
				copyButton.active = Worlds.canRecreate(summary);
			}
			if (deleteButton != null) {
				deleteButton.active = Worlds.canDelete(summary);
			}
		}
	}

	public void updateServerButtonStatus(@Nullable ServerData server) {
		// Join, edit and delete depend only on whether some server is selected.
		boolean hasSelection = server != null;
		if (joinButton != null) {
			joinButton.active = hasSelection;
		}
		if (editServerButton != null) {
			editServerButton.active = hasSelection;
		}
		if (deleteServerButton != null) {
			deleteServerButton.active = hasSelection;
		}
	}

	/**
	 * Appends the server, saves the file and rebuilds, so the servers tab reloads the list from
	 * disk with the new entry.
	 */
	public void addServer(ServerData server) {
		if (serverList != null) {
			serverList.add(server, false);
			serverList.save();
			rebuildWidgets();
		}
	}

	/**
	 * Saves the current ServerList and rebuilds, so the servers tab reloads the saved servers.
	 */
	public void updateServer(ServerData server) {
		if (serverList != null) {
			serverList.save();
			rebuildWidgets();
		}
	}

	/**
	 * Upkeep runs each frame before drawing. The back button is laid out again and moved last in
	 * the renderables, the control bridge is synced, and widgets added by other code are shown
	 * only on the worlds tab.
	 */
	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		updateBackButtonBounds();
		raiseBackButton();
		syncServerModControls();
		showBorrowedWidgetsOnWorldsTab();
		if (!backgroundDrawn) {
			hoverBackground(guiGraphics, mouseX, mouseY);
		}
		backgroundDrawn = false;
		super.render(guiGraphics, mouseX, mouseY, partialTick);
		renderRealmsStatus(guiGraphics);
		// The drag overlay is drawn after all widgets, so a dragged server row appears above them.
		if (activeTab == TAB_SERVERS && serverSelectionList != null) {
			serverSelectionList.renderDragOverlay(guiGraphics, mouseX, mouseY, partialTick);
		}
	}

	@Override
	public boolean mouseClicked(double x, double y, int button) {
		// A click on a control that the bridge has disabled is consumed, so nothing underneath
		// receives it.
		if (serverModControls != null && serverModControls.blocksDisabledControl(x, y)) {
			return true;
		}
		return super.mouseClicked(x, y, button);
	}

	@Override
	public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
		// While a server row drag is in progress, drags and releases go straight to the list even
		// when the pointer has left it.
		if (activeTab == TAB_SERVERS && serverSelectionList != null && serverSelectionList.hasDragGesture()) {
			return serverSelectionList.mouseDragged(x, y, button, dx, dy);
		}
		return super.mouseDragged(x, y, button, dx, dy);
	}

	@Override
	public boolean mouseReleased(double x, double y, int button) {
		if (activeTab == TAB_SERVERS && serverSelectionList != null && serverSelectionList.hasDragGesture()) {
			return serverSelectionList.mouseReleased(x, y, button);
		}
		return super.mouseReleased(x, y, button);
	}

	private void syncServerModControls() {
		// Creates the multiplayer control bridge the first time the servers tab is active. Each
		// call then shows the bridge only on that tab and lays it out to end 8 pixels left of the
		// back button, or at the screen width before the back button exists.
		if (activeTab == TAB_SERVERS && serverModControls == null) {
			serverModControls = ScreenControlBridge.multiplayer(this);
		}
		if (serverModControls != null) {
			serverModControls.show(activeTab == TAB_SERVERS);
			serverModControls.layout(backButton == null ? width : backButton.getX() - CONTROL_GAP);
		}
	}

	// Widgets added to the screen by other mods are only shown on the worlds tab.
	private void showBorrowedWidgetsOnWorldsTab() {
		// Widgets that CherishedWorlds.extraFavouritesWidgets reports are dropped from the screen
		// and from worldWidgets before the visibility pass.
		for (GuiEventListener extra : CherishedWorlds.extraFavouritesWidgets(children())) {
			removeWidget(extra);
			worldWidgets.remove(extra);
		}
		boolean onWorldsTab = activeTab == TAB_WORLDS;
		for (GuiEventListener child : children()) {
			if (!(child instanceof AbstractWidget widget)) {
				continue;
			}
			// Widgets this screen tracks, including controls owned by the bridge, keep their own
			// state. Every other widget is visible and enabled only while the worlds tab is
			// active.
			if (chromeWidgets.contains(child)
				|| worldWidgets.contains(child)
				|| serverWidgets.contains(child)
				|| realmsWidgets.contains(child)
				|| serverModControls != null && serverModControls.owns(child)) {
				continue;
			}
			widget.visible = onWorldsTab;
			widget.active = onWorldsTab;
		}
	}

	/**
	 * Uses the accessor to keep the back button last in the renderables list, so it draws over
	 * everything. It returns early when the button is already last, so the list is not rewritten
	 * every frame.
	 */
	private void raiseBackButton() {
		if (backButton == null) {
			return;
		}
		List<Renderable> renderables = ((ScreenAccessor) this).elvifen$getRenderables();
		int last = renderables.size() - 1;
		if (last >= 0 && renderables.get(last) == backButton) {
			return;
		}
		// The button is added back only if it was in the list, so a missing button is never
		// inserted by this method.
		if (renderables.remove(backButton)) {
			renderables.add(backButton);
		}
	}

	/**
	 * Draws the normal background, then the hover dimming, and records for the next render that
	 * the dimming has been handled.
	 */
	@Override
	public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
		hoverBackground(guiGraphics, mouseX, mouseY);
		backgroundDrawn = true;
	}

	/**
	 * Passes the hovered world key to PanoramaHover, then fills the whole screen with the colour
	 * PanoramaHover returns, so the dimming follows hover changes.
	 */
	private void hoverBackground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		PanoramaHover.update(minecraft, hoveredWorldKey(mouseX, mouseY));
		guiGraphics.fill(0, 0, width, height, PanoramaHover.dimColor());
	}

	private String hoveredWorldKey(int mouseX, int mouseY) {
		return null;
	}

	/**
	 * Stops LAN detection before leaving. When returning to CustomTitleScreen, it suppresses that
	 * screen's next intro and passes it the current world list so it can refresh its remembered
	 * world. The panorama lock is released before switching screens.
	 */
	@Override
	public void onClose() {
		stopLanDetection();
		if (lastScreen instanceof CustomTitleScreen) {
			CustomTitleScreen.suppressNextIntro();
			CustomTitleScreen.refreshRememberedWorld(worldList);
		}
		PanoramaHover.setLocked(null);
		minecraft.setScreen(lastScreen);
	}

	/**
	 * Runs when the screen is replaced. It calls removed on the server list, clears panorama
	 * thumbnails, closes world entries while ignoring IllegalStateException, and stops LAN
	 * detection. Repeating the stop after onClose does nothing extra, because stopLanDetection
	 * checks for null.
	 */
	@Override
	public void removed() {
		if (serverModControls != null) {
			serverModControls.close();
			serverModControls = null;
		}
		if (serverSelectionList != null) {
			serverSelectionList.removed();
		}
		WorldPanoramaThumb.clear();
		if (worldList != null) {
			worldList.children().forEach(entry -> {
				try {
					entry.close();
				} catch (IllegalStateException ignored) {
				}
			});
		}
		stopLanDetection();
	}

	/**
	 * Each tick advances the server pinger and passes any LAN servers returned by takeDirtyServers
	 * into the list; a null or empty result means there is nothing to update.
	 */
	@Override
	public void tick() {
		super.tick();
		syncServerModControls();
		if (serverSelectionList != null) {
			serverSelectionList.getPinger().tick();
		}
		if (serverSelectionList != null && lanServerList != null) {
			List<LanServer> servers = lanServerList.takeDirtyServers();
			if (servers != null && !servers.isEmpty()) {
				serverSelectionList.updateNetworkServers(servers);
			}
		}
	}

	/**
	 * A running detector is kept as it is. If creating the detector throws IOException, both
	 * fields are reset, so tick skips LAN updates and a later call can try again.
	 */
	private void startLanDetection() {
		if (lanServerDetector != null) {
			return;
		}
		lanServerList = new LanServerDetection.LanServerList();
		try {
			lanServerDetector = new LanServerDetection.LanServerDetector(lanServerList);
			lanServerDetector.start();
		} catch (IOException ignored) {
			lanServerList = null;
			lanServerDetector = null;
		}
	}

	/**
	 * Interrupts the detector thread and always drops the LAN list, so tick stops reading it.
	 */
	private void stopLanDetection() {
		if (lanServerDetector != null) {
			lanServerDetector.interrupt();
			lanServerDetector = null;
		}
		lanServerList = null;
	}

	/**
	 * Positions shared by both tabs' control rows: search box, square tool button and create
	 * button side by side, with the list below them.
	 */
	private record ControlRowLayout(int controlX, int searchWidth, int toolX, int createX, int listTop, int listHeight, int controlY, int controlHeight, int toolSize, int createWidth) {
	}

	/**
	 * Worked with a scale of 1 and width 854: control height 28, gap 8, create width round(28 *
	 * 480 / 136) = 99, row width min(538, 822) = 538. That gives search width 538 - 16 - 28 - 99 =
	 * 395, control x 427 - 269 = 158, tool x 561, create x 597, and the row ends at 696 = 158 +
	 * 538. The list then starts at 50 + 28 + 8 = 86. The search width never drops below 80, so on
	 * very narrow screens the row can run past rowWidth.
	 */
	private ControlRowLayout getControlRowLayout() {
		float scale = ListScale.forWidth(width);
		int controlHeight = ListScale.at(CONTROL_HEIGHT, scale);
		int controlGap = ListScale.at(CONTROL_GAP, scale);
		int toolSize = controlHeight;
		int createWidth = Math.round(controlHeight * (float) NEW_WORLD_TEX_WIDTH / NEW_WORLD_TEX_HEIGHT);
		int rowWidth = Math.min(ListScale.at(CONTENT_ROW_WIDTH, scale), width - CONTENT_SIDE_PADDING);
		int searchWidth = Math.max(80, rowWidth - controlGap * 2 - toolSize - createWidth);
		int controlX = width / 2 - rowWidth / 2;
		int toolX = controlX + searchWidth + controlGap;
		int createX = toolX + toolSize + controlGap;
		int controlY = ListScale.at(CONTROL_Y, scale);
		int listTop = controlY + controlHeight + controlGap;
		// The list runs to the bottom of the screen; both tabs clamp this height at zero before
		// sizing their lists.
		int listHeight = height - listTop;
		return new ControlRowLayout(controlX, searchWidth, toolX, createX, listTop, listHeight, controlY, controlHeight, toolSize, createWidth);
	}

	/**
	 * Builds the worlds tab from scratch every time it is selected.
	 */
	class WorldsTab implements Tab {
		private static final Component TITLE = Component.translatableWithFallback("mco.configure.worlds.title", "Worlds");

		@Override
		public Component getTabTitle() {
			return TITLE;
		}

		/**
		 * Marks this tab active, hides the bridge, unlocks the panorama and clears every tab's
		 * widgets, then builds the search box, layout toggle, create button and list from one
		 * control-row layout.
		 */
		@Override
		public void visitChildren(Consumer<AbstractWidget> ui) {
			activeTab = TAB_WORLDS;
			if (serverModControls != null) {
				serverModControls.show(false);
			}
			PanoramaHover.setLocked(null);
			clearServerWidgets();
			clearRealmsWidgets();
			clearWorldWidgets();

			ControlRowLayout controls = getControlRowLayout();
			searchBox = new EditBox(font, controls.controlX, controls.controlY, controls.searchWidth, controls.controlHeight,
				Component.translatableWithFallback("selectWorld.search", "search for worlds"));
			searchBox.setValue(worldSearchQuery);
			// The responder copies each edit into worldSearchQuery, so the text survives rebuilds,
			// and filters the current list.
			searchBox.setResponder(string -> {
				worldSearchQuery = string;
				if (worldList != null) {
					worldList.updateFilter(string);
				}
			});
			registerWorldWidget(searchBox, ui);

			// The toggle flips and saves the grid setting and captures the search text. It then
			// rebuilds the whole screen, so the list is recreated in the other layout and the
			// toggle redraws its new mode.
			GridLayoutButton gridLayoutButton = new GridLayoutButton(minecraft, controls.toolX, controls.controlY, controls.toolSize, controls.toolSize, worldGridLayout, () -> {
				worldGridLayout = !worldGridLayout;
				ElviFenConfigManager.setWorldGridLayout(worldGridLayout);
				if (searchBox != null) {
					worldSearchQuery = searchBox.getValue();
				}
				rebuildWidgets();
			});
			// The tooltip names the layout a click switches to; the translated text is resolved to
			// a plain string when the button is built.
			gridLayoutButton.setTooltip(Tooltip.create(Component.literal(
				Component.translatable(worldGridLayout ? "elvifen.worlds.switch_list" : "elvifen.worlds.switch_grid").getString())));
			registerWorldWidget(gridLayoutButton, ui);

			TexturedButton createButton = new TexturedButton(minecraft, controls.createX, controls.controlY, controls.createWidth, controls.controlHeight,
				Component.translatableWithFallback("selectWorld.newWorld", "New World"),
				NEW_WORLD_BUTTON_TEX, NEW_WORLD_TEX_WIDTH, NEW_WORLD_TEX_HEIGHT,
				BUTTON_NORMAL_TEX, BUTTON_NORMAL_TEX_WIDTH, BUTTON_NORMAL_TEX_HEIGHT,
				() -> {
					// Opens the create-world screen with this screen as the one to return to, and
					// only while a world list exists.
					if (worldList != null) {
						CreateWorldScreen.openFresh(minecraft, CustomSelectWorldScreen.this);
					}
				});
			registerWorldWidget(createButton, ui);

			Consumer<WorldSelectionList.WorldListEntry> onJoin = WorldSelectionList.WorldListEntry::joinWorld;
			// Passes the current list, or else the one clearWorldWidgets kept, to the new list's
			// constructor.
			WorldSelectionList oldList = worldList != null ? worldList : previousWorldList;
			if (worldGridLayout) {
				worldList = new GridWorldSelectionList(CustomSelectWorldScreen.this, minecraft, width, controls.listHeight, worldSearchQuery, oldList,
					CustomSelectWorldScreen.this::updateWorldButtonStatus, onJoin);
			} else {
				worldList = new CustomWorldSelectionList(CustomSelectWorldScreen.this, minecraft, width, controls.listHeight, worldSearchQuery, oldList,
					CustomSelectWorldScreen.this::updateWorldButtonStatus, onJoin);
			}
			// The list is created at full screen width and then moved down to listTop; its height
			// is clamped to zero on screens shorter than listTop.
			Widgets.y(worldList, controls.listTop);
			Widgets.height(worldList, Math.max(0, controls.listHeight));
			registerWorldWidget(worldList, ui);
			elvifen$exposeWorldList();
			elvifen$rebuildFavouritesWidget(ui);

			// Starts with nothing selected, so the world action buttons begin disabled.
			updateWorldButtonStatus(null);
		}

		@Override
		public void doLayout(ScreenRectangle area) {
		}
	}

	/**
	 * Builds the servers tab from scratch every time it is selected.
	 */
	class ServersTab implements Tab {
		private static final Component TITLE = Component.translatableWithFallback("options.online.servers.header", "Servers");

		@Override
		public Component getTabTitle() {
			return TITLE;
		}

		/**
		 * Mirrors the worlds tab: marks this tab active, shows the bridge, unlocks the panorama
		 * and clears every tab's widgets before building the servers controls and list.
		 */
		@Override
		public void visitChildren(Consumer<AbstractWidget> ui) {
			activeTab = TAB_SERVERS;
			if (serverModControls != null) {
				serverModControls.show(true);
			}
			PanoramaHover.setLocked(null);
			clearWorldWidgets();
			clearRealmsWidgets();
			clearServerWidgets();

			ControlRowLayout controls = getControlRowLayout();
			serverSearchBox = new EditBox(font, controls.controlX, controls.controlY, controls.searchWidth, controls.controlHeight,
				Component.translatableWithFallback("gui.selectWorld.search", "Search..."));
			// Every edit filters the loaded servers by name or address.
			serverSearchBox.setResponder(CustomSelectWorldScreen.this::applyServerFilter);
			registerServerWidget(serverSearchBox, ui);

			IconButton refreshIconButton = new IconButton(minecraft, controls.toolX, controls.controlY, controls.toolSize, controls.toolSize,
				Tex.id("elvifen:textures/gui/icons/refresh.png"), CustomSelectWorldScreen.this::refreshServerList);
			refreshIconButton.setTooltip(Tooltip.create(Component.translatableWithFallback("selectServer.refresh", "Refresh")));
			registerServerWidget(refreshIconButton, ui);

			// Opens DirectConnectOrAddScreen with this screen as its parent.
			TexturedButton createServerButton = new TexturedButton(minecraft, controls.createX, controls.controlY, controls.createWidth, controls.controlHeight,
				Component.translatableWithFallback("selectServer.add", "Add Server"),
				NEW_WORLD_BUTTON_TEX, NEW_WORLD_TEX_WIDTH, NEW_WORLD_TEX_HEIGHT,
				BUTTON_NORMAL_TEX, BUTTON_NORMAL_TEX_WIDTH, BUTTON_NORMAL_TEX_HEIGHT,
				() -> minecraft.setScreen(new DirectConnectOrAddScreen(CustomSelectWorldScreen.this, true)));
			registerServerWidget(createServerButton, ui);

			// Adds the optional auth button when its classes are present; otherwise nothing is
			// added.
			addAuthMeButton(ui);

			// The saved servers are reloaded from disk on every build, so changes saved by
			// addServer, updateServer and deleteServer appear after their rebuild.
			serverList = new ServerList(minecraft);
			serverList.load();

			serverSelectionList = new ServerSelectionList(CustomSelectWorldScreen.this, minecraft, width, Math.max(0, controls.listHeight), controls.listTop, 58);
			// LAN detection starts once the list exists, so tick can feed found servers into it.
			// The saved servers are then loaded and filtered by the search text, which is empty in
			// a fresh box.
			startLanDetection();
			serverSelectionList.updateOnlineServers(serverList);
			applyServerFilter(serverSearchBox != null ? serverSearchBox.getValue() : "");
			registerServerWidget(serverSelectionList, ui);
			updateServerButtonStatus(null);
		}

		@Override
		public void doLayout(ScreenRectangle area) {
		}
	}

	/**
	 * Button drawn from one whole texture stretched to its bounds, switching to a second texture
	 * while the pointer is over it.
	 */
	static class TexturedButton extends AbstractWidget {
		private final Minecraft minecraft;
		private final ResourceLocation texture;
		private final int textureWidth;
		private final int textureHeight;
		private final ResourceLocation selectedTexture;
		private final int selectedTextureWidth;
		private final int selectedTextureHeight;
		private final Runnable onPress;

		TexturedButton(Minecraft minecraft, int x, int y, int width, int height, Component message, ResourceLocation texture, int textureWidth, int textureHeight,
			ResourceLocation selectedTexture, int selectedTextureWidth, int selectedTextureHeight,
			Runnable onPress) {
			super(x, y, width, height, message);
			this.minecraft = minecraft;
			this.texture = texture;
			this.textureWidth = textureWidth;
			this.textureHeight = textureHeight;
			this.selectedTexture = selectedTexture;
			this.selectedTextureWidth = selectedTextureWidth;
			this.selectedTextureHeight = selectedTextureHeight;
			this.onPress = onPress;
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			boolean highlighted = isMouseOver(mouseX, mouseY);
			ResourceLocation drawTexture = highlighted ? selectedTexture : texture;
			int drawWidth = highlighted ? selectedTextureWidth : textureWidth;
			int drawHeight = highlighted ? selectedTextureHeight : textureHeight;
			// The texture is drawn at native size under a scale transform, so its position is
			// divided by the scale to land at getX, getY after scaling. For example, a 99x28
			// button over the 480x136 texture scales by about 0.206 in both directions.
			float scaleX = (float) width / drawWidth;
			float scaleY = (float) height / drawHeight;
			guiGraphics.pose().pushPose();
			guiGraphics.pose().scale(scaleX, scaleY, 1.0F);
			Draw.tex(guiGraphics, drawTexture, Math.round(getX() / scaleX), Math.round(getY() / scaleY),
				0.0F, 0.0F, drawWidth, drawHeight, drawWidth, drawHeight);
			guiGraphics.pose().popPose();
			// Text is plain white on the green texture and themed white on the hover texture.
			int textColor = drawTexture.equals(NEW_WORLD_BUTTON_TEX) ? 0xFFFFFFFF : UiTheme.foreground(0xFFFFFFFF);
			int textX = getX() + (width - minecraft.font.width(getMessage())) / 2;
			// Centres a 9-pixel line of text vertically and the measured label width horizontally.
			int textY = getY() + (height - 9) / 2;
			guiGraphics.drawString(minecraft.font, getMessage(), textX, textY, textColor);
		}

		/**
		 * Ignores the press while inactive; otherwise it plays the click sound and runs the
		 * action.
		 */
		public void onClick(MouseButtonEvent event, boolean doubleClick) {
			if (!active) {
				return;
			}
			Ui.click(minecraft.getSoundManager());
			onPress.run();
		}

		/**
		 * The coordinate-only overload wraps the position in a left-button event, so both entry
		 * points share one path.
		 */
		@Override
		public void onClick(double mouseX, double mouseY) {
			onClick(new MouseButtonEvent(mouseX, mouseY, 0), false);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			defaultButtonNarrationText(narrationOutput);
		}
	}

	/**
	 * Invisible, inactive widget that only holds the area around the back button. It is not added
	 * to the screen; updateBackButtonBounds keeps its bounds up to date.
	 */
	static class BackButtonContainer extends AbstractWidget {
		BackButtonContainer(int x, int y, int width, int height) {
			super(x, y, width, height, Component.empty());
			this.active = false;
			this.visible = false;
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
		}
	}

	/**
	 * Button that draws the vanilla button sprite, switching to the highlighted sprite on hover,
	 * with an icon on top. isSprite chooses between drawing the icon from the sprite atlas and
	 * drawing it as a standalone texture.
	 */
	static class IconButton extends AbstractWidget {
		private final Minecraft minecraft;
		private final ResourceLocation icon;
		private final boolean isSprite;
		private final Runnable onPress;

		private static final ResourceLocation BUTTON_SPRITE = Tex.id("minecraft:widget/button");
		private static final ResourceLocation BUTTON_HOVER_SPRITE = Tex.id("minecraft:widget/button_highlighted");

		IconButton(Minecraft minecraft, int x, int y, int width, int height, ResourceLocation icon, Runnable onPress) {
			this(minecraft, x, y, width, height, icon, false, onPress);
		}

		IconButton(Minecraft minecraft, int x, int y, int width, int height, ResourceLocation icon, boolean isSprite, Runnable onPress) {
			super(x, y, width, height, Component.empty());
			this.minecraft = minecraft;
			this.icon = icon;
			this.isSprite = isSprite;
			this.onPress = onPress;
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			ResourceLocation sprite = isMouseOver(mouseX, mouseY) ? BUTTON_HOVER_SPRITE : BUTTON_SPRITE;
			Draw.sprite(guiGraphics, sprite, getX(), getY(), width, height);
			// The icon is 70% of the smaller side, centred. For a 28x28 button that is round(19.6)
			// = 20 pixels, inset by 4 on each side.
			int iconSize = Math.round(Math.min(width, height) * 0.7f);
			int iconX = getX() + (width - iconSize) / 2;
			int iconY = getY() + (height - iconSize) / 2;
			if (isSprite) {
				Draw.sprite(guiGraphics, icon, iconX, iconY, iconSize, iconSize);
			} else {
				Draw.tex(guiGraphics, icon, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
			}
		}

		public void onClick(MouseButtonEvent event, boolean doubleClick) {
			if (!active) {
				return;
			}
			Ui.click(minecraft.getSoundManager());
			onPress.run();
		}

		@Override
		public void onClick(double mouseX, double mouseY) {
			onClick(new MouseButtonEvent(mouseX, mouseY, 0), false);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			defaultButtonNarrationText(narrationOutput);
		}
	}

	/**
	 * Toggle that shows the current world layout. gridMode is fixed at construction, and each
	 * toggle rebuilds the screen with a new button.
	 */
	static class GridLayoutButton extends AbstractWidget {
		private final Minecraft minecraft;
		private final boolean gridMode;
		private final Runnable onPress;

		private static final ResourceLocation BUTTON_SPRITE = Tex.id("minecraft:widget/button");
		private static final ResourceLocation BUTTON_HOVER_SPRITE = Tex.id("minecraft:widget/button_highlighted");

		GridLayoutButton(Minecraft minecraft, int x, int y, int width, int height, boolean gridMode, Runnable onPress) {
			super(x, y, width, height, Component.empty());
			this.minecraft = minecraft;
			this.gridMode = gridMode;
			this.onPress = onPress;
		}

		@Override
		public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			ResourceLocation sprite = isMouseOver(mouseX, mouseY) ? BUTTON_HOVER_SPRITE : BUTTON_SPRITE;
			Draw.sprite(guiGraphics, sprite, getX(), getY(), width, height);
			// For a 28-pixel button: icon size 18, cell 3, gap 1, total 11, starting 8 pixels in.
			// Grid mode fills a 3x3 block of cells; list mode draws three bars of the same total
			// width.
			if (gridMode) {
				int iconSize = Math.min(width, height) - 10;
				int cell = Math.max(2, iconSize / 5);
				int gap = Math.max(1, cell / 2);
				int totalSize = 3 * cell + 2 * gap;
				int startX = getX() + (width - totalSize) / 2;
				int startY = getY() + (height - totalSize) / 2;
				for (int row = 0; row < 3; row++) {
					for (int col = 0; col < 3; col++) {
						int x = startX + col * (cell + gap);
						int y = startY + row * (cell + gap);
						guiGraphics.fill(x, y, x + cell, y + cell, UiTheme.foreground(0xffe0e0e0));
					}
				}
			} else {
				int iconSize = Math.min(width, height) - 10;
				int cell = Math.max(2, iconSize / 5);
				int gap = Math.max(1, cell / 2);
				int totalSize = 3 * cell + 2 * gap;
				int startX = getX() + (width - totalSize) / 2;
				int startY = getY() + (height - totalSize) / 2;
				for (int i = 0; i < 3; i++) {
					int y = startY + i * (cell + gap);
					guiGraphics.fill(startX, y, startX + totalSize, y + cell, UiTheme.foreground(0xffe0e0e0));
				}
			}
		}

		public void onClick(MouseButtonEvent event, boolean doubleClick) {
			if (!active) {
				return;
			}
			Ui.click(minecraft.getSoundManager());
			onPress.run();
		}

		@Override
		public void onClick(double mouseX, double mouseY) {
			onClick(new MouseButtonEvent(mouseX, mouseY, 0), false);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			defaultButtonNarrationText(narrationOutput);
		}
	}

	/**
	 * Matches the trimmed, lower-cased filter as a substring of each server's lower-cased name or
	 * address. An empty filter keeps every server in saved order; nothing happens while the list
	 * or the servers widget is missing.
	 */
	private void applyServerFilter(String filter) {
		if (serverList == null || serverSelectionList == null) {
			return;
		}
		String needle = filter.trim().toLowerCase();
		List<ServerData> filtered = new ArrayList<>();
		for (int i = 0; i < serverList.size(); i++) {
			ServerData data = serverList.get(i);
			if (needle.isEmpty() || data.name.toLowerCase().contains(needle) || data.ip.toLowerCase().contains(needle)) {
				filtered.add(data);
			}
		}
		serverSelectionList.updateFilteredServers(filtered);
	}

	/**
	 * Reloads the saved servers, hands them to the list, then applies the current search again so
	 * the view stays filtered.
	 */
	public void refreshServerList() {
		if (serverList != null) {
			serverList.load();
		}
		if (serverSelectionList != null && serverList != null) {
			serverSelectionList.updateOnlineServers(serverList);
		}
		applyServerFilter(serverSearchBox != null ? serverSearchBox.getValue() : "");
	}

	/**
	 * Removes the server, saves and rebuilds, so the servers tab reloads without it.
	 */
	public void deleteServer(ServerData serverData) {
		if (serverList != null) {
			serverList.remove(serverData);
			serverList.save();
			rebuildWidgets();
		}
	}

	/**
	 * Opens the editor for this entry with this screen as its parent.
	 */
	public void editServer(ServerData serverData) {
		minecraft.setScreen(new DirectConnectOrAddScreen(this, serverData));
	}

	// Adds the AuthMe button through reflection when that mod is installed.
	private void addAuthMeButton(Consumer<AbstractWidget> ui) {
		// Every class and field is looked up by name. When they are absent, the first
		// Class.forName throws and the method quietly adds nothing.
		try {
			Class<?> buttonClass = Class.forName("me.axieum.mcmod.authme.api.gui.widget.AuthButtonWidget");
			Class<?> moveActionClass = Class.forName("me.axieum.mcmod.authme.api.gui.widget.AuthButtonWidget$MoveAction");
			Class<?> configClass = Class.forName("me.axieum.mcmod.authme.api.Config$AuthButton");
			Field xField = configClass.getField("x");
			Field yField = configClass.getField("y");
			Field draggableField = configClass.getField("draggable");
			// Reads the stored button position and the draggable flag from static config fields.
			int x = xField.getInt(null);
			int y = yField.getInt(null);
			boolean draggable = draggableField.getBoolean(null);
			Object moveAction = null;
			// When dragging is on, a dynamic proxy implements the move-action interface. Any
			// one-argument call with a widget writes that widget's position back into the static
			// config fields, and every call returns null. When dragging is off, null is passed
			// instead.
			if (draggable) {
				moveAction = Proxy.newProxyInstance(moveActionClass.getClassLoader(), new Class[] {moveActionClass},
					(proxy, method, args) -> {
						if (args != null && args.length == 1) {
							Object arg = args[0];
							if (arg instanceof AbstractWidget target) {
								xField.setInt(null, target.getX());
								yField.setInt(null, target.getY());
							}
						}
						return null;
					});
			}
			// A press opens the auth method screen with this screen as its parent; any reflection
			// failure is ignored and the press does nothing.
			Button.OnPress onPress = button -> {
				try {
					Class<?> screenClass = Class.forName("me.axieum.mcmod.authme.api.gui.screen.AuthMethodScreen");
					Constructor<?> ctor = screenClass.getConstructor(Screen.class);
					Screen screen = (Screen) ctor.newInstance(this);
					minecraft.setScreen(screen);
				} catch (ReflectiveOperationException ignored) {
				}
			};
			MutableComponent label = Component.translatable("gui.authme.button.auth");
			// The tooltip is filled with the current user's name.
			MutableComponent tooltipText = Component.translatable("gui.authme.button.auth.tooltip", Component.literal(minecraft.getUser().getName()));
			Tooltip tooltip = Tooltip.create(tooltipText);
			AbstractWidget widget = createAuthButtonWidget(buttonClass, moveActionClass, x, y, onPress, moveAction, tooltip, label);
			if (widget != null) {
				registerServerWidget(widget, ui);
			}
		} catch (ReflectiveOperationException ignored) {
		}
	}

	/**
	 * Takes the first public constructor that matches either the seven-argument form with tooltip
	 * and label or the five-argument form, checking each parameter type by assignability. It
	 * returns null when neither form exists, and the caller then adds no widget.
	 */
	private AbstractWidget createAuthButtonWidget(Class<?> buttonClass, Class<?> moveActionClass, int x, int y,
		Button.OnPress onPress, Object moveAction, Tooltip tooltip, Component label) throws ReflectiveOperationException {
		for (Constructor<?> ctor : buttonClass.getConstructors()) {
			Class<?>[] params = ctor.getParameterTypes();
			if (params.length == 7
				&& Screen.class.isAssignableFrom(params[0])
				&& params[1] == int.class
				&& params[2] == int.class
				&& Button.OnPress.class.isAssignableFrom(params[3])
				&& params[4].isAssignableFrom(moveActionClass)
				&& Tooltip.class.isAssignableFrom(params[5])
				&& Component.class.isAssignableFrom(params[6])) {
				return (AbstractWidget) ctor.newInstance(this, x, y, onPress, moveAction, tooltip, label);
			}
			if (params.length == 5
				&& Screen.class.isAssignableFrom(params[0])
				&& params[1] == int.class
				&& params[2] == int.class
				&& Button.OnPress.class.isAssignableFrom(params[3])
				&& params[4].isAssignableFrom(moveActionClass)) {
				return (AbstractWidget) ctor.newInstance(this, x, y, onPress, moveAction);
			}
		}
		return null;
	}
}
