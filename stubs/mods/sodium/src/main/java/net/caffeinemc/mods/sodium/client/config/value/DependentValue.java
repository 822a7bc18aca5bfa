/*
 * Stand-in for Sodium's DependentValue, for the settings screen's Video tab: a value worked out from
 * the current config.
 */
package net.caffeinemc.mods.sodium.client.config.value;

import net.caffeinemc.mods.sodium.client.config.structure.Config;

public interface DependentValue<V> {
    V get(Config config);
}
