/*
 * Runs a hidden vanilla multiplayer, pause or title screen through its init while a thread-local
 * collection records which widgets vanilla code added, then moves the other widgets onto the owner
 * screen as controls. While a factory is building, the static added and created hooks fill that
 * collection and decide where each widget came from by walking the call stack. The owner then
 * places controls with layout or layoutColumn, hides and restores them with show, refreshes replay
 * bindings with tick, and removes everything with close. Only one collection can be active per
 * thread at a time.
 */
package elvifen.compat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import elvifen.mixin.client.ScreenAccessor;
import elvifen.platform.LoaderBridge;
import elvifen.screen.CustomPauseScreen;
import elvifen.util.FooterFrame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.Layout;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

public final class ScreenControlBridge implements AutoCloseable {
	/**
	 * Set only for the length of one factory call and removed in its finally block, so added and
	 * created see a collection only while a host is initialising on this thread.
	 */
	private static final ThreadLocal<Collection> COLLECTING = new ThreadLocal<>();

	private final Screen owner;
	/**
	 * Kept in adoption order, which sets the row order in layout and layoutColumn and the order in
	 * which layout reinserts the widgets into the owner's lists.
	 */
	private final List<Control> controls = new ArrayList<>();
	/**
	 * Each binding's widget is also in controls, so close clears both lists and tick refreshes
	 * only these.
	 */
	private final List<ReplayGuiControls.Binding> replayControls = new ArrayList<>();
	/**
	 * Starts true, so a first show(true) does nothing and a first show(false) saves the widgets'
	 * real flags.
	 */
	private boolean shown = true;
	/**
	 * Null for multiplayer bridges, for title bridges built with neither mod loaded, and after
	 * releaseReplayOverlay.
	 */
	private Screen replayHost;

	private ScreenControlBridge(final Screen owner) {
		this.owner = owner;
	}

	/**
	 * Adopts every AbstractWidget child of a throwaway multiplayer host that was not added by
	 * vanilla code and is not the favourites widget.
	 */
	public static ScreenControlBridge multiplayer(final Screen owner) {
		final ScreenControlBridge bridge = new ScreenControlBridge(owner);
		final MultiplayerHost host = new MultiplayerHost(owner);
		final Collection collection = new Collection(host);
		// The check runs before anything is set, so a nested call throws without disturbing the
		// outer collection.
		if (COLLECTING.get() != null) throw new IllegalStateException("Nested screen-control collection");
		COLLECTING.set(collection);
		// Only while building do the host's init, repositionElements and setInitialFocus overrides
		// run the vanilla code.
		host.building = true;
		try {
			host.init(Minecraft.getInstance(), owner.width, owner.height);
			for (final GuiEventListener child : host.children()) {
				// Listeners that are not AbstractWidgets, and widgets vanilla code added to the
				// host, stay behind on the discarded host.
				if (!(child instanceof final AbstractWidget widget) || collection.vanilla.contains(widget)) continue;
				if (CherishedWorlds.isFavouritesWidget(widget)) continue; // not adopted as a control
				bridge.controls.add(new Control(widget));
				((ScreenAccessor) owner).elvifen$addRenderableWidget(widget);
			}
		} finally {
			// The finally block clears the state even when init throws, so a failed build cannot
			// leave COLLECTING set and make every later build fail with the nested-collection
			// exception.
			host.building = false;
			COLLECTING.remove();
			host.removed();
		}
		return bridge;
	}

	public static ScreenControlBridge pause(final Screen owner) {
		final ScreenControlBridge bridge = new ScreenControlBridge(owner);
		final PauseHost host = new PauseHost(owner);
		bridge.replayHost = host;
		final Collection collection = new Collection(host);
		if (COLLECTING.get() != null) throw new IllegalStateException("Nested screen-control collection");
		COLLECTING.set(collection);
		host.building = true;
		try {
			host.init(Minecraft.getInstance(), owner.width, owner.height);
			for (final GuiEventListener child : host.children()) {
				// Widgets whose classes fall under the named package prefix or match the named
				// class are left on the host as well.
				if (!(child instanceof final AbstractWidget widget) || collection.vanilla.contains(widget)
						|| widget.getClass().getName().startsWith("com.terraformersmc.modmenu.")
						|| widget.getClass().getName().equals("com.moulberry.flashback.screen.BottomTextWidget")) continue;
				bridge.controls.add(new Control(widget));
				((ScreenAccessor) owner).elvifen$addRenderableWidget(widget);
			}
			// Replay bindings are collected while the collection is still active, and their
			// widgets go after the ordinary controls.
			bridge.replayControls.addAll(ReplayGuiControls.collect(host));
			for (final ReplayGuiControls.Binding binding : bridge.replayControls) {
				bridge.controls.add(new Control(binding.widget));
				((ScreenAccessor) owner).elvifen$addRenderableWidget(binding.widget);
			}
		} finally {
			host.building = false;
			COLLECTING.remove();
			// Runs even when init fails, and before removed is called on the host.
			ReplayGuiControls.hideCollectedControls(host);
			host.removed();
		}
		return bridge;
	}

