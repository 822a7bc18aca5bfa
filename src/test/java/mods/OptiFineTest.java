package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import elvifen.compat.OptiFineOptions;
import elvifen.screen.CustomSettingsScreen;
import elvifen.util.StagingManager;
import elvifen.widget.OptiFineCycleValueWidget;
import elvifen.widget.OptiFineSliderWidget;
import elvifen.widget.OptionsHeaderWidget;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.OptionsList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings screen with OptiFine's classes present (their stand-in, stubs/mods/optifine). The list's rows are the game's
 * buttons here (OptionInstanceCreateButtonMixin is not applied), so the test makes OptiFine's widgets as that mixin does.
 */
class OptiFineTest {
    @TempDir
    Path game;

    @Test
    void theVideoTabGainsOptiFinesSectionsWhoseOptionsChangeTheirFieldsOnApplyAndAreSaved() throws Exception {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        // The game's options as OptiFine patches them, with its "of" fields.
        Field options = Minecraft.class.getField("options");
        options.setAccessible(true);
        options.set(mc, Class.forName("net.optifine.PatchedOptions").getConstructor(Minecraft.class, File.class).newInstance(mc, game.toFile()));
        StagingManager.discardAll();

        CustomSettingsScreen settings = Settings.open(CustomSettingsScreen.TAB_VIDEO);
        OptionsList list = Ui.all(settings.elvifenActiveTabScreen(), OptionsList.class).get(0);
        List<String> headers = Ui.rows(list).stream().filter(OptionsHeaderWidget.class::isInstance).map(header -> header.getMessage().getString()).toList();
        assertEquals(List.of("- Display", "- Graphics", "- Effects", "- Interface", "- Quality", "- Details", "- Animations", "- Performance", "- Other"), headers);

        // OptiFine's cycle box on an on/off option, its slider, and a cycling choice picked as the dropdown picks it: all staged.
        Class<?> option = Class.forName("net.optifine.config.Option");
        OptionInstance<?> fastRender = (OptionInstance<?>) option.getField("FAST_RENDER").get(null);
        OptionInstance<?> clouds = (OptionInstance<?>) option.getField("CLOUDS").get(null);
        OptiFineCycleValueWidget cycle = new OptiFineCycleValueWidget(0, 0, 150, fastRender);
        OptiFineSliderWidget slider = new OptiFineSliderWidget(0, 30, 208, (OptionInstance<?>) option.getField("CLOUD_HEIGHT").get(null));
        cycle.mouseClicked(5, 5, 0);
        slider.mouseClicked(4 + 150, 35, 0);
        OptiFineOptions.selectInteger(clouds, 3, OptiFineOptions.integerChoices(clouds));
        assertEquals(List.of("Fast Render: ON", "Cloud Height: 75%", "Clouds: OFF"), List.of(OptiFineOptions.optionLabel(fastRender).getString(),
                slider.getMessage().getString(), OptiFineOptions.optionLabel(clouds).getString()));
        assertEquals(List.of(false, 0.0, 0), List.of(of(mc, "ofFastRender"), of(mc, "ofCloudsHeight"), of(mc, "ofClouds")));

        // Apply (refreshed by a tick) steps each option to its staged value through OptiFine's own calls, then saves them.
        settings.tick();
        Ui.click("Apply");
        assertEquals(List.of(true, 0.75, 3), List.of(of(mc, "ofFastRender"), of(mc, "ofCloudsHeight"), of(mc, "ofClouds")));
        assertTrue(Files.readAllLines(game.resolve("optionsof.txt")).containsAll(List.of("ofFastRender:true", "ofCloudsHeight:0.75", "ofClouds:3")));

        // OptiFine's shader screen opens from the Shader Packs tab, over a new settings screen.
        assertEquals("net.optifine.shaders.gui.GuiShaders", Settings.fromMore(settings, "Shader Packs").getClass().getName());
        assertNotSame(settings, assertInstanceOf(CustomSettingsScreen.class, Ui.click("gui.done")));
    }

    private static Object of(Minecraft mc, String field) throws ReflectiveOperationException {
        return mc.options.getClass().getField(field).get(mc.options);
    }
}
