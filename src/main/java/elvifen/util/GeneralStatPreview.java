/*
 * Draws an animated preview above a general statistic row. The preview is a mob or vehicle, a
 * block or item, or a copy of the local player posed for the stat. draw picks the branch from the
 * stat's path: mobFor first, then blockFor, then the player copy. It reserves the bottom 36 pixels
 * for the wrapped stat name and its value. Preview entities are cached per instance and rebuilt
 * when the mob type or the client level changes, and all animation follows the shared seconds()
 * clock.
 */
package elvifen.util;

import elvifen.compat.EntityPreview;
import elvifen.compat.Tex;
import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.StatsWalkAnimationAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GeneralStatPreview {
    /**
     * Captured once at class load; seconds() measures elapsed time from here.
     */
    private static final long START = System.nanoTime();
    public static boolean drawingItem;
    /**
     * Holds the player copy only while EntityPreview.render runs, so it is null outside that call.
     */
    public static RemotePlayer drawingPlayer;
    /**
     * Reset to an empty string before every player render.
     */
    public static String verifiedPose = "";
    /**
     * Cached and reused across frames; each is rebuilt once its level no longer matches the client
     * level.
     */
    private RemotePlayer player;
    private Entity mob;
    private EntityType<?> mobType;
    private final LegacyStatObjectPreview objectPreview = new LegacyStatObjectPreview();

    /**
     * Returns seconds elapsed since class load, e.g. 2.5 after 2,500,000,000 nanoseconds.
     */
    public static float seconds() {
        return false ? 1.25F : (System.nanoTime() - START) / 1_000_000_000.0F;
    }

    /**
     * Returns the id path of the selected StatsGeneralEntry in the first selection list child that
     * has one. Returns an empty string when another screen is open, custom screens are off, or no
     * list has such a row selected.
     */
    public static String selectedKey() {
        Screen screen = Minecraft.getInstance().screen;
        if (!(screen instanceof StatsScreen) || !ElviFenConfigManager.isCustomScreens()) return "";
        for (net.minecraft.client.gui.components.events.GuiEventListener child : screen.children()) {
            if (child instanceof net.minecraft.client.gui.components.AbstractSelectionList<?> list
                && list.getSelected() instanceof StatsGeneralEntry row) {
                return row.elvifen$statId().getPath();
            }
        }
        return "";
    }

    /**
     * Maps a stat path to an item id path for the object preview, and null means no object. draw
     * tries mobFor first, so boat_one_cm and minecart_one_cm never reach this mapping there.
     */
    private static String blockFor(String key) {
        return switch (key) {
            case "play_time", "total_world_time" -> "clock";
            case "time_since_rest", "sleep_in_bed" -> "red_bed";
            case "sleep_in_straw_bed" -> "straw_bed";
            case "play_record" -> "music_disc_cat";
            case "play_noteblock", "tune_noteblock" -> "note_block";
            case "target_hit" -> "target";
            case "pot_flower" -> "flower_pot";
            case "deaths", "time_since_death" -> "skeleton_skull";
            case "drop" -> "bundle";
            case "raid_win" -> "emerald";
            case "boat_one_cm" -> "oak_boat";
            case "minecart_one_cm" -> "minecart";
            case "climb_one_cm" -> "ladder";
            case "bell_ring" -> "bell";
            case "open_chest" -> "chest";
            case "open_enderchest" -> "ender_chest";
            case "open_shulker_box" -> "shulker_box";
            case "open_barrel" -> "barrel";
            case "inspect_hopper" -> "hopper";
            case "inspect_dispenser" -> "dispenser";
            case "inspect_dropper" -> "dropper";
            case "interact_with_crafting_table" -> "crafting_table";
            case "interact_with_furnace" -> "furnace";
            case "interact_with_blast_furnace" -> "blast_furnace";
            case "interact_with_smoker" -> "smoker";
            case "interact_with_brewingstand" -> "brewing_stand";
            case "interact_with_anvil" -> "anvil";
            case "interact_with_beacon" -> "beacon";
            case "interact_with_grindstone" -> "grindstone";
            case "interact_with_loom" -> "loom";
            case "interact_with_cartography_table" -> "cartography_table";
            case "interact_with_smithing_table" -> "smithing_table";
            case "interact_with_stonecutter" -> "stonecutter";
            case "interact_with_lectern" -> "lectern";
            case "interact_with_campfire" -> "campfire";
            case "interact_with_crafter" -> "crafter";
            case "enchant_item" -> "enchanting_table";
            case "eat_cake_slice" -> "cake";
            case "fill_cauldron", "use_cauldron", "clean_armor", "clean_banner", "clean_shulker_box" -> "cauldron";
            case "trigger_trapped_chest" -> "trapped_chest";
            default -> null;
        };
    }

    private static EntityType<?> mobFor(String key) {
        return switch (key) {
            case "traded_with_villager", "talked_to_villager" -> EntityType.VILLAGER;
            case "animals_bred" -> EntityType.COW;
            case "raid_trigger" -> EntityType.PILLAGER;
            case "boat_one_cm" -> EntityType.BOAT;
            case "minecart_one_cm" -> EntityType.MINECART;
            case "horse_one_cm" -> EntityType.HORSE;
            case "pig_one_cm" -> EntityType.PIG;
            case "strider_one_cm" -> EntityType.STRIDER;
            default -> null;
        };
    }

    public static boolean swimming(String key) {
        return key.equals("swim_one_cm");
    }

    /**
     * Distance stats that make the player preview walk; crouch and sprint also pick the pose and
     * speed in draw.
     */
    public static boolean walking(String key) {
        return key.equals("walk_one_cm") || key.equals("sprint_one_cm")
            || key.equals("crouch_one_cm") || key.equals("walk_under_water_one_cm")
            || key.equals("walk_on_water_one_cm");
    }

    /**
     * Needs a client level, a local player and an area more than 36 pixels tall; otherwise nothing
     * is drawn, not even the text.
     */
    public void draw(GuiGraphics g, StatsGeneralEntry row, int x1, int y1, int x2, int y2, int mx, int my) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || x2 <= x1 || y2 <= y1 + 36) return;

        String key = row.elvifen$statId().getPath();
        String block = blockFor(key);
        // The 36 pixels below this line hold the stat name lines and the value.
        int bottom = y2 - 36;
        int center = (x1 + x2) / 2;
        float time = seconds();
        EntityType<?> type = mobFor(key);
        if (type != null) {
            // Rebuilds the mob when the stat maps to another type, creation returned null, or the
            // world changed. The fixed id -3 differs from the -2 given to the player copy.
            if (mobType != type || mob == null || mob.level() != mc.level) {
                mobType = type;
                mob = type.create(mc.level);
                if (mob != null) mob.setId(-3);
            }
            if (mob instanceof LivingEntity living) {
                // Animation is derived from the shared clock at 20 ticks per second, so at 1.5
                // seconds tickCount is 30 and the limb position is 9.
                mob.tickCount = (int) (time * 20.0F);
                StatsWalkAnimationAccessor walk = (StatsWalkAnimationAccessor) living.walkAnimation;
                walk.elvifen$position(time * 6.0F);
                // Only distance stats (suffix _one_cm) swing the legs, at speed 0.6; others stand
                // still.
                walk.elvifen$speed(key.endsWith("_one_cm") ? 0.6F : 0.0F);
                walk.elvifen$oldSpeed(key.endsWith("_one_cm") ? 0.6F : 0.0F);
                // Takes the smaller of two fits, at least 1: 70% of the height over the box
                // height, or 45% of the width over the box width. For a 100-tall, 120-wide area
                // and a box 1.95 high and 0.6 wide, that is min(35.9, 90), so 35.
                int scale = Math.max(1, (int) Math.min(
                    (bottom - y1) * 0.70F / Math.max(0.5F, mob.getBbHeight()),
                    (x2 - x1) * 0.45F / Math.max(0.6F, mob.getBbWidth())));
                EntityPreview.render(g, x1, y1, x2, bottom, scale, 0.0625F, mx, my, living);
            } else if (mob != null) {
                float scale = Math.min((x2 - x1) * 0.45F / Math.max(1.0F, mob.getBbWidth()), (bottom - y1) * 0.40F);
                // Yaw starts at 0.65 radians and shifts by up to 0.6 with the cursor's horizontal
                // offset from center, relative to the width. A cursor at the right edge gives
                // offset 0.5 and yaw 0.95. Pitch works the same vertically around -0.4, with a
                // factor of 0.18.
                float yaw = 0.65F + Math.clamp((mx - (x1 + x2) / 2.0F) / Math.max(1, x2 - x1), -1.0F, 1.0F) * 0.6F;
                float pitch = -0.4F - Math.clamp((my - (y1 + bottom) / 2.0F) / Math.max(1, bottom - y1), -1.0F, 1.0F) * 0.18F;
                Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI).rotateX(pitch).rotateY(yaw);
                // Rotates around the middle of the bounding box height.
                StatEntityPreview.draw(g, mob, scale, new Vector3f(0.0F, mob.getBbHeight() / 2.0F, 0.0F),
                    rotation, x1, y1, x2, bottom);
            }
        } else if (block != null) {
            // Looks up the item registered under the id built from the block path.
            var item = BuiltInRegistries.ITEM.get(Tex.minecraft(block));
            if (item != null) {
                objectPreview.draw(g, new ItemStack(item), block, x1, y1, x2, bottom, mx, my);
            }
        } else {
            // The copy uses the local player's profile and, on each call, its skin and shown model
            // parts. Elytra flight and swimming come from whichever row is selected at that
            // moment, not from the key passed to draw.
            if (player == null || player.level() != mc.level) {
                player = new RemotePlayer(mc.level, mc.player.getGameProfile()) {
                    @Override
                    public net.minecraft.client.resources.PlayerSkin getSkin() {
                        return mc.player != null ? mc.player.getSkin() : super.getSkin();
                    }
                    public boolean isModelPartShown(net.minecraft.world.entity.player.PlayerModelPart part) {
                        return mc.player != null && mc.player.isModelPartShown(part);
                    }
                    public boolean isFallFlying() {
                        return GeneralStatPreview.selectedKey().equals("aviate_one_cm");
                    }
                    public int getFallFlyingTicks() {
                        // Reports a fixed 40 ticks of flight while the elytra pose is shown.
                        return isFallFlying() ? 40 : 0;
                    }
                    public float getSwimAmount(float tick) {
                        return GeneralStatPreview.swimming(GeneralStatPreview.selectedKey()) ? 1.0F : 0.0F;
                    }
                    public boolean isInWater() {
                        return GeneralStatPreview.swimming(GeneralStatPreview.selectedKey());
                    }
                    public boolean isCrouching() {
                        // Follows the pose set below, so crouch_one_cm and sneak_time read as
                        // crouching.
                        return getPose() == net.minecraft.world.entity.Pose.CROUCHING;
                    }
                };
                player.setId(-2);
            }
            boolean swim = swimming(key);
            boolean fly = key.equals("aviate_one_cm");
            boolean move = walking(key);
            boolean run = key.equals("sprint_one_cm");
            // Pose priority: swimming, then elytra flight, then crouching for crouch_one_cm or
            // sneak_time, otherwise standing.
            player.setPose(swim ? net.minecraft.world.entity.Pose.SWIMMING
                : fly ? net.minecraft.world.entity.Pose.FALL_FLYING
                : key.equals("crouch_one_cm") || key.equals("sneak_time")
                    ? net.minecraft.world.entity.Pose.CROUCHING
                    : net.minecraft.world.entity.Pose.STANDING);
            player.setSwimming(swim);
            player.tickCount = (int) (time * 20.0F);
            StatsWalkAnimationAccessor walk = (StatsWalkAnimationAccessor) player.walkAnimation;
            // Sprinting and swimming cycle the limbs twice as fast, at 12 per second instead of 6.
            // Leg speed is 1.0 for sprint, 0.6 for other walking stats and 0 otherwise.
            walk.elvifen$position(time * (run || swim ? 12 : 6));
            walk.elvifen$speed(move ? (run ? 1.0F : 0.6F) : 0.0F);
            walk.elvifen$oldSpeed(move ? (run ? 1.0F : 0.6F) : 0.0F);
            // Chest and both hands are set every frame, so gear shown for one stat is cleared when
            // another is selected. damage_dealt matches every stat starting with that prefix.
            player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST,
                fly ? new ItemStack(Items.ELYTRA) : ItemStack.EMPTY);
            player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                key.equals("fish_caught") ? new ItemStack(Items.FISHING_ROD) :
                key.startsWith("damage_dealt") || key.equals("mob_kills") || key.equals("player_kills")
                    ? new ItemStack(Items.DIAMOND_SWORD)
                    : ItemStack.EMPTY);
            player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND,
                key.equals("damage_blocked_by_shield") ? new ItemStack(Items.SHIELD) : ItemStack.EMPTY);
            // For jump, the model rises on the positive half of a sine at 4 radians per second, so
            // it rests for half of each cycle of about 1.57 seconds. The peak is 12% of the
            // preview height, capped at 24, so a 100-pixel area gives a 12-pixel hop.
            int hop = key.equals("jump")
                ? (int) (Math.max(0.0, Math.sin(time * 4.0F)) * Math.min(24.0F, (bottom - y1) * 0.12F))
                : 0;
            // Scale is the smaller of 40% of the height and 48% of the width. With elytra it is
            // further capped at 36% of the width minus 24, e.g. 34 for a 120-wide area.
            int scale = Math.max(1, (int) Math.min((bottom - y1) * 0.40F, (x2 - x1) * 0.48F));
            if (fly) scale = Math.min(scale, Math.max(1, (int) ((x2 - x1 - 24) * 0.36F)));
            // The finally block clears this even when rendering throws.
            drawingPlayer = player;
            verifiedPose = "";
            try {
                // Both edges move up by the hop, so the model keeps its size while rising.
                EntityPreview.render(g, x1, y1 - hop, x2, bottom - hop, scale, 0.0625F, mx, my, player);
            } finally {
                drawingPlayer = null;
            }
        }

        int lineY = bottom + 6;
        // The name wraps to the area width minus 8, never below 20 pixels, at 10 pixels per line;
        // the value sits 2 pixels below the last line.
        for (var line : mc.font.split(row.elvifen$statName(), Math.max(20, x2 - x1 - 8))) {
            g.drawCenteredString(mc.font, line, center, lineY, 0xFFE0DCD7);
            lineY += 10;
        }
        g.drawCenteredString(mc.font, row.elvifen$value(), center, lineY + 2, 0xFF649F6C);
    }
}
