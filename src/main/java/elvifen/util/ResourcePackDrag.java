/*
 * Turns a press-drag-release gesture over the two pack lists into selecting, unselecting or
 * reordering packs. Each frame, beginFrame eases per-pack vertical offsets toward the gap the
 * current drop would open, then clears the row cache. After that, record is expected for every
 * drawn row, and press, move and release hit-test against those rows. drop derives the target
 * list, slot and validity from the pointer; release applies the result through transfer and
 * reorder. render draws the insertion line, a floating copy of the dragged row and a refusal
 * badge.
 */
package elvifen.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import elvifen.compat.Widgets;
import elvifen.mixin.client.PackSelectionScreenAccessor;
import elvifen.screen.CustomResourcePackScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionModel.Entry;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList.PackEntry;
import net.minecraft.network.chat.Component;

/** Drag-and-drop selection and reordering for the resource-pack screen. */
public final class ResourcePackDrag {
    private final CustomResourcePackScreen screen;
    /**
     * A row exactly as it was drawn last frame; the widget is kept so the row can be focused on
     * press and redrawn while floating.
     */
    private record Row(TransferableSelectionList list, Entry pack, Object widget, int x, int y, int width) {}
    private final List<Row> rows = new ArrayList<>();
    /**
     * A non-null pressed means a gesture is in progress. pressX/pressY hold the press point and
     * mouseX/mouseY the latest pointer.
     */
    private Row pressed; private double pressX, pressY, mouseX, mouseY;
    /**
     * pointerMoved latches once the pointer leaves a 4 px radius. renderingFloating blocks record
     * while the floating copy is drawn. pressedOffset is the row's animated offset at the moment
     * of the press.
     */
    private boolean dragging, pointerMoved, renderingFloating; private double pressedOffset;
    /**
     * The animated offset of each pack, keyed by pack id, eased toward a target every frame.
     */
    private final Map<String, Float> offsets = new HashMap<>();
    /**
     * baseY and baseList keep each pack's last recorded position, so a layout jump can be turned
     * into an animated offset.
     */
    private final Map<String, Integer> baseY = new HashMap<>();
    private final Map<String, TransferableSelectionList> baseList = new HashMap<>();
    /**
     * PITCH is the row height assumed by every slot calculation. A lastFrame of zero means no
     * frame has been timed yet.
     */
    private long lastFrame; private static final int PITCH = 48;
    /**
     * While this is positive, easing is frozen for that many frames.
     */
    private int skipEaseFrames;

    public ResourcePackDrag(CustomResourcePackScreen screen) { this.screen = screen; }
    private PackSelectionScreenAccessor access() { return (PackSelectionScreenAccessor) (Object) screen; }
    public boolean isDragging(String id) { return dragging && pressed != null && pressed.pack.getId().equals(id); }
    public boolean isFloating() { return renderingFloating; }
    public float offset(String id) { return offsets.getOrDefault(id, 0f); }
    /**
     * A pack is reorderable only if it is selected, not pinned, and able to move in at least one
     * direction.
     */
    public static boolean reorderable(Entry pack) { return pack.isSelected() && !pack.isFixedPosition()
            && (pack.canMoveUp() || pack.canMoveDown()); }
    public void reset() { cancel(); offsets.clear(); baseY.clear(); baseList.clear(); }

    /** True from a left press in a row until the matching release or cancel. */
    public boolean hasGesture() { return pressed != null; }

    /** Ends the current gesture without applying it. */
    public void cancel() {
        // Keep the dragged row where the pointer left it so it eases back into place.
        if (dragging && pressed != null) {
            // This offset equals the pointer travel plus the starting offset, so the row resumes
            // exactly where its floating copy was drawn.
            offsets.put(pressed.pack.getId(), (float) (mouseY - pressY + pressedOffset));
            // One frame is skipped without easing, so the offset survives until the row is
            // recorded again.
            skipEaseFrames = 1;
        }
        pressed = null; dragging = false; pointerMoved = false;
    }

