/*
 * The servers tab's list on the Play screen: the saved servers the screen hands in, narrowed by
 * its search, then a LAN header and the servers found on the local network. Rows look like the
 * world rows (background, icon, name, message of the day) with a ping mark and delete, edit and
 * join buttons on the right; LAN rows can only be joined. A saved server is pinged once, when its
 * row is first drawn, on a small pool of daemon threads. Pressing a saved row and dragging it
 * moves that server in the saved list: the row lifts out of the list and follows the pointer in
 * renderDragOverlay, a line marks where it will land, and the release saves the new order.
 */
package elvifen.screen;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.mojang.blaze3d.platform.NativeImage;

import elvifen.compat.Draw;
import elvifen.compat.LoadingDotsWidget;
import elvifen.compat.ObjectSelectionList;
import elvifen.compat.Servers;
import elvifen.compat.Tex;
import elvifen.util.ListScale;
import elvifen.util.UiTheme;

import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.server.LanServer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

public class ServerSelectionList extends ObjectSelectionList<ServerSelectionList.Entry> {
	/**
	 * Shared by every list; the threads are daemons, so a ping still running never holds the game
	 * open.
	 */
	private static final ExecutorService PING_POOL = Executors.newFixedThreadPool(5, task -> {
		Thread thread = new Thread(task, "Server Pinger");
		thread.setDaemon(true);
		return thread;
	});

	/** Design sizes at scale 1, the same as the world rows. */
	private static final int DESIGN_ENTRY_WIDTH = 538;
	private static final int DESIGN_BUTTON_SIZE = 28;
	private static final int DESIGN_BUTTON_GAP = 8;
	private static final int DESIGN_ICON_SIZE = 20;
	private static final int DESIGN_THUMBNAIL_SIZE = 32;
	private static final int FAVICON_TEX_SIZE = 64;
	private static final int ROW_BG_TEX_WIDTH = 2150;
	private static final int ROW_BG_TEX_HEIGHT = 216;
	private static final float ROW_BG_SCALE = 0.25F;
	private static final ResourceLocation ROW_BG = Tex.id("elvifen:textures/gui/world_background.png");
	private static final ResourceLocation TRASH_ICON = Tex.id("elvifen:textures/gui/icons/trash.png");
	private static final ResourceLocation EDIT_ICON = Tex.id("elvifen:textures/gui/icons/edit.png");
	private static final ResourceLocation PLAY_ICON = Tex.id("elvifen:textures/gui/icons/play.png");
	private static final ResourceLocation INCOMPATIBLE_SPRITE = Tex.minecraft("server_list/incompatible");
	private static final ResourceLocation UNREACHABLE_SPRITE = Tex.minecraft("server_list/unreachable");
	private static final int STATUS_WIDTH = 10;
	private static final int STATUS_HEIGHT = 8;
	private static final int SELECTION_OUTLINE_COLOR = 0x80FFFFFF;
	private static final int DROP_LINE_COLOR = 0xFF8CBF90;
	/** The pointer must move this far from the press before a row lifts. */
	private static final int DRAG_THRESHOLD = 4;
	private static final long DOUBLE_CLICK_MS = 250L;
	private static final Component PINGING = Component.translatable("multiplayer.status.pinging");
	private static final Component CANT_RESOLVE = Component.translatable("multiplayer.status.cannot_resolve").withStyle(ChatFormatting.DARK_RED);
	private static final Component CANT_CONNECT = Component.translatable("multiplayer.status.cannot_connect").withStyle(ChatFormatting.DARK_RED);

	private final CustomSelectWorldScreen parent;
	private final ServerStatusPinger pinger = new ServerStatusPinger();
	private final int entryWidth;
	private final int buttonSize;
	private final int buttonGap;
	private final int iconSize;
	private final int thumbnailSize;
	private final LanHeader lanHeader = new LanHeader();
	/**
	 * One row per saved server, kept while the search hides it, so its icon and ping survive a
	 * change of filter.
	 */
	private final Map<ServerData, OnlineServerEntry> onlineEntries = new IdentityHashMap<>();
	/** The saved rows shown now, in list order; they come first in children. */
	private final List<OnlineServerEntry> shown = new ArrayList<>();
	private final List<NetworkServerEntry> networkEntries = new ArrayList<>();
	private @Nullable ServerList servers;

