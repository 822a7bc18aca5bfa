package elvifen.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import elvifen.mixin.client.PackSelectionScreenAccessor;
import elvifen.util.StagingManager;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The resource packs tab of the settings screen, picked and ordered with the mouse. Each frame the test records the
 * drawn rows with the pack screen, 48 px apart, as ResourcePackEntryMixin and ResourcePackListMixin do for every row.
 */
class ResourcePackTabTest {
    private static final int PITCH = 48;

    @TempDir
    Path game;
    CustomSettingsScreen settings;
    CustomResourcePackScreen packs;

    private PackSelectionScreenAccessor access() {
        return (PackSelectionScreenAccessor) (Object) packs;
    }

    /** Draws frames until rows that moved have eased into their new places, as a player waits for them. */
    private void frame() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            record();
            if (Stream.concat(access().elvifen$availablePacks().children().stream(), access().elvifen$selectedPacks().children().stream())
                    .allMatch(entry -> packs.packRowOffset(entry.pack().getId()) == 0)) return;
        }
    }

    private void record() {
        Ui.render();
        for (TransferableSelectionList list : List.of(access().elvifen$availablePacks(), access().elvifen$selectedPacks())) {
            for (int i = 0; i < list.children().size(); i++) {
                TransferableSelectionList.PackEntry entry = list.children().get(i);
                packs.recordPackRow(list, entry.pack(), entry, new GuiGraphics(Minecraft.getInstance()), list.getX() + 16, top(list, i), list.getWidth() - 28);
            }
        }
    }

    private static int row(TransferableSelectionList list, String id) {
        return list.children().stream().map(entry -> entry.pack().getId()).toList().indexOf(id);
    }

    private static int top(TransferableSelectionList list, int row) {
        return list.getY() + 4 + row * PITCH;
    }

    /**
     * Presses row `from` of one list, moves `into` px below the top of the target list's rows and lets go. The gap
     * moves on a third of a row (16 px) into the next row.
     */
    private void drag(TransferableSelectionList source, int from, TransferableSelectionList target, int into) throws InterruptedException {
        int y = settings.elvifenContentTop() + top(target, 0) + into;
        settings.mouseClicked(source.getX() + 100, top(source, from) + 10 + settings.elvifenContentTop(), 0);
        settings.mouseDragged(target.getX() + 100, y, 0, 0, 0);
        settings.mouseReleased(target.getX() + 100, y, 0);
        frame();
    }

    /** A click on the pack's icon without moving toggles it. */
    private void clickIcon(TransferableSelectionList list, int row) throws InterruptedException {
        int y = settings.elvifenContentTop();
        settings.mouseClicked(list.getX() + 24, top(list, row) + 10 + y, 0);
        settings.mouseReleased(list.getX() + 24, top(list, row) + 10 + y, 0);
        frame();
    }

    private List<String> selected() {
        return access().elvifen$packModel().getSelected().map(PackSelectionModel.Entry::getId).toList();
    }

    @Test
    void packsArePickedAndDraggedIntoOrderAndTheChoiceWaitsForApplyUnlessItMatchesTheAppliedOne() throws Exception {
        for (String pack : List.of("alpha", "beta", "gamma")) Files.createDirectories(game.resolve("resourcepacks").resolve(pack));
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        StagingManager.discardAll();
        settings = new CustomSettingsScreen(new TitleScreen(), CustomSettingsScreen.TAB_RESOURCE_PACKS);
        mc.setScreen(settings);
        packs = (CustomResourcePackScreen) settings.elvifenActiveTabScreen();
        frame();
        TransferableSelectionList available = access().elvifen$availablePacks(), chosen = access().elvifen$selectedPacks();
        AbstractWidget apply = Ui.widget(settings, "Apply");

        clickIcon(available, row(available, "file/alpha"));
        clickIcon(available, row(available, "file/beta"));
        assertEquals(List.of("file/beta", "file/alpha", "vanilla"), selected());
        // Alpha, second, dragged to the top of the first row goes above beta.
        drag(chosen, 1, chosen, 5);
        assertEquals(List.of("file/alpha", "file/beta", "vanilla"), selected());
        assertTrue(apply.active);
        assertEquals(List.of("vanilla"), mc.getResourcePackRepository().getSelectedIds());
        assertEquals(List.of(), mc.options.resourcePacks);
        // The built-in pack must stay: dropped on the available list it stays selected.
        drag(chosen, 2, available, 5);
        assertEquals(3, selected().size());

        Ui.click(apply);
        frame();
        assertEquals(List.of("vanilla", "file/beta", "file/alpha"), mc.options.resourcePacks);
        assertTrue(Files.readString(game.resolve("options.txt")).contains("resourcePacks:[\"vanilla\",\"file/beta\",\"file/alpha\"]"));
        assertFalse(apply.active);

        // Beta dropped on the available list is taken out; picked again it comes back on top, which is another order.
        drag(chosen, 1, available, 5);
        assertEquals(List.of("file/alpha", "vanilla"), selected());
        assertTrue(apply.active);
        clickIcon(available, row(available, "file/beta"));
        assertEquals(List.of("file/beta", "file/alpha", "vanilla"), selected());
        assertTrue(apply.active);
        // Put back under alpha (past a third of its row), the choice is the applied one again and nothing waits.
        drag(chosen, 0, chosen, PITCH + 20);
        assertEquals(List.of("file/alpha", "file/beta", "vanilla"), selected());
        assertFalse(apply.active);
        assertEquals(1, mc.resourceReloads());
    }
}