    public void record(TransferableSelectionList list, Entry pack, Object widget, int x, int y, int width) {
        // The floating copy renders the same entry a second time. Recording it would overwrite the
        // base position and add a duplicate hit-test row.
        if (renderingFloating) return;
        String id = pack.getId();
        Integer previousY = baseY.put(id, y);
        TransferableSelectionList previousList = baseList.put(id, list);
        // When a row lands at a new y in the same list, the jump is added to its offset so it
        // first appears unmoved and then eases into place. Moving from y 100 to 148 with offset 0
        // gives −48, which eases back to 0. A change of list resets the offset to 0.
        if (previousY != null && previousList == list && previousY != y) offsets.put(id, offset(id) + previousY - y);
        else if (previousList != list) offsets.put(id, 0f);
        rows.add(new Row(list, pack, widget, x, y, width));
    }

    public void beginFrame(int x, int y) {
        // During a gesture the pointer position comes from move, not from the frame.
        if (!hasGesture()) { mouseX = x; mouseY = y; }
        Drop drop = drop();
        if (dragging && drop != null && drop.valid) {
            TransferableSelectionList scrolling = drop.list;
            // The target list auto-scrolls 3 px per frame while the pointer is within 12 px of its
            // top or bottom.
            int delta = mouseY < Widgets.y(scrolling) + 12 ? -3
                    : mouseY > Widgets.y(scrolling) + Widgets.height(scrolling) - 12 ? 3 : 0;
            if (delta != 0) scrolling.setScrollAmount(scrolling.getScrollAmount() + delta);
        }
        long now = System.nanoTime();
        // dt is measured in seconds. It is 1/60 on the first frame and capped at 0.1, so a stall
        // does not make rows jump.
        double dt = lastFrame == 0L ? 1.0 / 60.0 : Math.min(0.1, (now - lastFrame) / 1_000_000_000.0);
        // ease is the share of the remaining distance covered this frame. At 60 fps it is 1 −
        // e^(−0.3) ≈ 0.26.
        lastFrame = now; float ease = skipEaseFrames > 0 ? 0f : (float) (1.0 - Math.exp(-18.0 * dt));
        if (skipEaseFrames > 0) skipEaseFrames--;
        for (TransferableSelectionList list : List.of(access().elvifen$availablePacks(), access().elvifen$selectedPacks())) {
            List<Entry> entries = entries(list);
            // from is the dragged pack's index in this list, or −1 if the pack is not in it.
            int from = pressed == null ? -1 : indexOf(entries, pressed.pack.getId());
            for (int i = 0; i < entries.size(); i++) {
                String id = entries.get(i).getId();
                float target = 0f;
                if (drop != null && drop.valid && pressed != null && !id.equals(pressed.pack.getId())) {
                    if (list == drop.list && list == pressed.list) {
                        // Within one list, rows between the old and new slot shift one pitch to
                        // close the gap. For example, dragging from index 1 to slot 3 gives rows 2
                        // and 3 a target of −48.
                        if (from < drop.slot && i > from && i <= drop.slot) target = -PITCH;
                        if (from > drop.slot && i >= drop.slot && i < from) target = PITCH;
                    } else {
                        // Across lists, rows below the pack in its source list close up, and rows
                        // at or after the slot in the target list open a gap.
                        if (list == pressed.list && i > from) target = -PITCH;
                        if (list == drop.list && i >= drop.slot) target = PITCH;
                    }
                }
                float current = offset(id) + (target - offset(id)) * ease;
                // Offsets within 0.1 px of the target snap onto it, so the animation settles
                // exactly.
                offsets.put(id, Math.abs(current - target) < 0.1f ? target : current);
            }
        }
        // drop and origin above still use last frame's rows; the rows are only cleared afterwards,
        // ready to be recorded again.
        rows.clear();
    }

    /**
     * Orders packs by title ignoring case, with the id as a tiebreaker, so the order is total and
     * the available list has a stable position for every pack.
     */
    public static final Comparator<Entry> ALPHABETICAL = Comparator.comparing(
            (Entry pack) -> pack.getTitle().getString(), String.CASE_INSENSITIVE_ORDER)
            .thenComparing((Function<Entry, String>) Entry::getId);