	/** Collects the widgets that Flashback or Replay Mod add to a hidden title screen and adopts them as controls. With neither mod loaded the bridge stays empty. */
	public static ScreenControlBridge title(final Screen owner) {
		final ScreenControlBridge bridge = new ScreenControlBridge(owner);
		// When neither mod is loaded, the title host is never built or initialised.
		if (!LoaderBridge.getInstance().isModLoaded("flashback") && !LoaderBridge.getInstance().isModLoaded("replaymod")) return bridge;
		final TitleHost host = new TitleHost(owner);
		bridge.replayHost = host;
		final Collection collection = new Collection(host);
		if (COLLECTING.get() != null) throw new IllegalStateException("Nested screen-control collection");
		COLLECTING.set(collection);
		host.building = true;
		try {
			host.init(Minecraft.getInstance(), owner.width, owner.height);
			for (final GuiEventListener child : host.children()) {
				// Unlike the other factories, this also skips a widget that vanilla code created
				// unless mod code created it too, even when a mod added it to the screen.
				if (!(child instanceof final AbstractWidget widget) || collection.vanilla.contains(widget)
						|| collection.vanillaCreated.contains(widget) && !collection.modCreated.contains(widget)) continue;
				AbstractWidget adopted = widget;
				// Each button is replaced by a new 204 by 20 button that presses the original, so
				// the original stays with the host. Its position is set later by layout or
				// layoutColumn.
				if (widget instanceof final Button button) {
					// Buttons of classes under the first package prefix always get a fixed
					// translated label. Those under the second get one only when their own label
					// is blank. All other buttons keep their message.
					Component label = widget.getClass().getName().startsWith("com.moulberry.flashback.")
							? Component.translatableWithFallback("elvifen.flashback.recordings", "Flashback Recordings")
							: widget.getMessage().getString().isBlank() && widget.getClass().getName().startsWith("com.replaymod.")
							? Component.translatableWithFallback("replaymod.gui.replayviewer", "Replay Viewer")
							: widget.getMessage();
					adopted = Button.builder(label, b -> pressTitleButton(button))
							.bounds(0, 0, 204, 20).build();
					// The flags are copied once, so later changes to the original button are not
					// mirrored.
					adopted.visible = widget.visible;
					adopted.active = widget.active;
				}
				bridge.controls.add(new Control(adopted));
				((ScreenAccessor) owner).elvifen$addRenderableWidget(adopted);
			}
			bridge.replayControls.addAll(ReplayGuiControls.collect(host));
			for (final ReplayGuiControls.Binding binding : bridge.replayControls) {
				bridge.controls.add(new Control(binding.widget));
				((ScreenAccessor) owner).elvifen$addRenderableWidget(binding.widget);
			}
		} finally {
			host.building = false;
			COLLECTING.remove();
			ReplayGuiControls.hideCollectedControls(host);
			host.removed();
		}
		return bridge;
	}

	/** Clicks the original title button at its centre. */
	private static void pressTitleButton(final Button button) {
		// A button at x 10 with width 200 is clicked at x 110.0; dividing by 2.0 keeps the half
		// pixel for odd sizes.
		final double x = button.getX() + button.getWidth() / 2.0;
		final double y = button.getY() + button.getHeight() / 2.0;
		button.onClick(x, y);
	}

	/** The primary mouse button index (`0`). */
	public static int primaryMouseButton() {
		return 0;
	}

	public static boolean isHost(final Screen screen) {
		// True only for the three private host subclasses that the factories create.
		return screen instanceof MultiplayerHost || screen instanceof PauseHost || screen instanceof TitleHost;
	}

	public List<AbstractWidget> widgets() {
		// Stream.toList returns an unmodifiable list.
		return controls.stream().map(control -> control.widget).toList();
	}

	public int visibleCount() {
		// Counts the saved flags, not widget.visible, so the count while hidden by show(false) is
		// the count from before hiding.
		return (int) controls.stream().filter(control -> control.visible).count();
	}

