/*
 * Stand-in for Sodium's ModOptions, for the settings screen's Video tab: one mod's config, its id and
 * its pages.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.List;

public record ModOptions(String configId, List<Page> pages) {
}