    private List<Entry> entries(TransferableSelectionList list) {
        // Selected packs keep the model's order and unselected ones are sorted alphabetically.
        // Both lists are then filtered by the screen's search.
        Stream<Entry> source = list == access().elvifen$selectedPacks()
                ? access().elvifen$packModel().getSelected() : access().elvifen$packModel().getUnselected()
                .sorted(ALPHABETICAL);
        return source.filter(screen::matchesPackSearch).toList();
    }

    private record Drop(TransferableSelectionList list, int slot, boolean valid) {}
    private Drop drop() {
        if (!dragging || pressed == null) return null;
        TransferableSelectionList list = listAt(mouseX, mouseY); if (list == null) return null;
        List<Entry> entries = entries(list); Entry pack = pressed.pack;
        // Dropping onto the available list ignores the pointer's y: the slot is the pack's
        // alphabetical position among the other packs.
        if (list == access().elvifen$availablePacks()) {
            int slot = 0;
            for (Entry entry : entries) if (!entry.getId().equals(pack.getId())
                    && ALPHABETICAL.compare(entry, pack) < 0) slot++;
            return new Drop(list, slot, pack.isSelected() && pack.canUnselect() && screen.matchesPackSearch(pack));
        }
        int from = indexOf(entries, pack.getId());
        // The gap moves on once the pointer is a third of a row into the next row.
        int insertion = Math.max(0, Math.min(entries.size(), (int)
                Math.floor((mouseY - origin(list, entries) - PITCH / 3.0) / PITCH) + 1));
        // When the dragged pack sits above the insertion point, removing it shifts later rows up
        // by one, so the slot drops by one.
        int slot = Math.max(0, insertion - (from >= 0 && from < insertion ? 1 : 0));
        if (from >= 0) {
            slot = Math.min(entries.size() - 1, slot);
            // A pack that cannot move up keeps slot ≥ from, and one that cannot move down keeps
            // slot ≤ from. Any fixed entry between from and slot stops the slot just before it.
            if (!pack.canMoveUp()) slot = Math.max(from, slot);
            if (!pack.canMoveDown()) slot = Math.min(from, slot);
            for (int i = Math.min(from, slot); i <= Math.max(from, slot); i++) if (i != from
                    && entries.get(i).isFixedPosition()) slot = i < from
                    ? Math.max(slot, i + 1) : Math.min(slot, i - 1);
        } else {
            // A pack arriving from the other list cannot be dropped into the trailing run of fixed
            // entries.
            int firstMovable = entries.size(); while (firstMovable > 0
                    && entries.get(firstMovable - 1).isFixedPosition()) firstMovable--;
            slot = Math.min(slot, firstMovable);
        }
        return new Drop(list, slot, from >= 0 ? reorderable(pack) : pack.canSelect());
    }

    /**
     * The y of index 0 is derived from any row recorded in this list; if none was recorded, it
     * falls back to the list top plus 4 minus the scroll amount.
     */
    private int origin(TransferableSelectionList list, List<Entry> entries) {
        for (Row row : rows) if (row.list == list) {
            int index = indexOf(entries, row.pack.getId());
            if (index >= 0) return row.y - index * PITCH;
        }
        return Widgets.y(list) + 4 - (int) list.getScrollAmount();
    }

    /**
     * Maps a slot in the filtered list, with the dragged pack removed, to an index in the full
     * selected list, because search may hide packs. A slot past the end maps to the list size.
     */
    private int selectedInsertion(Drop drop) {
        List<Entry> available = new ArrayList<>(entries(drop.list));
        available.removeIf(entry -> entry.getId().equals(pressed.pack.getId()));
        return drop.slot < available.size() ? indexOf(selected(), available.get(drop.slot).getId())
                : selected().size();
    }

    private int indexOf(List<Entry> entries, String id) {
        for (int i = 0; i < entries.size(); i++) if (entries.get(i).getId().equals(id)) return i;
        return -1;
    }