	/** Flashback's compact recording buttons on the custom pause screen share a single row. */
	private boolean pauseRecordingIcon(final Control control) {
		// Uses the adoption-time size: 20 by 20 and 40 by 20 count as icons, 41 by 20 does not.
		return owner instanceof CustomPauseScreen && control.widget.getClass().getName().equals("com.moulberry.flashback.screen.FlashbackButton")
				&& control.width <= control.height * 2;
	}

	public int visibleRows() {
		// All visible icons share one row, so three ordinary controls plus two icons give four
		// rows.
		int rows = 0;
		boolean icons = false;
		for (final Control control : controls) {
			if (!control.visible) continue;
			if (pauseRecordingIcon(control)) icons = true;
			else ++rows;
		}
		return rows + (icons ? 1 : 0);
	}

	public void tick() {
		for (final ReplayGuiControls.Binding binding : replayControls) binding.refresh();
	}

	/** Place the visible controls as rows of a column; returns the first free y. */
	public int layoutColumn(final int x, final int y, final int width, final int height, final int gap) {
		// Gathered up front so that the first icon reached can place every icon in one row at that
		// point.
		final List<Control> icons = controls.stream().filter(control -> control.visible && pauseRecordingIcon(control)).toList();
		boolean iconsPlaced = false;
		int rowY = y;
		for (final Control control : controls) {
			if (!control.visible) continue;
			if (pauseRecordingIcon(control)) {
				if (iconsPlaced) continue;
				// With width 201, gap 4 and three icons, (201 - 8) / 3 = 64, giving x offsets 0,
				// 68 and 136. The last icon takes the remainder, 201 - 136 = 65. Math.max keeps
				// the width at least 1 when the gaps exceed the width.
				final int iconWidth = Math.max(1, (width - gap * (icons.size() - 1)) / icons.size());
				for (int index = 0; index < icons.size(); ++index) {
					final AbstractWidget icon = icons.get(index).widget;
					final int iconX = x + index * (iconWidth + gap);
					Widgets.size(icon, index == icons.size() - 1 ? x + width - iconX : iconWidth, height);
					icon.setX(iconX);
					icon.setY(rowY);
				}
				// Every row, including the last, adds its gap: from y 40 with height 20 and gap 4,
				// two rows return 88.
				rowY += height + gap;
				iconsPlaced = true;
				continue;
			}
			final AbstractWidget widget = control.widget;
			Widgets.size(widget, width, height);
			widget.setX(x);
			widget.setY(rowY);
			rowY += height + gap;
		}
		return rowY;
	}

	/**
	 * Acts only while this thread is collecting for that exact host screen. An add counts as
	 * vanilla unless the widget was created by mod code or the add call itself comes from foreign
	 * code.
	 */
	public static void added(final Screen screen, final GuiEventListener widget) {
		final Collection collection = COLLECTING.get();
		if (collection == null || collection.host != screen || !(widget instanceof AbstractWidget)) return;
		final boolean modAdded = collection.modCreated.contains(widget) || foreignCaller();
		if (!modAdded) collection.vanilla.add(widget);
	}

	/**
	 * Records every widget built while any collection is active on this thread, whatever screen it
	 * is for.
	 */
	public static void created(final AbstractWidget widget) {
		final Collection collection = COLLECTING.get();
		if (collection != null) {
			if (foreignCaller()) collection.modCreated.add(widget);
			else collection.vanillaCreated.add(widget);
		}
	}