	/** The saved row under a left press, until the release; dragging latches past the threshold. */
	private @Nullable OnlineServerEntry pressed;
	private double pressY;
	private double pointerY;
	/** Distance from the pressed row's top to the press, so the lifted row keeps its grip point. */
	private double grabOffset;
	private boolean dragging;
	private @Nullable Entry lastClicked;
	private long lastClickMillis;

	public ServerSelectionList(CustomSelectWorldScreen parent, Minecraft minecraft, int width, int height, int y, int itemHeight) {
		// Rows shrink with the width like the world rows: 58 at scale 1 is 54 drawn and a 4 px gap.
		super(minecraft, width, height, y, ListScale.at(itemHeight, ListScale.forWidth(width)));
		this.parent = parent;
		float scale = ListScale.forWidth(width);
		this.entryWidth = ListScale.at(DESIGN_ENTRY_WIDTH, scale);
		this.buttonSize = ListScale.at(DESIGN_BUTTON_SIZE, scale);
		this.buttonGap = ListScale.at(DESIGN_BUTTON_GAP, scale);
		this.iconSize = ListScale.at(DESIGN_ICON_SIZE, scale);
		this.thumbnailSize = ListScale.at(DESIGN_THUMBNAIL_SIZE, scale);
	}

	public ServerStatusPinger getPinger() {
		return pinger;
	}

	/**
	 * Takes the saved list and shows all of it. Rows of servers that are no longer in it give back
	 * their icons; a reloaded list brings new server objects, which are pinged again.
	 */
	public void updateOnlineServers(ServerList servers) {
		this.servers = servers;
		Map<ServerData, OnlineServerEntry> kept = new IdentityHashMap<>();
		List<ServerData> all = new ArrayList<>();
		for (int i = 0; i < servers.size(); i++) {
			ServerData data = servers.get(i);
			OnlineServerEntry entry = onlineEntries.remove(data);
			kept.put(data, entry != null ? entry : new OnlineServerEntry(data));
			all.add(data);
		}
		onlineEntries.values().forEach(OnlineServerEntry::close);
		onlineEntries.clear();
		onlineEntries.putAll(kept);
		updateFilteredServers(all);
	}

	/** Shows exactly these saved servers, in this order. */
	public void updateFilteredServers(List<ServerData> servers) {
		cancelDrag();
		shown.clear();
		for (ServerData data : servers) {
			shown.add(onlineEntries.computeIfAbsent(data, OnlineServerEntry::new));
		}
		refreshEntries();
	}

	/** Replaces the LAN rows with one row per server now found on the network. */
	public void updateNetworkServers(List<LanServer> lanServers) {
		networkEntries.clear();
		for (LanServer lanServer : lanServers) {
			networkEntries.add(new NetworkServerEntry(lanServer));
		}
		refreshEntries();
	}

	/** Ends any drag, drops the open pings and gives back the server icons. */
	public void removed() {
		cancelDrag();
		pinger.removeAll();
		onlineEntries.values().forEach(OnlineServerEntry::close);
	}

	/** True from a left press on a saved row until its release. */
	public boolean hasDragGesture() {
		return pressed != null;
	}

	/**
	 * The screen tells about every change of selection, so its server buttons follow the list; the
	 * LAN header carries no server.
	 */
	@Override
	public void setSelected(@Nullable Entry entry) {
		super.setSelected(entry);
		parent.updateServerButtonStatus(entry == null ? null : entry.serverData());
	}

	@Override
	public int getRowWidth() {
		// The scaled design width, keeping 16 px free on each side of a narrow list.
		return Math.min(entryWidth, this.width - 32);
	}

	/** Each row draws its own background, so the list draws none. */
	@Override
	protected void renderListBackground(GuiGraphics guiGraphics) {
	}