    private TransferableSelectionList listAt(double x, double y) {
        for (TransferableSelectionList list : List.of(access().elvifen$availablePacks(), access().elvifen$selectedPacks()))
            // The rightmost 10 px of each list are left out of the hit area.
            if (x >= Widgets.x(list) && x < Widgets.x(list) + Widgets.width(list) - 10
                    && y >= Widgets.y(list) && y < Widgets.y(list) + Widgets.height(list)) return list;
        return null;
    }

    private int iconX(Row row) { return row.x; }
    public boolean press(double x, double y, int button) {
        // Any press drops the previous gesture first, and only the left button starts a new one.
        cancel(); if (button != 0) return false;
        TransferableSelectionList hit = listAt(x, y);
        for (Row row : rows) {
            if (row.list != hit) continue;
            float currentOffset = offset(row.pack.getId());
            // The hit box extends 6 px beyond each side and runs from 4 px above to 36 px below
            // the row top, shifted by the row's animated offset.
            if (x >= row.x - 6 && x < row.x + row.width + 6
                    && y >= row.y - 4 + currentOffset && y < row.y + 36 + currentOffset) {
                // Select and focus the pressed row right away.
                if (row.widget instanceof PackEntry entry) {
                    row.list.setSelected(entry);
                    row.list.setFocused(entry);
                    screen.setFocused(row.list);
                }
                pressedOffset = currentOffset; pressed = row; mouseX = pressX = x; mouseY = pressY = y; return true;
            }
        }
        return false;
    }

    public boolean move(double x, double y) {
        if (pressed == null) return false;
        // Dragging begins once the squared distance reaches 16, which is 4 px. The latch stays set
        // for the rest of the gesture.
        mouseX = x; mouseY = y; pointerMoved |= (x - pressX) * (x - pressX) + (y - pressY) * (y - pressY) >= 16;
        dragging = pointerMoved;
        return true;
    }

    public boolean release(double x, double y, int button) {
        if (pressed == null || button != 0) { cancel(); return false; }
        Row source = pressed; TransferableSelectionList target = listAt(x, y);
        boolean wasDraggingPack = dragging; boolean noMove = pointerMoved && !dragging;
        // drop and selectedInsertion both need dragging and pressed, so they are computed before
        // cancel clears them.
        mouseX = x; mouseY = y; Drop drop = drop();
        int selectedSlot = drop != null && drop.valid && target == access().elvifen$selectedPacks()
                ? selectedInsertion(drop) : -1;
        cancel();
        if (target == null || noMove) return true;
        if (!wasDraggingPack) {
            // A click on the 32 px icon toggles the pack.
            int glyphX = iconX(source);
            // A click without a drag toggles the pack only when it lands on the icon in the pack's
            // own list.
            if (target == source.list && x >= glyphX && x < glyphX + 32)
                transfer(source.pack, !source.pack.isSelected(), -1);
        } else {
            if (drop == null || !drop.valid) return true;
            // Dropping on the selected list selects the pack or moves it to the slot. Dropping on
            // the available list unselects it.
            if (target == access().elvifen$selectedPacks()) transfer(source.pack, true, selectedSlot);
            else if (source.pack.isSelected()) transfer(source.pack, false, -1);
        }
        return true;
    }

    private List<Entry> selected() { return access().elvifen$packModel().getSelected().toList(); }
    private void transfer(Entry pack, boolean select, int at) {
        if (select && !pack.isSelected()) {
            if (!pack.canSelect()) return;
            if (!pack.getCompatibility().isCompatible()) {
                // An incompatible pack asks for confirmation first. On either answer the pack
                // screen, or its owner, is restored, and only acceptance selects and positions the
                // pack.
                Minecraft.getInstance().setScreen(new ConfirmScreen(accepted -> {
                    Minecraft.getInstance().setScreen(screen.owner() == null ? screen : screen.owner());
                    if (accepted) { pack.select(); reorder(pack.getId(), at, false); }
                }, Component.translatable("pack.incompatible.confirm.title"),
                        pack.getCompatibility().getDescription()));
                return;
            }
            pack.select(); reorder(pack.getId(), at, false);
        } else if (!select) { if (pack.canUnselect()) pack.unselect(); }
        else reorder(pack.getId(), at, true);
    }

