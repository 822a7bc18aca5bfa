package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Items;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preview StatsScreenMixin draws beside a selected general statistics row. */
class StatPreviewTest {
    @TempDir
    Path game;

    /** A general row as StatsGeneralRowMixin exposes it. */
    record Row(String stat, String name, String value) implements StatsGeneralEntry {
        public ResourceLocation elvifen$statId() {
            return ResourceLocation.withDefaultNamespace(stat);
        }

        public Component elvifen$statName() {
            return Component.literal(name);
        }

        public String elvifen$value() {
            return value;
        }
    }

    /** Keeps the pose of each flush (the 3D previews flush before lighting them) and the centred text. */
    static final class Recording extends GuiGraphics {
        final List<Matrix4f> flushed = new ArrayList<>();
        final List<String> text = new ArrayList<>();

        Recording(Minecraft mc) {
            super(mc);
        }

        @Override
        public void flush() {
            flushed.add(new Matrix4f(pose().last().pose()));
        }

        @Override
        public void drawCenteredString(Font font, FormattedCharSequence line, int x, int y, int color) {
            text.add(line.text());
        }

        @Override
        public void drawCenteredString(Font font, String line, int x, int y, int color) {
            text.add(line);
        }
    }

    /** The scale of the first flushed pose and where its origin sits. */
    private static List<Float> scaleAndOrigin(Recording g) {
        Matrix4f pose = g.flushed.get(0);
        Vector3f scale = pose.getScale(new Vector3f());
        return List.of(Math.round(scale.x * 100) / 100f, pose.m30(), Math.round(pose.m31() * 100) / 100f, pose.m32());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = GeneralStatPreview.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    void blockItemMobAndPlayerPreviewsFitTheAreaAboveTheStatNameAndValue() throws Exception {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        GeneralStatPreview preview = new GeneralStatPreview();
        Recording none = new Recording(mc);
        preview.draw(none, new Row("play_time", "Time Played", "1h"), 300, 40, 500, 240, 400, 140);
        assertTrue(none.flushed.isEmpty() && none.text.isEmpty());
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("Stats")));

        // Area 200 x 200, the bottom 36 for the text: the preview is 200 x 164 centred on (400, 122).
        // Objects fit 0.75 of min(176, 140) = 105 over their bounds' diagonal: the clock's thin box, a bed's long one,
        // a chest's unit cube.
        float[] expected = {105 / 1.4156f, 105 / 2.3057f, 105 / 1.7321f};
        String[] stats = {"play_time", "sleep_in_bed", "open_chest"};
        for (int i = 0; i < stats.length; i++) {
            Recording g = new Recording(mc);
            preview.draw(g, new Row(stats[i], "Stat", "7"), 300, 40, 500, 240, 400, 140);
            assertEquals(List.of(Math.round(expected[i] * 100) / 100f, 400f, 122f, 100f), scaleAndOrigin(g));
            assertTrue(g.pose().clear() && g.containsPointInScissor(-9999, -9999));
        }
        assertEquals(1.7321f, StatPreviewBounds.diameter(StatPreviewBounds.get("anvil", new net.minecraft.world.phys.AABB(-0.5, -0.5, -0.5, 0.5, 0.5, 0.5))), 1e-4f);

        // A boat (no living entity) is drawn by StatEntityPreview: min(90 / 1.375, 65.6), raised by half its height.
        Recording boat = new Recording(mc);
        preview.draw(boat, new Row("boat_one_cm", "Distance by Boat", "12 km"), 300, 40, 500, 240, 400, 140);
        assertEquals(List.of(65.45f, 400f, Math.round((122 + 65.4545f * 0.5625f / 2) * 100) / 100f, 500f), scaleAndOrigin(boat));
        assertEquals(List.of("Distance by Boat", "12 km"), boat.text);
        // A living mob of the stat's type is kept, and made anew for another stat's type.
        preview.draw(new Recording(mc), new Row("animals_bred", "Animals Bred", "3"), 300, 40, 500, 240, 400, 140);
        Object cow = field(preview, "mob");
        preview.draw(new Recording(mc), new Row("animals_bred", "Animals Bred", "4"), 300, 40, 500, 240, 400, 140);
        assertTrue(cow == field(preview, "mob") && cow instanceof LivingEntity);

        // The player copy is posed and equipped for the stat.
        Recording fly = new Recording(mc);
        preview.draw(fly, new Row("aviate_one_cm", "Distance by Elytra", "3 km"), 300, 40, 500, 240, 400, 140);
        LivingEntity player = (LivingEntity) field(preview, "player");
        assertEquals(List.of(Pose.FALL_FLYING, Items.ELYTRA), List.of(player.getPose(), player.getItemBySlot(EquipmentSlot.CHEST).getItem()));
        preview.draw(fly, new Row("damage_dealt_absorbed", "Damage Dealt", "10"), 300, 40, 500, 240, 400, 140);
        assertEquals(List.of(Pose.STANDING, Items.DIAMOND_SWORD, true), List.of(player.getPose(),
                player.getItemBySlot(EquipmentSlot.MAINHAND).getItem(), player.getItemBySlot(EquipmentSlot.CHEST).isEmpty()));
        assertNull(GeneralStatPreview.drawingPlayer);
        assertEquals(List.of("Distance by Elytra", "3 km", "Damage Dealt", "10"), fly.text);
    }
}