	@Override
	protected void renderListSeparators(GuiGraphics guiGraphics) {
	}

	@Override
	protected void renderItem(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, int index, int left, int top, int width, int height) {
		// The lifted row is drawn by renderDragOverlay above every widget, so its slot stays empty.
		if (dragging && getEntry(index) == pressed) {
			return;
		}
		super.renderItem(guiGraphics, mouseX, mouseY, partialTick, index, left, top, width, height);
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (pressed == null || button != 0) {
			return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
		}
		pointerY = mouseY;
		dragging |= Math.abs(mouseY - pressY) >= DRAG_THRESHOLD;
		return true;
	}

	/**
	 * A release after a drag moves the server to the row under the pointer; a release without one
	 * leaves the click as a plain selection.
	 */
	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		if (pressed == null || button != 0) {
			return super.mouseReleased(mouseX, mouseY, button);
		}
		pointerY = mouseY;
		boolean dropped = dragging;
		int from = shown.indexOf(pressed);
		int to = dropSlot();
		cancelDrag();
		if (dropped && from >= 0 && to != from) {
			move(from, to);
		}
		return true;
	}

	/**
	 * Drawn by the screen after all its widgets: the insertion line between the rows where the
	 * server will land, and the lifted row at the pointer, kept inside the list.
	 */
	public void renderDragOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		if (!dragging || pressed == null) {
			return;
		}
		int from = shown.indexOf(pressed);
		if (from < 0) {
			return;
		}
		int to = dropSlot();
		int left = getRowLeft();
		int width = getRowWidth();
		int height = itemHeight - 4;
		if (to != from) {
			// The line sits in the 4 px gap below the target row when moving down, above it when
			// moving up.
			int lineY = (to > from ? getRowTop(to) + itemHeight : getRowTop(to)) - 3;
			lineY = Math.clamp(lineY, getY(), Math.max(getY(), getBottom() - 2));
			guiGraphics.fill(left, lineY, left + width, lineY + 2, DROP_LINE_COLOR);
		}
		int top = (int) Math.round(pointerY - grabOffset);
		top = Math.clamp(top, getY(), Math.max(getY(), getBottom() - height));
		pressed.render(guiGraphics, from, top, left, width, height, mouseX, mouseY, false, partialTick);
	}

	private void refreshEntries() {
		Entry selected = getSelected();
		List<Entry> entries = new ArrayList<>(shown);
		entries.add(lanHeader);
		entries.addAll(networkEntries);
		replaceEntries(entries);
		// The selection survives while its row is still listed; otherwise the screen hears it is
		// gone.
		setSelected(entries.contains(selected) ? selected : null);
	}

	/** The saved row under the pointer, counted from the first row and kept among the saved rows. */
	private int dropSlot() {
		long slot = (long) Math.floor((pointerY - getRowTop(0)) / itemHeight);
		return Math.clamp(slot, 0, Math.max(0, shown.size() - 1));
	}

	/**
	 * Moves the server of row from to where the server of row to stands. In the saved list it steps
	 * past its neighbours one swap at a time, so servers the search hides keep their order; the
	 * list is then saved and the shown rows follow.
	 */
	private void move(int from, int to) {
		ServerData moved = shown.get(from).data;
		ServerData target = shown.get(to).data;
		if (servers != null) {
			int index = savedIndex(moved);
			int targetIndex = savedIndex(target);
			if (index >= 0 && targetIndex >= 0) {
				for (; index < targetIndex; index++) {
					servers.swap(index, index + 1);
				}
				for (; index > targetIndex; index--) {
					servers.swap(index, index - 1);
				}
				servers.save();
			}
		}
		OnlineServerEntry entry = shown.remove(from);
		shown.add(to, entry);
		refreshEntries();
		setSelected(entry);
	}

	private int savedIndex(ServerData data) {
		for (int i = 0; i < servers.size(); i++) {
			if (servers.get(i) == data) {
				return i;
			}
		}
		return -1;
	}

	private void cancelDrag() {
		pressed = null;
		dragging = false;
	}

	/** Keeps icon changes that a ping brings. */
	private void saveServers() {
		if (servers != null) {
			servers.save();
		}
	}

	/** Any row of this list. */
	public abstract class Entry extends net.minecraft.client.gui.components.ObjectSelectionList.Entry<Entry> {
		/** The server of the row, or null for the LAN header. */
		@Nullable ServerData serverData() {
			return null;
		}
	}

	/**
	 * A server row. Its three buttons are delete, edit and join from left to right; only a saved
	 * server can be deleted or edited. A click elsewhere selects the row, a second click within
	 * 250 ms joins, and on a saved row a press starts the drag gesture.
	 */
	abstract class ServerEntry extends Entry {
		final ServerData data;

		ServerEntry(ServerData data) {
			this.data = data;
		}

		@Override
		ServerData serverData() {
			return data;
		}

		abstract boolean saved();

		abstract Component title();

		abstract @Nullable ResourceLocation icon();

		abstract @Nullable ResourceLocation statusSprite();

		@Override
		public Component getNarration() {
			return Component.translatable("narrator.select", title());
		}

		@Override
		public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
			Draw.nineSlice(guiGraphics, ROW_BG, left, top, width, height, ROW_BG_TEX_WIDTH, ROW_BG_TEX_HEIGHT, 8, 8, 8, 16, ROW_BG_SCALE);
			if (getSelected() == this) {
				renderSelectionOutline(guiGraphics, left, top, width, height);
			}

			// The icon is centred vertically and raised 2 px, as on the world rows.
			int thumbX = left + 6;
			int thumbY = top + (height - thumbnailSize) / 2 - 2;
			ResourceLocation icon = icon();
			if (icon != null) {
				Draw.tex(guiGraphics, icon, thumbX, thumbY, 0.0F, 0.0F, thumbnailSize, thumbnailSize, FAVICON_TEX_SIZE, FAVICON_TEX_SIZE);
			}

			int buttonsLeft = left + width - buttonsWidth();
			int textLeft = thumbX + thumbnailSize + buttonGap;
			int textWidth = Math.max(10, buttonsLeft - buttonGap - textLeft);
			Font font = minecraft.font;
			// The name gives way to the ping mark at the right end of its line.
			String name = font.plainSubstrByWidth(title().getString(), Math.max(0, textWidth - STATUS_WIDTH - 4));
			guiGraphics.drawString(font, name, textLeft, top + 6, UiTheme.foreground(0xFFFFFFFF));
			ResourceLocation status = statusSprite();
			if (status != null) {
				Draw.sprite(guiGraphics, status, textLeft + textWidth - STATUS_WIDTH, top + 6, STATUS_WIDTH, STATUS_HEIGHT);
			}
			// At most two lines of the message of the day fit under the name.
			List<FormattedCharSequence> lines = font.split(data.motd, textWidth);
			for (int i = 0; i < Math.min(2, lines.size()); i++) {
				guiGraphics.drawString(font, lines.get(i), textLeft, top + 6 + font.lineHeight + 3 + i * font.lineHeight, UiTheme.foreground(0xFFA0A0A0));
			}

			int buttonTop = top + (height - buttonSize) / 2;
			renderButton(guiGraphics, buttonsLeft, buttonTop, mouseX, mouseY, TRASH_ICON, saved());
			renderButton(guiGraphics, buttonsLeft + buttonSize + buttonGap, buttonTop, mouseX, mouseY, EDIT_ICON, saved());
			renderButton(guiGraphics, buttonsLeft + (buttonSize + buttonGap) * 2, buttonTop, mouseX, mouseY, PLAY_ICON, true);
		}

		@Override
		public boolean mouseClicked(double mouseX, double mouseY, int button) {
			if (button != 0) {
				return false;
			}
			int index = children().indexOf(this);
			if (index < 0) {
				return false;
			}
			setSelected(this);
			// The same geometry as render, from the row's place in the list.
			int top = getRowTop(index);
			int buttonsLeft = getRowLeft() + getRowWidth() - buttonsWidth();
			int buttonTop = top + (itemHeight - 4 - buttonSize) / 2;
			if (mouseY >= buttonTop && mouseY < buttonTop + buttonSize) {
				for (int i = 0; i < 3; i++) {
					int buttonX = buttonsLeft + i * (buttonSize + buttonGap);
					if (mouseX >= buttonX && mouseX < buttonX + buttonSize) {
						lastClicked = null;
						pressButton(i);
						return true;
					}
				}
			}
			long now = Util.getMillis();
			boolean doubleClick = lastClicked == this && now - lastClickMillis < DOUBLE_CLICK_MS;
			lastClicked = this;
			lastClickMillis = now;
			if (doubleClick) {
				join();
			} else if (this instanceof OnlineServerEntry entry) {
				pressed = entry;
				pressY = mouseY;
				pointerY = mouseY;
				grabOffset = mouseY - top;
				dragging = false;
			}
			return true;
		}

		private void pressButton(int button) {
			if (button == 2) {
				join();
			} else if (saved() && button == 1) {
				parent.editServer(data);
			} else if (saved() && button == 0) {
				// The server is removed while the screen still holds the list it came from; the
				// screen is shown again either way.
				minecraft.setScreen(new ConfirmScreen(accepted -> {
					if (accepted) {
						parent.deleteServer(data);
					}
					minecraft.setScreen(parent);
				}, Component.translatable("selectServer.deleteQuestion"),
					Component.translatable("selectServer.deleteWarning", data.name),
					Component.translatable("selectServer.deleteButton"), CommonComponents.GUI_CANCEL));
			}
		}

		private void join() {
			Servers.connect(parent, minecraft, ServerAddress.parseString(data.ip), data, false, null);
		}
	}

	/** A saved server: pinged when first drawn, with its own icon. */
	final class OnlineServerEntry extends ServerEntry {
		private final FaviconTexture favicon;
		/** The icon bytes now uploaded; the pinger gives a new array when the icon changes. */
		private byte @Nullable [] uploadedIcon;

		OnlineServerEntry(ServerData data) {
			super(data);
			this.favicon = FaviconTexture.forServer(minecraft.getTextureManager(), data.ip);
		}

		@Override
		boolean saved() {
			return true;
		}

		@Override
		Component title() {
			return Component.literal(data.name);
		}

		@Override
		ResourceLocation icon() {
			return favicon.textureLocation();
		}

		@Override
		ResourceLocation statusSprite() {
			return switch (Servers.state(data)) {
				case INCOMPATIBLE -> INCOMPATIBLE_SPRITE;
				case UNREACHABLE -> UNREACHABLE_SPRITE;
				// Five bars under 150 ms, one fewer for each step up to a second.
				case SUCCESSFUL -> Tex.minecraft("server_list/ping_" + (data.ping < 150L ? 5 : data.ping < 300L ? 4 : data.ping < 600L ? 3 : data.ping < 1000L ? 2 : 1));
				// While pinging the bars run up and back, one frame every 100 ms.
				default -> {
					int frame = (int) (Util.getMillis() / 100L % 8L);
					yield Tex.minecraft("server_list/pinging_" + (frame < 5 ? frame + 1 : 9 - frame));
				}
			};
		}

		@Override
		public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
			if (Servers.state(data) == Servers.State.INITIAL) {
				ping();
			}
			uploadIcon();
			super.render(guiGraphics, index, top, left, width, height, mouseX, mouseY, hovering, partialTick);
		}

		/**
		 * The ping runs on the pool. A pinger that has not judged the server by the time it is done
		 * leaves it to the protocol: the game's own protocol is compatible, any other is not.
		 */
		private void ping() {
			Servers.state(data, Servers.State.PINGING);
			data.motd = PINGING;
			PING_POOL.execute(() -> {
				try {
					Servers.ping(pinger, data, () -> minecraft.execute(ServerSelectionList.this::saveServers), () -> {
						if (Servers.state(data) == Servers.State.PINGING) {
							Servers.state(data, data.protocol == SharedConstants.getCurrentVersion().getProtocolVersion()
								? Servers.State.SUCCESSFUL : Servers.State.INCOMPATIBLE);
						}
					});
				} catch (UnknownHostException unknownHost) {
					unreachable(CANT_RESOLVE);
				} catch (Exception failure) {
					unreachable(CANT_CONNECT);
				}
			});
		}

		private void unreachable(Component reason) {
			data.motd = reason;
			Servers.state(data, Servers.State.UNREACHABLE);
		}

		/** Only a 64x64 image is taken; anything else, or bytes that do not read, show no icon. */
		private void uploadIcon() {
			byte[] bytes = Servers.icon(data);
			if (bytes == uploadedIcon) {
				return;
			}
			uploadedIcon = bytes;
			if (bytes == null) {
				favicon.clear();
				return;
			}
			try {
				NativeImage image = NativeImage.read(new ByteArrayInputStream(bytes));
				if (image.getWidth() != FAVICON_TEX_SIZE || image.getHeight() != FAVICON_TEX_SIZE) {
					image.close();
					favicon.clear();
					return;
				}
				favicon.upload(image);
			} catch (IOException | RuntimeException unreadable) {
				favicon.clear();
			}
		}

		/** Gives back the icon; a later draw uploads it again. */
		void close() {
			favicon.clear();
			uploadedIcon = null;
		}
	}

	/** A server found on the local network: joined at its address, never saved. */
	final class NetworkServerEntry extends ServerEntry {
		NetworkServerEntry(LanServer lanServer) {
			super(Servers.create(lanServer.getMotd(), lanServer.getAddress(), true));
			data.motd = Component.literal(lanServer.getMotd());
		}

		@Override
		boolean saved() {
			return false;
		}

		@Override
		Component title() {
			return Component.translatable("lanServer.title");
		}

		@Override
		ResourceLocation icon() {
			return null;
		}

		@Override
		ResourceLocation statusSprite() {
			return null;
		}
	}

	/** The row between the saved and the LAN servers, showing that the network is being scanned. */
	final class LanHeader extends Entry {
		private final LoadingDotsWidget scanning = new LoadingDotsWidget(minecraft.font, Component.translatable("lanServer.scanning"));

		@Override
		public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
			scanning.setPosition(left + (width - scanning.getWidth()) / 2, top + (height - minecraft.font.lineHeight) / 2);
			scanning.render(guiGraphics, mouseX, mouseY, partialTick);
		}

		@Override
		public boolean mouseClicked(double mouseX, double mouseY, int button) {
			return false;
		}

		@Override
		public Component getNarration() {
			return scanning.getMessage();
		}
	}

	private int buttonsWidth() {
		return buttonSize * 3 + buttonGap * 2;
	}

	private void renderButton(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY, ResourceLocation icon, boolean active) {
		// A disabled button never shows a hover highlight.
		boolean hovered = active && mouseX >= x && mouseX < x + buttonSize && mouseY >= y && mouseY < y + buttonSize;
		if (hovered) {
			guiGraphics.fill(x + 2, y + 2, x + buttonSize - 2, y + buttonSize - 2, 0x40FFFFFF);
		}
		int iconX = x + (buttonSize - iconSize) / 2;
		int iconY = y + (buttonSize - iconSize) / 2;
		Draw.tex(guiGraphics, icon, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize, UiTheme.actionIconTint(active));
	}

	private void renderSelectionOutline(GuiGraphics guiGraphics, int x, int y, int width, int height) {
		int right = x + width;
		int bottom = y + height;
		// The side strips leave out the corner pixels, so the translucent corners are not darker.
		guiGraphics.fill(x, y, right, y + 1, SELECTION_OUTLINE_COLOR);
		guiGraphics.fill(x, bottom - 1, right, bottom, SELECTION_OUTLINE_COLOR);
		guiGraphics.fill(x, y + 1, x + 1, bottom - 1, SELECTION_OUTLINE_COLOR);
		guiGraphics.fill(right - 1, y + 1, right, bottom - 1, SELECTION_OUTLINE_COLOR);
	}
}
