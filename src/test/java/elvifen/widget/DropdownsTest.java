package elvifen.widget;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A dropdown and the More menu opened, chosen from and closed by clicks. Esc is what the settings screens do with it
 * (collapse the open dropdown, close the More menu); those screens are not in the build yet.
 */
class DropdownsTest {
    @TempDir
    Path game;

    @Test
    void aDropdownAndTheMoreMenuOpenChooseARowAndCloseOnOtherClicksAndEsc() {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        AtomicReference<String> graphics = new AtomicReference<>("Fancy");
        List<String> chosen = new ArrayList<>();
        DropdownWidget<String> dropdown = new DropdownWidget<>(20, 100, 120, 20, graphics::get, graphics::set,
                List.of("Fast", "Fancy", "Fabulous"), Component::literal) {
            @Override
            protected void valueSelected(String value) {
                chosen.add(value);
            }
        };
        assertFalse(dropdown.mouseClicked(300, 300, 0));
        assertTrue(dropdown.mouseClicked(30, 105, 0));
        assertSame(dropdown, DropdownWidget.getExpandedDropdown());
        // The chosen row lies over the widget: rows 20 px, 3 px apart, from 6 px below the list top at 71.
        assertTrue(dropdown.isMouseOver(30, 72) && !dropdown.isMouseOver(30, 70));
        assertTrue(dropdown.mouseClicked(30, 98, 0));
        assertTrue(dropdown.isExpanded());
        assertTrue(dropdown.mouseClicked(30, 130, 0));
        assertEquals(List.of("Fabulous", "Fabulous"), List.of(graphics.get(), chosen.get(0)));
        assertFalse(dropdown.isExpanded());
        assertNull(DropdownWidget.getExpandedDropdown());
        assertEquals(2, mc.getSoundManager().played().size());

        // Near the bottom of the 480 px screen the 78 px list moves up to end there.
        AtomicReference<String> clouds = new AtomicReference<>("Off");
        DropdownWidget<String> low = new DropdownWidget<>(20, 470, 120, 20, clouds::get, clouds::set, List.of("Off", "Fast", "Fancy"), Component::literal);
        dropdown.openDropdown();
        low.openDropdown();
        assertFalse(dropdown.isExpanded());
        assertTrue(low.clickOverlayAt(30, 480 - 78 + 6 + 23 + 5));
        assertEquals("Fast", clouds.get());

        dropdown.openDropdown();
        DropdownWidget.clearExpandedDropdown();
        assertFalse(dropdown.isExpanded());
        dropdown.openDropdown();
        assertFalse(dropdown.mouseClicked(400, 100, 0));
        assertFalse(dropdown.isExpanded());
        assertEquals(List.of("Fabulous"), chosen);

        List<Integer> picked = new ArrayList<>();
        MoreTabMenu menu = new MoreTabMenu(List.of(Component.literal("Video"), Component.literal("Controls"), Component.literal("Language")), picked::add);
        Button tab = Button.builder(Component.literal("More"), button -> {}).bounds(200, 20, 80, 24).build();
        assertFalse(menu.click(240, 89));

        menu.open(tab, 1);
        assertArrayEquals(new int[] {240, 74}, menu.rowCentre("Controls"));
        assertTrue(menu.click(240, 89));
        assertEquals(List.of(2), picked);
        assertFalse(menu.isOpen());
        // The header and the padding under the last row close it and keep the click; outside, the click goes on.
        for (int y : new int[] {30, 110}) {
            menu.open(tab, 1);
            assertTrue(menu.click(240, y));
            assertFalse(menu.isOpen());
        }
        menu.open(tab, 1);
        assertFalse(menu.click(100, 60));
        assertFalse(menu.isOpen());
        menu.open(tab, 1);
        menu.close();
        assertFalse(menu.isOpen() || menu.click(240, 89));
        assertEquals(List.of(2), picked);
        assertEquals(4, mc.getSoundManager().played().size());
    }
}