	private static boolean foreignCaller() {
		// Skips plumbing frames, and the first frame left decides. A frame outside net.minecraft,
		// or a net.minecraft method with an injected-style name, counts as foreign. If every frame
		// is plumbing, the result is false.
		return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames.filter(frame -> !infrastructure(frame))
				.findFirst().map(frame -> !frame.getClassName().startsWith("net.minecraft.") || injected(frame.getMethodName())).orElse(false));
	}

	private static boolean injected(final String method) {
		// Vanilla lambdas are real Minecraft frames.
		// Other names containing `$` (generated mixin methods) are treated as injected.
		return method.indexOf('$') >= 0 && !method.startsWith("lambda$");
	}

	private static boolean infrastructure(final StackWalker.StackFrame frame) {
		final String type = frame.getClassName(), method = frame.getMethodName();
		// Container callbacks in Minecraft code are skipped so that the decision falls to the code
		// that called into them.
		if (type.startsWith("net.minecraft.") && containerCallback(frame)) return true;
		// The bridge's own, JDK, mixin and loader frames, widget and layout package frames, and
		// addRenderableWidget frames are all passed over so the walk reaches the code that asked
		// for the widget.
		return type.startsWith("elvifen.") || type.startsWith("java.") || type.startsWith("jdk.") || type.startsWith("sun.")
				|| type.startsWith("org.spongepowered.") || type.startsWith("com.llamalad7.") || type.startsWith("net.fabricmc.")
				|| type.startsWith("net.minecraft.client.gui.layouts.")
				|| type.startsWith("net.minecraft.client.gui.components.")
				|| method.equals("addRenderableWidget") || method.contains("$elvifen$");
	}

	private static boolean containerCallback(final StackWalker.StackFrame frame) {
		// Frames inside widget or layout classes, and Screen methods taking a single listener, are container plumbing.
		if (frame.getDeclaringClass() == Screen.class && frame.getMethodType().parameterCount() == 1
				&& GuiEventListener.class.isAssignableFrom(frame.getMethodType().parameterType(0))) return true;
		// Walking out through enclosing classes also counts lambdas and inner classes declared
		// inside a widget or layout type.
		for (Class<?> owner = frame.getDeclaringClass(); owner != null; owner = owner.getEnclosingClass()) {
			if (AbstractWidget.class.isAssignableFrom(owner) || Layout.class.isAssignableFrom(owner)) return true;
		}
		return false;
	}

	public boolean owns(final GuiEventListener widget) {
		// Matches by identity, not equals.
		return controls.stream().anyMatch(control -> control.widget == widget);
	}

	public boolean blocksDisabledControl(final double x, final double y) {
		// The bounds have exclusive right and bottom edges: a widget at x 10 with width 20 covers
		// 10 up to, but not including, 30.
		return controls.stream().anyMatch(control -> control.widget.visible && !control.widget.active
				&& x >= control.widget.getX() && x < control.widget.getX() + control.widget.getWidth()
				&& y >= control.widget.getY() && y < control.widget.getY() + control.widget.getHeight());
	}

	public void show(final boolean value) {
		// The early return stops a second hide from saving the forced false flags over the real
		// ones.
		if (shown == value) return;
		for (final Control control : controls) {
			final AbstractWidget widget = control.widget;
			if (value) {
				// Restores the flags saved at hide time.
				widget.visible = control.visible;
				widget.active = control.active;
			} else {
				control.visible = widget.visible;
				control.active = widget.active;
				// Hidden controls take no input and give up focus.
				widget.visible = false;
				widget.active = false;
				// Focus is cleared only when it sits on this hidden widget.
				if (owner.getFocused() == widget) owner.setFocused(null);
			}
		}
		shown = value;
	}

	public void layout(final int rightEdge) {
		// Rows start at the left inset and grow upward from the footer baseline. With inset 8 and
		// rightEdge 200, widths 100 and 100 put the first at x 8; the second would end at 212,
		// past 192, so it wraps to a row placed rowHeight + 4 higher.
		final int inset = FooterFrame.edgeInset();
		final int available = Math.max(1, rightEdge - inset - 8);
		int x = inset, baseline = FooterFrame.buttonY(owner.height, 0), rowHeight = 0;
		for (final Control control : controls) {
			final AbstractWidget widget = control.widget;
			if (!control.visible) continue;
			final int width = Math.min(control.width, available);
			// The x > inset test always places the first control of a row, even when it is too
			// wide, so a row is never left empty.
			if (x > inset && x + width > rightEdge - 8) {
				x = inset;
				baseline -= rowHeight + 4;
				rowHeight = 0;
			}
			// Sizes from the Control snapshot, not from the widget's current size, so repeated
			// layouts do not compound earlier resizing.
			Widgets.size(widget, width, control.height);
			widget.setX(x);
			// Bottom-aligned on the baseline and clamped so no widget is placed above y 0.
			widget.setY(Math.max(0, baseline - widget.getHeight()));
			widget.setTabOrderGroup(2);
			x += width + 4;
			rowHeight = Math.max(rowHeight, widget.getHeight());
		}
		// Preserve the bridge's own internal order, but render the entire compatibility overlay above the authored ElviFen page.
		final ScreenAccessor access = (ScreenAccessor) owner;
		// Walking backwards and inserting at index 0 leaves the controls at the front of the
		// children in their own order: A, B, C end up as A, B, C, followed by the rest.
		for (int index = controls.size() - 1; index >= 0; --index) {
			final AbstractWidget widget = controls.get(index).widget;
			access.elvifen$getChildren().remove(widget);
			access.elvifen$getChildren().add(0, widget);
		}
		// Removing and then appending puts the controls last in the renderables, so they draw
		// after everything else.
		for (final Control control : controls) {
			access.elvifen$getRenderables().remove(control.widget);
			((List) access.elvifen$getRenderables()).add(control.widget);
		}
	}

	/** Detach the replay GUI controls from the captured host, once. */
	public void releaseReplayOverlay() {
		// Clearing replayHost makes later calls, including the one in close, do nothing.
		if (replayHost != null) {
			ReplayGuiControls.detach(replayHost);
			replayHost = null;
		}
	}

	@Override
	public void close() {
		releaseReplayOverlay();
		// After close the bridge holds no controls, so widgets, layout and show no longer touch
		// anything.
		for (final Control control : controls) ((ScreenAccessor) owner).elvifen$removeWidget(control.widget);
		controls.clear();
		replayControls.clear();
	}

	private static final class Control {
		/**
		 * The size is fixed at adoption. A widget whose label is exactly the named string is
		 * enlarged to at least 110 by 30, so 20 by 20 becomes 110 by 30 and 150 by 20 becomes 150
		 * by 30.
		 */
		final AbstractWidget widget;
		final int width, height;
		boolean visible, active;
		Control(final AbstractWidget widget) {
			this.widget = widget;
			final boolean viaFabricPlus = widget.getMessage().getString().equals("ViaFabricPlus");
			width = viaFabricPlus ? Math.max(110, widget.getWidth()) : widget.getWidth();
			height = viaFabricPlus ? Math.max(30, widget.getHeight()) : widget.getHeight();
			visible = widget.visible;
			active = widget.active;
		}
	}

	private static final class Collection {
		final Screen host;
		/**
		 * Identity sets match widgets by instance and ignore any equals they define.
		 */
		final Set<GuiEventListener> vanilla = Collections.newSetFromMap(new IdentityHashMap<>());
		/** Mixin-created and third-party callback-created widgets. */
		final Set<GuiEventListener> modCreated = Collections.newSetFromMap(new IdentityHashMap<>());
		/**
		 * Only the title factory reads this set.
		 */
		final Set<GuiEventListener> vanillaCreated = Collections.newSetFromMap(new IdentityHashMap<>());

		Collection(final Screen host) {
			this.host = host;
		}
	}

	private static final class TitleHost extends net.minecraft.client.gui.screens.TitleScreen {
		final Screen owner;
		boolean building;

		TitleHost(final Screen owner) {
			this.owner = owner;
		}

		@Override
		protected void init() {
			// If this host ever runs init outside building, it passes the owner to
			// Ui.showWithoutPopIn instead of building vanilla widgets.
			if (building) super.init();
			else Ui.showWithoutPopIn(owner);
		}

		@Override
		protected void repositionElements() {
			if (building) super.repositionElements();
			else Ui.showWithoutPopIn(owner);
		}

		@Override
		public void tick() {
			if (Ui.current() == this) Ui.showWithoutPopIn(owner);
		}
	}

	private static final class PauseHost extends PauseScreen {
		final Screen owner;
		boolean building;

		PauseHost(final Screen owner) {
			super(true);
			this.owner = owner;
		}

		@Override
		protected void init() {
			if (building) super.init();
			else Ui.showWithoutPopIn(owner);
		}

		@Override
		protected void repositionElements() {
			if (building) super.repositionElements();
			else Ui.showWithoutPopIn(owner);
		}

		@Override
		public void tick() {
			if (Ui.current() == this) Ui.showWithoutPopIn(owner);
		}
	}

	private static final class MultiplayerHost extends JoinMultiplayerScreen {
		final Screen owner;
		boolean building;

		MultiplayerHost(final Screen owner) {
			// The owner is given to the vanilla constructor as the parent screen.
			super(owner);
			this.owner = owner;
		}

		@Override
		protected void init() {
			if (building) super.init();
			else Ui.showWithoutPopIn(owner);
		}

		@Override
		protected void setInitialFocus() {
			// Outside building, no initial focus is set on the host.
			if (building) super.setInitialFocus();
		}

		@Override
		protected void repositionElements() {
			if (building) super.repositionElements();
			else Ui.showWithoutPopIn(owner);
		}

		@Override
		public void tick() {
			if (Ui.current() == this) Ui.showWithoutPopIn(owner);
		}
	}
}
