/*
 * Stand-in for Sodium's ConfigManager, for the settings screen's Video tab: CONFIG holds the config
 * of every mod that has one, here Sodium's own. registerConfigsLate builds it from the game's options
 * and Sodium's options file (config/sodium-options.json); a file that cannot be read leaves CONFIG
 * null, so the tab has no config to show.
 */
package net.caffeinemc.mods.sodium.client.config;

import java.util.EnumSet;
import java.util.List;

import net.caffeinemc.mods.sodium.api.config.option.SteppedValidator;
import net.caffeinemc.mods.sodium.client.config.structure.BooleanOption;
import net.caffeinemc.mods.sodium.client.config.structure.Config;
import net.caffeinemc.mods.sodium.client.config.structure.EnumOption;
import net.caffeinemc.mods.sodium.client.config.structure.IntegerOption;
import net.caffeinemc.mods.sodium.client.config.structure.ModOptions;
import net.caffeinemc.mods.sodium.client.config.structure.OptionGroup;
import net.caffeinemc.mods.sodium.client.config.structure.Page;
import net.caffeinemc.mods.sodium.client.gui.SodiumGameOptions;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public final class ConfigManager {
    public static Config CONFIG;

    private ConfigManager() {
    }

    /** Builds Sodium's config: one page per group of its options, each bound to where the value lives. */
    public static void registerConfigsLate() {
        Options options = Minecraft.getInstance().options;
        SodiumGameOptions sodium = SodiumGameOptions.load(FMLPaths.CONFIGDIR.get().resolve("sodium-options.json"));
        CONFIG = new Config(List.of(new ModOptions("sodium", List.of(
                new Page(Component.literal("General"), List.of(new OptionGroup(Component.literal("Display"), List.of(
                        new IntegerOption(id("render_distance"), Component.literal("Render Distance"), new SteppedValidator(2, 32, 1),
                                value -> Component.literal(value + " chunks"), options.renderDistance()::get, options.renderDistance()::set))))),
                new Page(Component.literal("Quality"), List.of(new OptionGroup(Component.literal("Graphics"), List.of(
                        new EnumOption<>(id("clouds"), Component.literal("Clouds"), CloudStatus.class, EnumSet.allOf(CloudStatus.class),
                                value -> Component.translatable(value.getKey()), options.cloudStatus()::get, options.cloudStatus()::set))))),
                new Page(Component.literal("Performance"), List.of(new OptionGroup(Component.empty(), List.of(
                        new BooleanOption(id("use_block_face_culling"), Component.literal("Use Block Face Culling"),
                                () -> sodium.useBlockFaceCulling, value -> {
                                    sodium.useBlockFaceCulling = value;
                                    sodium.writeChanges();
                                })))))))));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("sodium", path);
    }
}