    /**
     * The model moves packs one step at a time, so the pack steps toward the target and stops at
     * the first blocked step. A negative position means no positioning is wanted.
     */
    private void reorder(String id, int at, boolean existingTarget) {
        if (at < 0) return;
        List<Entry> packs = selected(); int from = -1;
        for (int i = 0; i < packs.size(); i++) if (packs.get(i).getId().equals(id)) { from = i; break; }
        if (from < 0) return;
        // For a pack already in the list and moving down, the index counts its own removal. For
        // example, from 1 to at 4 gives target 3.
        int target = Math.max(0, Math.min(packs.size() - 1, at - (existingTarget && from < at ? 1 : 0)));
        Entry moved = packs.get(from);
        for (; from < target && moved.canMoveDown(); from++) moved.moveDown();
        for (; from > target && moved.canMoveUp(); from--) moved.moveUp();
    }

    public void render(GuiGraphics g) {
        if (!dragging || pressed == null) return;
        Drop drop = drop();
        // The insertion line is drawn unless the pack is being dropped back into the available
        // list it came from.
        if (drop != null && drop.valid && (drop.list != access().elvifen$availablePacks()
                || drop.list != pressed.list)) {
            TransferableSelectionList list = drop.list;
            // The line sits 6 px above the slot's row top and is clamped inside the list.
            int y = origin(list, entries(list)) + drop.slot * PITCH - 6;
            y = Math.max(Widgets.y(list) + 1, Math.min(Widgets.y(list) + Widgets.height(list) - 2, y));
            g.fill(Widgets.x(list) + 8, y, Widgets.x(list) + Widgets.width(list) - 12, y + 2, 0xFF8CBF90);
        }
        if (!(pressed.widget instanceof PackEntry entry)) return;
        int scrollbarWidth = 12;
        // Keep the floating row on screen.
        int floatingX = Math.max(0, Math.min(screen.width - (pressed.width + scrollbarWidth),
                (int) (mouseX - (pressX - pressed.x + 6))));
        int floatingTop = Math.max(0, Math.min(screen.height - 40,
                (int) (mouseY - (pressY - pressed.y + 4) + pressedOffset)));
        int sourceX = pressed.x;
        int sourceY = pressed.y;
        for (Row row : rows) if (row.pack.getId().equals(pressed.pack.getId())) {
            sourceX = row.x; sourceY = row.y; break;
        }
        // The translation moves the entry, which renders at its source coordinates, onto the
        // floating position.
        g.pose().pushPose(); g.pose().translate(floatingX - sourceX + 6, floatingTop - sourceY + 4, 0);
        // Set so record ignores this draw; the finally block restores it and the pose even if
        // rendering throws.
        renderingFloating = true;
        try (var text = UiTheme.textSurface(UiTheme.light(), UiTheme.disabledTextSurface)) {
            entry.render(g, 0, sourceY, sourceX, pressed.width, 44,
                    (int) mouseX, (int) mouseY, false, 0);
        } finally { renderingFloating = false; g.pose().popPose(); }
        // The badge and tooltip appear only while an invalid drop targets the other list.
        if (drop != null && !drop.valid && drop.list != pressed.list) {
            int cursorX = (int) mouseX + 10;
            int cursorY = (int) mouseY + 5;
            // A small badge beside the pointer marks a drop that is not allowed.
            g.fill(cursorX, cursorY, cursorX + 12, cursorY + 12, 0xFFB94D4D);
            g.fill(cursorX + 3, cursorY + 5, cursorX + 9, cursorY + 7, 0xFFFFFFFF);
            Component reason = Component.translatableWithFallback(
                    "elvifen.pack.required", "This pack must remain selected");
            g.renderComponentTooltip(Minecraft.getInstance().font, List.of(reason), (int) mouseX, (int) mouseY);
        }
    }
}
